/*
 * Checks the level map that Play opens. With the three bundled levels only the first is numbered,
 * enabled and coloured differently, and the map's adapter is reused by a second Play even after a
 * new level folder appears. With nine levels the buttons split into RecyclerView pages inside the
 * ViewPager, and the PageIndicator's dots follow the current page.
 */
package by.brivenix.terraanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import by.brivenix.terraanimals.presentation.ui.level_map.LevelMapActivity;
import by.brivenix.terraanimals.presentation.ui.widgets.LevelView;
import by.brivenix.terraanimals.presentation.ui.widgets.PageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * J6: Play opens the level map, its levels numbered, the first undone one open and the rest
 * locked, in pages with an indicator, and the map kept for the next Play.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelMapTest extends GameTestSupport {

    private static String title(LevelView level) {
        return ((TextView) level.findViewById(R.id.text_level_title)).getText().toString();
    }

    /**
     * Samples the centre pixel of the button's background, so that background has to be a
     * BitmapDrawable or the cast fails.
     */
    private static int buttonColor(LevelView level) {
        BitmapDrawable background = (BitmapDrawable) level.findViewById(R.id.frame_level_btn).getBackground();
        return background.getBitmap().getPixel(background.getBitmap().getWidth() / 2, background.getBitmap().getHeight() / 2);
    }

    @Test
    public void playShowsTheLevelsWithTheFirstOpenAndKeepsTheMap() {
        LevelMapActivity activity = launch();
        List<LevelView> levels = openLevelMap(activity);

        assertEquals(3, levels.size());
        assertEquals("1", title(levels.get(0)));
        assertTrue(levels.get(0).isEnabled());
        for (LevelView locked : levels.subList(1, 3)) {
            assertEquals("", title(locked));
            assertFalse(locked.isEnabled());
        }
        // The open and a locked button differ in colour at their centres.
        assertEquals(Color.rgb(27, 94, 32), buttonColor(levels.get(0)));
        assertEquals(Color.rgb(158, 158, 158), buttonColor(levels.get(1)));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_play).getVisibility());
        // A single page gets no indicator dots.
        assertEquals(0, ((PageIndicator) activity.findViewById(R.id.page_indicator)).getChildCount());

        ViewPager pager = activity.findViewById(R.id.pager_levels_map);
        Object adapter = pager.getAdapter();
        // Back closes the map, then 700 ms of looper time passes, as openLevelMap waits after the
        // map shows.
        activity.onBackPressed();
        idleFor(700);
        // A level folder added while the map is closed; the same adapter and still three buttons
        // show the map is not rebuilt on the second Play.
        assertTrue(new File(dataDir(), "levels/level_4").mkdirs());
        openLevelMap(activity);
        assertSame(adapter, pager.getAdapter());
        assertEquals(3, findAll(pager, LevelView.class).size());
    }

    @Test
    public void moreLevelsThanAPageHoldsArePagedWithAnIndicator() {
        LevelMapActivity activity = launch();
        // Six folders join the three bundled levels, nine in all.
        for (int i = 4; i <= 9; i++) {
            assertTrue(new File(dataDir(), "levels/level_" + i).mkdirs());
        }
        openLevelMap(activity);

        // The page size comes from resources; nine levels on exactly two pages requires a grid
        // holding from 5 to 8 levels, e.g. 6 gives pages of 6 and 3.
        int perPage = activity.getResources().getInteger(R.integer.level_map_columns_count)
                * activity.getResources().getInteger(R.integer.level_map_rows_count);
        List<RecyclerView> pages = findAll(activity.findViewById(R.id.pager_levels_map), RecyclerView.class);
        assertEquals(2, pages.size());
        assertEquals(perPage, pages.get(0).getAdapter().getItemCount());
        assertEquals(9 - perPage, pages.get(1).getAdapter().getItemCount());
        PageIndicator indicator = activity.findViewById(R.id.page_indicator);
        assertEquals(2, indicator.getChildCount());
        // The two dots are drawn differently, one marking the current page.
        assertNotEquals(indicator.getChildAt(0).getBackground(), indicator.getChildAt(1).getBackground());

        ((ViewPager) activity.findViewById(R.id.pager_levels_map)).setCurrentItem(1);
        idle();
        // Constant states are compared because each getDrawable call returns a new Drawable while
        // ones from the same resource share their state.
        assertEquals(activity.getDrawable(R.drawable.page_indicator_selected).getConstantState(),
                indicator.getChildAt(1).getBackground().getConstantState());
    }
}
