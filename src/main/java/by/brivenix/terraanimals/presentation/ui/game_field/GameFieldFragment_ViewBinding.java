/*
 * Connects GameFieldFragment's annotated fields to the views of an inflated layout, and reads the
 * success delay from resources. The required-view lookups fail with an error naming the field when
 * an id is missing from the layout. unbind clears the view references and may run only once per
 * instance.
 */
package by.brivenix.terraanimals.presentation.ui.game_field;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.presentation.ui.widgets.GameFrameLayout;

public class GameFieldFragment_ViewBinding implements Unbinder {
  private GameFieldFragment target;

  public GameFieldFragment_ViewBinding(GameFieldFragment target, View source) {
    this.target = target;

    target.gameFiled = Utils.findRequiredViewAsType(source, R.id.frame_game_field, "field 'gameFiled'", GameFrameLayout.class);
    target.resultContainer = Utils.findRequiredView(source, R.id.view_result_container, "field 'resultContainer'");
    target.textTitleResult = Utils.findRequiredViewAsType(source, R.id.text_title_result, "field 'textTitleResult'", TextView.class);
    target.overlay = Utils.findRequiredView(source, R.id.view_overlay, "field 'overlay'");

    Context context = source.getContext();
    // Read once here, so a later change to the resource is not seen until the fragment is bound
    // again.
    target.successDelay = context.getResources().getInteger(R.integer.game_field_success_delay);
  }

  @Override
  public void unbind() {
    GameFieldFragment target = this.target;
    // A second unbind throws instead of silently passing, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameFiled = null;
    target.resultContainer = null;
    target.textTitleResult = null;
    // successDelay is a primitive and keeps its value; only view references are dropped.
    target.overlay = null;
  }
}
