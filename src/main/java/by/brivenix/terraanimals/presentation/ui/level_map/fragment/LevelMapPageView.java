/*
 * Contract the level map page presenter uses to fill the grid once and then redraw single cells.
 */
package by.brivenix.terraanimals.presentation.ui.level_map.fragment;

import by.brivenix.terraanimals.model.view.LevelMap;
import by.brivenix.terraanimals.presentation.common.BaseView;

import java.util.ArrayList;

public interface LevelMapPageView extends BaseView {
    /**
     * Bundle key shared by getInstance and the presenter's bindView.
     */
    String BUNDLE_LEVELS = "BUNDLE_LEVELS";

    void populateLevelMap(ArrayList<LevelMap.LevelMapEntry> levels);
    void updateItem(int selectedPosition);
}
