/*
 * Feeds a pager one page fragment per page of a level map; the page count and each page's level
 * list both come from the same LevelMap, so the two stay in step.
 */
package by.brivenix.terraanimals.presentation.common.data;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import by.brivenix.terraanimals.model.view.LevelMap;
import by.brivenix.terraanimals.presentation.ui.level_map.fragment.LevelMapPageFragment;

public class LevelsPageAdapter extends FragmentStatePagerAdapter {

    private final LevelMap levelMap;

    public LevelsPageAdapter(FragmentManager fragmentManager, LevelMap levelMap) {
        super(fragmentManager);
        this.levelMap = levelMap;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, so position always names a page of
        // levelMap; a new fragment is built on each call because the state adapter may destroy
        // off-screen pages.
        return LevelMapPageFragment.getInstance(levelMap.getLevels(position));
    }

    @Override
    public int getCount() {
        return levelMap.getSize();
    }
}
