/*
 * Connects LevelMapActivity's annotated fields to its views and routes clicks on the play, music
 * and sound buttons to the activity's handlers. Each clickable view is also kept in its own field
 * so unbind can remove its listener. unbind clears everything and may run only once.
 */
package by.brivenix.terraanimals.presentation.ui.level_map;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.presentation.ui.widgets.ImageButton;
import by.brivenix.terraanimals.presentation.ui.widgets.PageIndicator;

public class LevelMapActivity_ViewBinding implements Unbinder {
  private LevelMapActivity target;

  /**
   * Kept only so unbind can detach the play button's listener.
   */
  private View view2131230793;
  /**
   * Kept only so unbind can detach the music button's listener.
   */
  private View view2131230792;
  /**
   * Kept only so unbind can detach the sound button's listener.
   */
  private View view2131230794;

  @UiThread
  public LevelMapActivity_ViewBinding(LevelMapActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LevelMapActivity_ViewBinding(final LevelMapActivity target, View source) {
    this.target = target;

    View view;
    target.levelsContainer = Utils.findRequiredViewAsType(source, R.id.pager_levels_map, "field 'levelsContainer'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'pageIndicator'", PageIndicator.class);
    target.gameFieldContainer = Utils.findRequiredViewAsType(source, R.id.frame_game_field_container, "field 'gameFieldContainer'", FrameLayout.class);
    // One lookup serves both the field and the click handler, and the cast fails with the field
    // name in the message if the view has another type.
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onPlayClicked'");
    target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", ImageButton.class);
    view2131230793 = view;
    // DebouncingOnClickListener drops further clicks that come in quick succession, so a double
    // tap on play does not call the presenter twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPlayClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_music, "field 'btnMusic' and method 'onBtnMusicClicked'");
    target.btnMusic = Utils.castView(view, R.id.btn_music, "field 'btnMusic'", ImageView.class);
    view2131230792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnMusicClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sound, "field 'btnSound' and method 'onBtnSoundsClicked'");
    target.btnSound = Utils.castView(view, R.id.btn_sound, "field 'btnSound'", ImageView.class);
    view2131230794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnSoundsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LevelMapActivity target = this.target;
    // Clearing twice throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelsContainer = null;
    target.pageIndicator = null;
    target.gameFieldContainer = null;
    target.btnPlay = null;
    target.btnMusic = null;
    target.btnSound = null;

    // Listeners are removed so the views no longer hold handlers that call into the activity.
    view2131230793.setOnClickListener(null);
    view2131230793 = null;
    view2131230792.setOnClickListener(null);
    view2131230792 = null;
    view2131230794.setOnClickListener(null);
    view2131230794 = null;
  }
}
