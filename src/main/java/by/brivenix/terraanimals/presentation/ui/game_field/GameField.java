/*
 * View contract for the game field screen: the presenter hands it a loaded level and its callback
 * process, and asks it to play the success display.
 */
package by.brivenix.terraanimals.presentation.ui.game_field;

import by.brivenix.terraanimals.model.view.Level;
import by.brivenix.terraanimals.presentation.common.BaseView;
import by.brivenix.terraanimals.process.LevelProcess;

public interface GameField extends BaseView {

    /**
     * Bundle key under which the level name travels from GameFieldFragment.getInstance to
     * GameFieldPresenter.bindView.
     */
    String LEVEL_EXTRAS = "LEVEL_EXTRAS";

    void setupGameField(Level level, LevelProcess levelProcess);

    void showLevelSuccess();

}
