/*
 * Binds LevelView's shadow, button frame and title fields by view id and clears them on unbind.
 * ButterKnife's findRequired calls throw when an id is missing or its view has the wrong type.
 * Each binding instance can unbind only once.
 */
package by.brivenix.terraanimals.presentation.ui.widgets;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import by.brivenix.terraanimals.R;

public class LevelView_ViewBinding implements Unbinder {
  private LevelView target;

  public LevelView_ViewBinding(LevelView target) {
    // The views are looked up inside the target view itself.
    this(target, target);
  }

  public LevelView_ViewBinding(LevelView target, View source) {
    this.target = target;

    target.levelBtnShadow = Utils.findRequiredView(source, R.id.view_shadow, "field 'levelBtnShadow'");
    target.levelBtn = Utils.findRequiredViewAsType(source, R.id.frame_level_btn, "field 'levelBtn'", FrameLayout.class);
    target.levelTitle = Utils.findRequiredViewAsType(source, R.id.text_level_title, "field 'levelTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    LevelView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelBtnShadow = null;
    target.levelBtn = null;
    target.levelTitle = null;
  }
}
