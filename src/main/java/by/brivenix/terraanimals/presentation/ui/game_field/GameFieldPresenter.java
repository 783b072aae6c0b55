/*
 * Loads a level by name off the main thread and hands it to the game field view together with a
 * LevelProcess. The process turns game events into analytics and LevelCallbacks broadcasts. The
 * name comes from the view's arguments in bindView and is kept in levelName, which every callback
 * reads at call time. Completion goes to the view's success display, and the view later calls
 * onLevelSuccessDelayEnded to broadcast ON_LEVEL_COMPLETED.
 */
package by.brivenix.terraanimals.presentation.ui.game_field;

import android.os.Bundle;
import android.text.TextUtils;

import by.brivenix.terraanimals.App;
import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.domain.factories.UseCaseFactory;
import by.brivenix.terraanimals.domain.use_cases.LoadLevelUseCase;
import by.brivenix.terraanimals.model.event.LevelCallbacks;
import by.brivenix.terraanimals.model.view.Level;
import by.brivenix.terraanimals.presentation.common.BasePresenter;
import by.brivenix.terraanimals.process.LevelProcess;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

class GameFieldPresenter extends BasePresenter<GameField> {

    private String levelName;
    /**
     * Passed to the view through setupGameField; its callbacks log with the levelName current when
     * they fire.
     */
    private LevelProcess levelProcess = new LevelProcess() {
        @Override
        public void onInitializationError() {
            App.analytics().track("level-init-error", levelName);
            LevelCallbacks.ON_INITIALIZATION_ERROR.post();
        }

        @Override
        public void onLevelStarted() {
            App.analytics().track("level-start", levelName);
            // Starts the completion timer that onLevelCompleted ends, so a level that never
            // completes leaves it running.
            App.analytics().timerStart("level-completion");

            LevelCallbacks.ON_LEVEL_STARTED.post();
        }

        @Override
        public void onLevelCompleted() {
            App.analytics().track("level-complete", levelName);
            App.analytics().timerEnd("level-completion");

            GameField gameField = getView();
            // With no view attached, the analytics still record completion, but no success display
            // runs and so ON_LEVEL_COMPLETED is never posted.
            if (null == gameField) {
                return;
            }

            gameField.showLevelSuccess();
        }
    };

    private LoadLevelUseCase loadLevelUseCase;

    public GameFieldPresenter() {
        loadLevelUseCase = UseCaseFactory.get().loadLevelUseCase();
    }

    @Override
    public void bindView(Bundle args) {
        super.bindView(args);
        final GameField gameField = getView();
        // No view or no level name means nothing is loaded and no error is reported.
        if (null == gameField) {
            return;
        }

        levelName = args.getString(GameField.LEVEL_EXTRAS);
        if (TextUtils.isEmpty(levelName)) {
            return;
        }

        // Loading runs on an io thread and results arrive on the main thread, where the view may
        // be touched; a failure shows the generic level loading error.
        registerSubscription(loadLevelUseCase.perform(levelName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Level>() {
            @Override public void call(final Level level) {
                performWithLevel(level);
            }
        }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                onError(App.get().getString(R.string.error_level_loading));
            }
        }));
    }

    public void onLevelSuccessDelayEnded() {
        LevelCallbacks.ON_LEVEL_COMPLETED.post();
    }

    /**
     * A null level is treated like a detached view: both log level-loading-error and report the
     * loading error instead of setting up the field.
     */
    private void performWithLevel(final Level level) {
        final GameField gameField = getView();
        if (null != gameField && null != level) {
            gameField.setupGameField(level, levelProcess);
            App.analytics().track("level-loaded", levelName);
        } else {
            App.analytics().track("level-loading-error", levelName);
            onError(App.get().getString(R.string.error_level_loading));
        }
    }
}
