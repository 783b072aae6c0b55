/*
 * Screen operations LevelMapPresenter calls to move between menu, level map and game field, play
 * music, and show or hide the level container.
 */
package by.brivenix.terraanimals.presentation.ui.level_map;

import by.brivenix.terraanimals.model.view.LevelMap;
import by.brivenix.terraanimals.presentation.common.BaseView;

public interface LevelMapView extends BaseView {

  void hideLevel();

  void loadLevel(String levelName);

  void navigateBack();

  void playMusicBackground();

  void showLevel();

  void setupLevelMap(LevelMap levelMap);

  void showLevelMap();

  void hideLevelMap();

  void setLevelsSelectionEnabled(boolean enabled);

}
