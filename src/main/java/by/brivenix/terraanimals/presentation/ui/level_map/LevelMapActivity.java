/*
 * Main screen that hosts the level map pager, the play, music and sound buttons, and a container
 * for the GameFieldFragment of the chosen level. Its view methods are driven by LevelMapPresenter,
 * which keeps the navigation state. Back presses go to the presenter, and they reach the system
 * only through navigateBack. The activity also keeps the window in sticky immersive mode, pauses
 * and resumes shared SoundManager playback with its lifecycle, and releases sound and flushes
 * analytics when destroyed.
 */
package by.brivenix.terraanimals.presentation.ui.level_map;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import by.brivenix.terraanimals.App;
import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.model.view.LevelMap;
import by.brivenix.terraanimals.presentation.common.BaseActivity;
import by.brivenix.terraanimals.presentation.common.data.LevelsPageAdapter;
import by.brivenix.terraanimals.presentation.common.data.sound.SoundManager;
import by.brivenix.terraanimals.presentation.ui.game_field.GameFieldFragment;
import by.brivenix.terraanimals.presentation.ui.widgets.ImageButton;
import by.brivenix.terraanimals.presentation.ui.widgets.PageIndicator;
import by.brivenix.terraanimals.utils.AnimationUtils;

public class LevelMapActivity extends BaseActivity<LevelMapView, LevelMapPresenter> implements LevelMapView {

  private static final long LEVEL_ANIMATION_DURATION = 300L;
  /**
   * Hides the status and navigation bars in sticky immersive mode while laying the content out as
   * if they were absent, so the layout does not jump when bars appear.
   */
  private static final int FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
      | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
      | View.SYSTEM_UI_FLAG_FULLSCREEN;

  @BindView(R.id.pager_levels_map)
  ViewPager levelsContainer;
  @BindView(R.id.page_indicator)
  PageIndicator pageIndicator;
  @BindView(R.id.frame_game_field_container)
  FrameLayout gameFieldContainer;
  @BindView(R.id.btn_play)
  ImageButton btnPlay;
  @BindView(R.id.btn_music)
  ImageView btnMusic;
  @BindView(R.id.btn_sound)
  ImageView btnSound;

  private Unbinder unbinder;

