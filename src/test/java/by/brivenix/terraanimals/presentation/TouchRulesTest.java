/*
 * Feeds synthetic MotionEvents through GameTestSupport's touch helper. Some go to a plain View
 * fitted with a ViewTouchHelper whose Callbacks record each call. Others go to the app's
 * ImageButton. The tests then compare the recorded sequence or the click count. Long presses use
 * Thread.sleep because the threshold is measured in wall-clock time, while idleFor advances the
 * animations.
 */
package by.brivenix.terraanimals.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import by.brivenix.terraanimals.GameTestSupport;
import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.presentation.common.data.ViewTouchHelper;
import by.brivenix.terraanimals.presentation.common.data.sound.SoundManager;
import by.brivenix.terraanimals.presentation.ui.widgets.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewTouchHelper tells a click from a long click (held 200 ms of wall-clock time) and from a press
 * dragged away; ImageButton clicks only once its press animation has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchRulesTest extends GameTestSupport {

    /**
     * Filled by the recorder in callback order, and compared whole by each test.
     */
    private final List<String> calls = new ArrayList<>();
    private final ViewTouchHelper.Callbacks recorder = new ViewTouchHelper.Callbacks() {
        @Override
        public void onPressed() {
            calls.add("pressed");
        }

        @Override
        public void onDefault() {
            calls.add("default");
        }

        @Override
        public void onClicked() {
            calls.add("clicked");
        }

        @Override
        public void onLongClicked() {
            calls.add("long");
        }
    };

    /**
     * Laid out at 100 by 100 from the origin, so (50,50) lies inside and x of 150 or more lies
     * outside.
     */
    private View touchable() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        view.setOnTouchListener(new ViewTouchHelper(recorder));
        return view;
    }

    @Test
    public void aQuickReleaseIsAClickAndASlowOneALongClick() throws Exception {
        View view = touchable();
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        // An UP with no DOWN before it adds nothing, so only one "clicked" comes before the next
        // "pressed".
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        // 250 ms passes the 200 ms long-click threshold, so this release gives "long" instead of
        // "clicked".
        Thread.sleep(250);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        assertEquals(List.of("pressed", "clicked", "pressed", "long"), calls);
    }

    @Test
    public void aPressDraggedOutOfTheViewIsDroppedOnRelease() {
        View view = touchable();
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        // x=90 is still inside the view. x=150 and x=160 are outside, so the release yields
        // "default" with no click.
        touch(view, MotionEvent.ACTION_MOVE, 90, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 50);
        touch(view, MotionEvent.ACTION_MOVE, 160, 50);
        touch(view, MotionEvent.ACTION_UP, 160, 50);
        assertEquals(List.of("pressed", "default"), calls);
    }

    @Test
    public void anImageButtonClicksOnlyAfterItsPressAnimationAndPlaysTheTap() throws Exception {
        SoundManager.get().enable();
        ImageButton button = new ImageButton(RuntimeEnvironment.getApplication());
        button.layout(0, 0, 100, 100);
        int[] clicks = new int[1];
        button.setOnClickListener(v -> clicks[0]++);

        // performClick without a touch returns false and does not reach the listener.
        assertFalse(button.performClick());
        assertEquals(0, clicks[0]);

        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        touch(button, MotionEvent.ACTION_UP, 50, 50);
        // The click waits for the press animation. After 400 ms the button has clicked once, its
        // scale is back to 1 and the tap sound was played.
        assertEquals(0, clicks[0]);
        idleFor(400);
        assertEquals(1, clicks[0]);
        assertEquals(1f, button.getScaleX(), 0f);
        assertTrue(tapSounds().wasResourcePlayed(R.raw.sound_tap));

        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        // Dragged to x=300, well past the 100-wide button, the release produces no click.
        touch(button, MotionEvent.ACTION_MOVE, 300, 50);
        touch(button, MotionEvent.ACTION_UP, 300, 50);
        idleFor(400);
        assertEquals(1, clicks[0]);

        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        // Held past the 200 ms threshold, the button still counts one click. ImageButton does not
        // set long presses apart.
        Thread.sleep(250);
        touch(button, MotionEvent.ACTION_UP, 50, 50);
        idleFor(400);
        assertEquals(2, clicks[0]);

        // Released as a click after its press animation has ended.
        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        idleFor(170);
        touch(button, MotionEvent.ACTION_UP, 50, 50);
        idleFor(400);
        assertEquals(3, clicks[0]);
        // The sequence leaves the button enabled.
        assertTrue(button.isEnabled());
    }
}
