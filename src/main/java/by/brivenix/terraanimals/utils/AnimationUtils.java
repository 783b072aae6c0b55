/*
 * Builds and runs view animations. The two factories return configured Animators that the caller
 * must start. scaleHide and scaleShow instead drive the view's own ViewPropertyAnimator and start
 * it at once, cancelling whatever it was running first. CustomAnimationListener lets their
 * callbacks override only the events they need.
 */
package by.brivenix.terraanimals.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class AnimationUtils {
    public static final long DEFAULT_ANIMATION_DURATION = 300;

    private static final float SHOW_SCALE_FACTOR = 1.1f;

    public static Animator createRotationAnimator(final View view, final float angle, final long duration, final int repeatCount, final int repeatMode) {
        // With a single value, the animator runs from the view's current rotation to angle.
        // repeatCount and repeatMode are passed through unchanged.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", angle);
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode);
        return animator;
    }

    public static Animator createOfFloatAnimator(final float from, final float to, final long duration, final ValueAnimator.AnimatorUpdateListener updateListener, final Animator.AnimatorListener animatorListener) {
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        // Either listener may be null and is then simply not attached.
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        return animator;
    }

    public static void scaleHide(final View view, final long duration) {
        final ViewPropertyAnimator animator = view.animate();
        // view.animate() returns the same animator for a view each time, so cancelling stops any
        // running scale before the new one is queued.
        animator.cancel();
        animator.scaleX(0).scaleY(0).setDuration(duration).setListener(new AnimationUtils.CustomAnimationListener() {
            @Override
            public void onAnimationEnd(final Animator animator) {
                super.onAnimationEnd(animator);
                view.setVisibility(View.GONE);
            }
        }).start();
    }

    public static void scaleShow(final View view, final long duration) {
        final ViewPropertyAnimator animator = view.animate();
        animator.cancel();
        // Overshoots to 1.1 and then settles back to 1 in a second step of the same length, so the
        // whole effect takes twice the duration, for example 600 ms for a 300 ms duration.
        animator.scaleX(SHOW_SCALE_FACTOR).scaleY(SHOW_SCALE_FACTOR).setDuration(duration)
                .setListener(new AnimationUtils.CustomAnimationListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        super.onAnimationStart(animation);
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        super.onAnimationEnd(animation);
                        // The listener is cleared because it stays on the shared animator; keeping
                        // it would run this end callback again and restart the settle step
                        // endlessly.
                        view.animate().scaleX(1).scaleY(1).setDuration(duration).setListener(null).start();
                    }
                })
                .start();
    }

    /**
     * No-op adapter for every AnimatorListener callback.
     */
    public static class CustomAnimationListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(final Animator animation) {

        }

        @Override
        public void onAnimationEnd(final Animator animation) {

        }

        @Override
        public void onAnimationCancel(final Animator animation) {

        }

        @Override
        public void onAnimationRepeat(final Animator animation) {

        }
    }
}
