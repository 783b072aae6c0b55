/*
 * Fills the holder's three view fields by looking up their ids in the given root view, and clears
 * them again on unbind; binding fails straight away if a required view is missing or has the wrong
 * type.
 */
package by.brivenix.terraanimals.presentation.common.data.list.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import by.brivenix.terraanimals.R;

public class LevelMapViewHolder_ViewBinding implements Unbinder {
  private LevelMapViewHolder target;

  @UiThread
  public LevelMapViewHolder_ViewBinding(LevelMapViewHolder target, View source) {
    this.target = target;

    target.levelBtn = Utils.findRequiredViewAsType(source, R.id.frame_level_btn, "field 'levelBtn'", FrameLayout.class);
    target.levelTitle = Utils.findRequiredViewAsType(source, R.id.text_level_title, "field 'levelTitle'", TextView.class);
    // Looked up as a plain View, so any view type with this id is accepted.
    target.levelBtnShadow = Utils.findRequiredView(source, R.id.view_shadow, "field 'levelBtnShadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LevelMapViewHolder target = this.target;
    // Nulling target first makes a second unbind throw instead of silently clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelBtn = null;
    target.levelTitle = null;
    target.levelBtnShadow = null;
  }
}
