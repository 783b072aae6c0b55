/*
 * A draggable game image. On touch it comes to the front, scales toward its target's size and
 * rocks back and forth. While the finger moves it follows by translation, and on release it
 * reports its centre in screen coordinates to a Callbacks owner, which either hides it or calls
 * animateToDefault to send it back. initializeTouchListener must be called before any touch,
 * because the touch handler reads the callbacks reference it sets.
 */
package by.brivenix.terraanimals.presentation.ui.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.utils.AnimationUtils;
import by.brivenix.terraanimals.utils.GameObjectUtils;

import java.lang.ref.WeakReference;

public class GameView extends AppCompatImageView {

    private static final long ANIMATION_TOUCH_ROTATION_DURATION = 400L;
    private static final float ANIMATION_TOUCH_ROTATION_DEGREE = 10f;
    private static final long ANIMATION_TOUCH_SCALE_DURATION = 300L;
    private static final long ANIMATION_DEFAULT_STATE_DURATION = 500L;

    private final OnTouchListener listener = new OnTouchListener();
    /**
     * Held weakly; once the owner is collected, the view still drags, but touches and drops are
     * reported to no one.
     */
    private WeakReference<Callbacks> callbacks;
    /**
     * Endless rotation started on touch and cancelled on release or on return to the default
     * state.
     */
    private Animator animator;
    /**
     * Bitmap size as fitted inside the padded view; null until the posted work in setImageBitmap
     * has run.
     */
    private Point imageSize;

    public GameView(Context context) {
        this(context, null);
    }

    public GameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initializeTouchListener(Callbacks callbacks) {
        this.callbacks = new WeakReference<>(callbacks);
        setOnTouchListener(listener);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * The view is disabled until the return animation ends, and a disabled view does not pass
     * touches to its OnTouchListener, so it cannot be grabbed mid-flight.
     */
    public void animateToDefault() {
        cancelRotateAnimation();
        setEnabled(false);

        animate()
                .translationX(0f)
                .translationY(0f)
                .scaleX(1f)
                .scaleY(1f)
                .rotation(0f)
                .setDuration(ANIMATION_DEFAULT_STATE_DURATION)
                .setListener(new AnimationUtils.CustomAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setEnabled(true);
                    }
                })
                .start();
    }

    public interface Callbacks {

        void onViewTouched();

        void onViewDroped(GameView view, Point point);
    }

    private class OnTouchListener implements android.view.View.OnTouchListener {

        private float startPositionX;
        private float startPositionY;
        private float offsetX;
        private float offsetY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for every event keeps the whole gesture coming to this view.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onActionDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onActionUp(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A drag taken over by a parent goes back to its place.
                    animateToDefault();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Translation is the raw finger movement since the down event. Example: down
                    // at (300,900) and now at (360,700) give a translation of (60,-200).
                    final float translationX = event.getRawX() - startPositionX;
                    final float translationY = event.getRawY() - startPositionY;
                    setTranslationX(translationX);
                    setTranslationY(translationY);
                    break;
            }
            return true;
        }

        private void onActionDown(MotionEvent event) {
            Callbacks callback = callbacks.get();
            if (callback != null) {
                callback.onViewTouched();
            }
            onStartTouch();
            startPositionX = event.getRawX();
            startPositionY = event.getRawY();
            // Where the finger touched inside the view, used on release to find the view's centre.
            offsetX = event.getX();
            offsetY = event.getY();
        }

        private void onActionUp(MotionEvent event) {
            cancelRotateAnimation();
            // Raw position minus the touch offset gives the view's left and top edges on screen;
            // adding half the size gives its centre. Example: raw x 400, offset 50 and width 200
            // give 400-50+100 = 450.
            final int positionX = (int) (event.getRawX() - offsetX + getWidth() / 2);
            final int positionY = (int) (event.getRawY() - offsetY + getHeight() / 2);
            Callbacks callback = callbacks.get();
            if (callback != null) {
                callback.onViewDroped(GameView.this, new Point(positionX, positionY));
            }
        }
    }

    /**
     * The scale fits the image into the target's box. Example: target (120,90) and image (200,100)
     * give min(0.6, 0.9) = 0.6. If either size is still unknown, neither the scale nor the
     * rotation runs.
     */
    public void onStartTouch() {
        moveToFront();
        Point dstViewSize = (Point) getTag(R.id.game_field_dst_view_size);
        if (dstViewSize != null && imageSize != null) {
            float scale = Math.min((float) dstViewSize.x / imageSize.x, (float) dstViewSize.y / imageSize.y);
            animate()
                    .scaleX(scale)
                    .scaleY(scale)
                    .setDuration(ANIMATION_TOUCH_SCALE_DURATION)
                    .start();
            animator = AnimationUtils.createRotationAnimator(this,
                    ANIMATION_TOUCH_ROTATION_DEGREE,
                    ANIMATION_TOUCH_ROTATION_DURATION,
                    ObjectAnimator.INFINITE,
                    ObjectAnimator.REVERSE);
            animator.start();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // The work is posted so that it runs after layout, when getWidth() and getHeight() hold
        // the real size; the image is fitted inside the padding, as FIT_CENTER draws it.
        post(() -> {
            imageSize = GameObjectUtils.getScaledImageSize(
                    getWidth() - getPaddingLeft() - getPaddingRight(),
                    getHeight() - getPaddingTop() - getPaddingBottom(),
                    bitmap.getWidth(),
                    bitmap.getHeight());
        });
    }

    private void moveToFront() {
        bringToFront();
        // Before KitKat, bringToFront needs a relayout of the parent for the new drawing order to
        // show.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getParent().requestLayout();
        }
    }

    private void cancelRotateAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