  public static Intent newIntent(Context context) {
    Intent intent = new Intent(context, LevelMapActivity.class);
    // Clears the existing task, so this screen becomes the only activity in it.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }

  @Override
  public LevelMapPresenter createPresenter() {
    return new LevelMapPresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_level_map);

    unbinder = ButterKnife.bind(this);

    getPresenter().attachView(this);

    SoundManager.get().enable();

    // Pops every back stack entry, so no level fragment left from saved state is shown when the
    // screen starts.
    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

      final View decorView = getWindow().getDecorView();
      decorView.setSystemUiVisibility(FLAGS);
      decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
          // The bars came back, because the fullscreen bit is cleared, so the immersive flags are
          // applied again.
          if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            decorView.setSystemUiVisibility(FLAGS);
          }
        }
      });
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Reapplied on regaining focus, since dialogs or other windows can leave the bars visible.
      getWindow().getDecorView().setSystemUiVisibility(FLAGS);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Music that was paused in onPause resumes where it stopped; otherwise, as on the first
    // resume, the background track starts.
    if (SoundManager.get().isPaused()) {
      SoundManager.get().unPause();
    } else {
      playMusicBackground();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    SoundManager.get().pause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (null != unbinder) {
      unbinder.unbind();
    }

    // The presenter is detached after unbinding, which also unregisters it from EventBus, so no
    // event reaches these views once destroyed.
    getPresenter().detachView();
    SoundManager.get().disable();
    App.analytics().flush();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    // Runs after onCreate has bound the views, so the buttons can show the current music and sound
    // state.
    super.onPostCreate(savedInstanceState);
    SoundManager soundManager = SoundManager.get();
    btnMusic.setImageDrawable(soundManager.isMusicEnabled()
        ? getDrawableById(R.drawable.music_enabled)
        : getDrawableById(R.drawable.music_disabled));
    btnSound.setImageDrawable(soundManager.isSoundsEnabled()
        ? getDrawableById(R.drawable.sound_enabled)
        : getDrawableById(R.drawable.sound_disabled));
  }

  @Override
  public void onBackPressed() {
    // Back is fully handled by the presenter's state stack; the system back only happens through
    // navigateBack.
    getPresenter().onBackPressed();
  }

  @Override
  public void playMusicBackground() {
    SoundManager.get().playMusic(R.raw.music_background);
  }

  @Override
  public void hideLevel() {
    // The pop is synchronous and plays the level_disappear exit animation set in loadLevel.
    getSupportFragmentManager().popBackStackImmediate();
    final Handler handler = new Handler();
    // After the 300 ms animation, the container is made transparent and gone so showLevel can fade
    // it in again; the null check covers unbind having cleared the field if the activity was
    // destroyed meanwhile.
    handler.postDelayed(() -> {
      if (gameFieldContainer != null) {
        gameFieldContainer.setAlpha(0f);
        gameFieldContainer.setVisibility(View.GONE);
      }
    }, LEVEL_ANIMATION_DURATION);

  }

  @Override
  public void loadLevel(String name) {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    // Only the pop exit has an animation: the level appears without a transition and disappears
    // with level_disappear when hideLevel pops it.
    fragmentTransaction.setCustomAnimations(0, 0, 0, R.anim.level_disappear);
    fragmentTransaction.replace(R.id.frame_game_field_container, GameFieldFragment.getInstance(name), GameFieldFragment.class.getSimpleName());
    // Adding to the back stack is what lets hideLevel remove the fragment by popping.
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  @Override
  public void navigateBack() {
    super.onBackPressed();
  }

  @Override
  public void showLevel() {
    // Restores the alpha that hideLevel set to 0.
    gameFieldContainer.animate().alpha(1f).setDuration(LEVEL_ANIMATION_DURATION).start();
  }

  @Override
  public void setupLevelMap(LevelMap levelMap) {
    LevelsPageAdapter levelsAdapter = new LevelsPageAdapter(getSupportFragmentManager(), levelMap);
    levelsContainer.setAdapter(levelsAdapter);
    // A single page gets no indicator.
    if (levelMap.getSize() > 1) {
      pageIndicator.setViewPager(levelsContainer);
    }
  }

  @Override
  public void showLevelMap() {
    AnimationUtils.scaleShow(levelsContainer, LEVEL_ANIMATION_DURATION);
    AnimationUtils.scaleShow(pageIndicator, LEVEL_ANIMATION_DURATION);
    AnimationUtils.scaleHide(btnPlay, LEVEL_ANIMATION_DURATION);
  }

  @Override
  public void hideLevelMap() {
    AnimationUtils.scaleShow(btnPlay, LEVEL_ANIMATION_DURATION);
    AnimationUtils.scaleHide(pageIndicator, LEVEL_ANIMATION_DURATION);
    AnimationUtils.scaleHide(levelsContainer, LEVEL_ANIMATION_DURATION);
  }

  @Override
  public void setLevelsSelectionEnabled(boolean enabled) {
    // Controls the visibility of the game field container, not the pager itself.
    gameFieldContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  @OnClick(R.id.btn_play)
  public void onPlayClicked(View view) {
    getPresenter().onPlayClicked();
    App.analytics().track("play-click");
  }

  @OnClick(R.id.btn_music)
  public void onBtnMusicClicked() {

    SoundManager soundManager = SoundManager.get();
    boolean musicEnabled = soundManager.isMusicEnabled();
    // The icon shows the new state: enabled music switches to the disabled icon before the setting
    // is flipped.
    btnMusic.setImageDrawable(soundManager.isMusicEnabled()
        ? getDrawableById(R.drawable.music_disabled)
        : getDrawableById(R.drawable.music_enabled));
    soundManager.setEnabledMusic(!musicEnabled);

    // Logged against the state before the click, so enabled music logs music-off.
    App.analytics().track(musicEnabled ? "music-off" : "music-on");

  }

  @OnClick(R.id.btn_sound)
  public void onBtnSoundsClicked() {
    SoundManager soundManager = SoundManager.get();
    boolean soundsEnabled = soundManager.isSoundsEnabled();
    btnSound.setImageDrawable(soundManager.isSoundsEnabled()
        ? getDrawableById(R.drawable.sound_disabled)
        : getDrawableById(R.drawable.sound_enabled));
    soundManager.setEnabledSound(!soundsEnabled);

    App.analytics().track(soundsEnabled ? "sound-off" : "sound-on");
  }

}
