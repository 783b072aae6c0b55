/*
 * Turns raw touch events on a view into press, cancel, click and long-click callbacks. ACTION_DOWN
 * records the time and the view's bounds in its parent, and ACTION_MOVE drops the gesture once the
 * finger leaves those bounds. ACTION_UP then picks click or long click by how long the press
 * lasted. Callbacks are held weakly, so events arriving after the listener is collected are
 * ignored.
 */
package by.brivenix.terraanimals.presentation.common.data;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class ViewTouchHelper implements View.OnTouchListener {

    /**
     * Milliseconds; an UP 150 ms after DOWN gives onClicked, while 250 ms gives onLongClicked.
     */
    private static final long MIN_TOUCH_TIME = 200;

    private Rect rect;
    private WeakReference<Callbacks> callbacks;
    private boolean isTouchOutFromBounds;
    private long touchTime;
    private int lastAction;

    public interface Callbacks {
        void onPressed();

        void onDefault();

        void onClicked();

        void onLongClicked();
    }

    public ViewTouchHelper(Callbacks callbacks) {
        this.callbacks = new WeakReference<>(callbacks);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Skips a repeated UP and any UP after the finger moved out, so each gesture
                // reports at most one click.
                if (lastAction == MotionEvent.ACTION_UP || isTouchOutFromBounds) break;
                onActionUp();
                break;
            case MotionEvent.ACTION_DOWN:
                onActionDown(v);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(v, event);
                break;
            // Any other action, such as cancel, restores the default look.
            default:
                Callbacks callbacks = this.callbacks.get();
                if (callbacks != null) callbacks.onDefault();
        }

        // Stored after handling, so the UP check above compares against the previous event.
        lastAction = event.getAction();

        // Consuming every event keeps the later MOVE and UP events of the gesture coming to this
        // listener.
        return true;
    }

    private void onActionDown(View v) {
        Callbacks callbacks = this.callbacks.get();
        if (callbacks != null) callbacks.onPressed();

        touchTime = System.currentTimeMillis();
        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        isTouchOutFromBounds = false;
    }

    private void onActionMove(View v, MotionEvent event) {
        if (!isTouchOutFromBounds
                && rect != null
                && !rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
            isTouchOutFromBounds = true;
            Callbacks callbacks = this.callbacks.get();
            if (callbacks != null) callbacks.onDefault();
        }
    }

    private void onActionUp() {
        Callbacks callbacks = this.callbacks.get();
        if (callbacks != null) {
            if (System.currentTimeMillis() - touchTime < MIN_TOUCH_TIME) {
                callbacks.onClicked();
                return;
            }
            callbacks.onLongClicked();
        }
    }
}
