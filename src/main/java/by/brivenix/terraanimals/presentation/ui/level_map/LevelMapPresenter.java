/*
 * Drives the level map screen through a stack of ViewState values that records how deep the user
 * has gone. It starts at MENU, the level map pushes LEVEL_NAVIGATION, and a started level pushes
 * GAME_FIELD. Each back press pops one state and reverses it. Level selection and game events come
 * from EventBus while a view is attached. The map is loaded once and cached for later Play clicks.
 */
package by.brivenix.terraanimals.presentation.ui.level_map;

import by.brivenix.terraanimals.App;
import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.domain.factories.UseCaseFactory;
import by.brivenix.terraanimals.domain.use_cases.LoadLevelMapUseCase;
import by.brivenix.terraanimals.model.event.LevelCallbacks;
import by.brivenix.terraanimals.model.event.LevelSelection;
import by.brivenix.terraanimals.model.event.LevelSelectionState;
import by.brivenix.terraanimals.model.view.LevelMap;
import by.brivenix.terraanimals.presentation.common.BasePresenter;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LevelMapPresenter extends BasePresenter<LevelMapView> {

  private LoadLevelMapUseCase loadLevelMapUseCase;
  private LevelMap levelMap;
  /**
   * Always starts with MENU at the bottom, so the first pops unwind the level and the map before
   * the app leaves.
   */
  private Stack<ViewState> viewStates = new Stack<>();

  public LevelMapPresenter() {
    loadLevelMapUseCase = UseCaseFactory.get().loadLevelMapUseCase();
    viewStates.push(ViewState.MENU);
  }

  @Override
  public void attachView(LevelMapView view) {
    super.attachView(view);
    EventBus eventBus = EventBus.getDefault();
    // The guard prevents a second registration, which EventBus would reject, when attachView runs
    // more than once.
    if (!eventBus.isRegistered(this)) {
      eventBus.register(this);
    }
  }

  @Override
  public void detachView() {
    super.detachView();
    EventBus eventBus = EventBus.getDefault();
    // After this, events posted while no view is attached are not delivered to this presenter.
    if (eventBus.isRegistered(this)) {
      eventBus.unregister(this);
    }
  }

  public void onPlayClicked() {
    final LevelMapView levelsMapView = getView();
    if (null == levelsMapView) {
      return;
    }

    // A cached map is shown at once; otherwise it is loaded off the main thread, and the state is
    // pushed only once a non-null map arrives.
    if (null != levelMap) {
      levelsMapView.showLevelMap();
      viewStates.push(ViewState.LEVEL_NAVIGATION);
    } else {
      registerSubscription(loadLevelMapUseCase.perform().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelMap>() {
        @Override
        public void call(LevelMap levelMap) {
          if (null != levelMap) {
            viewStates.push(ViewState.LEVEL_NAVIGATION);
            LevelMapPresenter.this.levelMap = levelMap;
            levelsMapView.setupLevelMap(levelMap);
            levelsMapView.showLevelMap();
          } else {
            onError(App.get().getString(R.string.error_level_map_loading));
          }
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          // No navigation state was pushed for a failed load, so the stack stays as it is
          onError(App.get().getString(R.string.error_level_map_loading));
        }
      }));
    }
  }

  @Subscribe
  public void onLevelSelected(LevelSelection levelSelection) {
    LevelMapView levelMapView = getView();
    if (null == levelMapView) {
      return;
    }

    if (null != levelSelection) {
      // Replaces the game field container with a GameFieldFragment for this name; the state is
      // pushed later, on ON_LEVEL_STARTED.
      levelMapView.loadLevel(levelSelection.getLevelName());
    }
  }

  @Subscribe
  public void onLevelSelectionStateChanged(LevelSelectionState state) {
    LevelMapView levelMapView = getView();
    if (null == levelMapView) {
      return;
    }

    if (null != state) {
      levelMapView.setLevelsSelectionEnabled(state.isAvailable());
    }
  }

  @Subscribe
  public void onLevelCallbacksReceived(LevelCallbacks callbacks) {
    if (null == callbacks) {
      return;
    }

    LevelMapView levelsMapView = getView();
    if (null == levelsMapView) {
      return;
    }

    switch (callbacks) {
      case ON_LEVEL_STARTED:
        levelsMapView.showLevel();
        // GAME_FIELD is pushed only once the level really starts, so a level whose initialization
        // fails adds no state to pop.
        viewStates.push(ViewState.GAME_FIELD);
        return;

      case ON_INITIALIZATION_ERROR:
        onError(App.get().getString(R.string.error_level_initialization));
        // Hides the game field container; the state stays LEVEL_NAVIGATION, so the next back press
        // closes the map.
        levelsMapView.setLevelsSelectionEnabled(false);
        return;

      case ON_LEVEL_COMPLETED:
        // Completion unwinds exactly like back: it pops GAME_FIELD, restarts the background music
        // and removes the level.
        onBackPressed();
        return;

      default:
        return;
    }
  }

  public void onBackPressed() {
    final LevelMapView view = getView();
    if (null == view) {
      return;
    }

    // For example, Play followed by a started level gives [MENU, LEVEL_NAVIGATION, GAME_FIELD].
    // Three back presses then close the level, hide the map and call navigateBack.
    ViewState viewState = viewStates.pop();

    switch (viewState) {
      case GAME_FIELD:
        view.playMusicBackground();
        view.hideLevel();
        return;

      case LEVEL_NAVIGATION:
        view.hideLevelMap();
        return;
      case MENU:
        view.navigateBack();
        return;
    }
  }

  public enum ViewState {
    GAME_FIELD,
    LEVEL_NAVIGATION,
    MENU
  }
}
