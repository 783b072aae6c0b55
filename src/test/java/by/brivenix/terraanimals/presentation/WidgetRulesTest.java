/*
 * Geometry checks that use Robolectric views built inside each test. GameObjectUtils is tested for
 * its drop distance, tag equality and centred image fitting. MarchSquare traces the outline of a
 * filled square. PageIndicator is checked against the pager it is bound to. GameFrameLayout is
 * checked for how it measures itself into fixed spaces.
 */
package by.brivenix.terraanimals.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.presentation.common.data.MarchSquare;
import by.brivenix.terraanimals.presentation.ui.widgets.GameFrameLayout;
import by.brivenix.terraanimals.presentation.ui.widgets.PageIndicator;
import by.brivenix.terraanimals.utils.GameObjectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

/**
 * The geometry the game field rests on: matching distance and identity, image fitting, the
 * silhouette's outline and the field's aspect ratio.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    @Test
    public void aDropMatchesOnlyStrictlyWithinTheDistanceAndOnlyTaggedViewsAreEqual() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 200);
        // The view's centre is (100,100), and (103,104) lies exactly 5 from it (3, 4, 5). A limit
        // of 6 therefore matches and a limit of 5 does not: the distance must be strictly smaller.
        assertTrue(GameObjectUtils.isViewInBounds(view, new Point(103, 104), 6));
        assertFalse(GameObjectUtils.isViewInBounds(view, new Point(103, 104), 5));

        View other = new View(RuntimeEnvironment.getApplication());
        // Without the equality tag, a view is not equal even to itself.
        assertFalse(GameObjectUtils.isEquals(view, view));
        view.setTag(R.id.game_field_object_equal, "fox");
        other.setTag(R.id.game_field_object_equal, "fox");
        // Views are equal only when both carry the same tag value under game_field_object_equal.
        assertTrue(GameObjectUtils.isEquals(view, other));
        other.setTag(R.id.game_field_object_equal, "owl");
        assertFalse(GameObjectUtils.isEquals(view, other));
    }

    @Test
    public void anImageIsFittedCentredKeepingItsShape() {
        // A 200 by 100 image fitted into a 100 by 100 box scales by 0.5 to 100 by 50. Centred
        // vertically, it spans y from 25 to 75.
        assertEquals(new RectF(0, 25, 100, 75), GameObjectUtils.getScaledRectFImageSize(100, 100, 200, 100));
        assertEquals(new Point(100, 50), GameObjectUtils.getScaledImageSize(100, 100, 200, 100));
    }

    @Test
    public void theOutlineWalksRoundTheShapeAndRepeatsItsFirst30Points() {
        // A 40 by 40 grid with an opaque red square covering pixels 10 to 29 on both axes.
        int[][] data = new int[40][40];
        for (int y = 10; y < 30; y++) {
            for (int x = 10; x < 30; x++) {
                data[y][x] = 0xFFFF0000;
            }
        }
        LinkedList<Point> points = new MarchSquare(data, 40, 40, 0).walkPerimeter();

        assertEquals(new Point(10, 10), points.getFirst());
        // The outline has 80 points, one per unit of the 20 by 20 square's perimeter (4 × 20). The
        // first 30 are then repeated, for 110 in all.
        assertEquals(80 + 30, points.size());
        for (Point point : points) {
            // Each point lies on one of the square's edge lines, x or y equal to 10 or 30.
            assertTrue(point.x == 10 || point.x == 30 || point.y == 10 || point.y == 30);
        }
        assertEquals(points.subList(0, 30), points.subList(80, 110));
    }

    /**
     * The page count sits in an array so a test can change it after the adapter is set.
     */
    private static ViewPager pager(int[] pageCount) {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount[0];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        return pager;
    }

    @Test
    public void aPageIndicatorFollowsTheLastPagerItIsGiven() {
        PageIndicator indicator = new PageIndicator(RuntimeEnvironment.getApplication());
        int[] secondCount = {3};
        ViewPager second = pager(secondCount);
        indicator.setViewPager(pager(new int[] {2}));
        indicator.setViewPager(second);
        // Given a two-page pager and then a three-page one, the indicator shows 3 children, which
        // follows the second pager.
        assertEquals(3, indicator.getChildCount());

        secondCount[0] = 5;
        second.getAdapter().notifyDataSetChanged();
        // Raising the second pager's count and notifying its adapter grows the indicator to 5, so
        // it listens to that pager.
        assertEquals(5, indicator.getChildCount());
    }

    @Test
    public void theFieldFitsItsAspectRatioIntoTheSpaceItIsGiven() {
        GameFrameLayout field = new GameFrameLayout(RuntimeEnvironment.getApplication());
        field.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // In 1000 by 600 the height limits the field. 600 × 4/3 gives a width of 800.
        assertEquals(800, field.getMeasuredWidth());
        assertEquals(600, field.getMeasuredHeight());

        field.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        assertEquals(600, field.getMeasuredWidth());
        // In 600 by 1000 the width limits the field. 600 × 3/4 gives a height of 450.
        assertEquals(450, field.getMeasuredHeight());

        GameFrameLayout matching = new GameFrameLayout(RuntimeEnvironment.getApplication());
        matching.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        // 1920 by 1440 is already 4:3, so the full height is kept.
        assertEquals(1440, matching.getMeasuredHeight());
    }
}
