/*
 * An image button that shrinks to 0.8 while pressed and springs back to full size, firing its
 * click, with a tap sound, only after the spring-back ends. ViewTouchHelper turns raw touches into
 * press, default, click and long-click callbacks, and the callbacks drive the two animators.
 * canClick is raised at the end of every spring-back and spent by the next performClick, so a
 * performClick with no spring-back before it returns false.
 */
package by.brivenix.terraanimals.presentation.ui.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import by.brivenix.terraanimals.presentation.common.data.ViewTouchHelper;
import by.brivenix.terraanimals.presentation.common.data.sound.SoundManager;
import by.brivenix.terraanimals.utils.AnimationUtils;

public class ImageButton extends AppCompatImageView {

    private static final float ANIMATION_SCALE_FACTOR = 0.8f;
    private static final long ANIMATION_DURATION = 150;

    /**
     * False until the first spring-back ends.
     */
    private volatile boolean canClick;

    private ObjectAnimator upScaleAnimator;
    private ObjectAnimator downScaleAnimator;

    private ViewTouchHelper.Callbacks callbacks = new ViewTouchHelper.Callbacks() {
        @Override
        public void onPressed() {
            animatePressed();
        }

        @Override
        public void onDefault() {
            animateToDefault(false);
        }

        @Override
        public void onClicked() {
            if (downScaleAnimator != null) {
                setEnabled(false);
                // The click waits for the press animation to end and then scales back up and
                // clicks; a press animation that has already ended gives no end call, so that
                // happens at once. If no press animation has run, the click is dropped.
                if (!downScaleAnimator.isRunning()) {
                    animateToDefault(true);
                    return;
                }
                downScaleAnimator.addListener(new AnimationUtils.CustomAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animateToDefault(true);
                    }
                });
            }
        }

        @Override
        public void onLongClicked() {
            // A long click also ends in a click, once the spring-back is over.
            setEnabled(false);
            animateToDefault(true);
        }
    };

    public ImageButton(Context context) {
        this(context, null);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(new ViewTouchHelper(callbacks));
        setSoundEffectsEnabled(false);
    }

    /**
     * A running spring-back is cancelled so the two animators do not fight over the scale.
     */
    private void animatePressed() {
        if (upScaleAnimator != null) {
            upScaleAnimator.cancel();
        }
        // Each press builds a new animator from the current scale, so an interrupted spring-back
        // shrinks smoothly from wherever it stopped.
        downScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, getScaleX(), ANIMATION_SCALE_FACTOR),
                PropertyValuesHolder.ofFloat(SCALE_Y, getScaleY(), ANIMATION_SCALE_FACTOR));
        downScaleAnimator.setDuration(ANIMATION_DURATION);
        downScaleAnimator.removeAllListeners();
        downScaleAnimator.start();
    }

    /**
     * Starts from the current scale, so a press cut short grows back from its partial size.
     */
    private void animateToDefault(boolean performClick) {
        if (downScaleAnimator != null) {
            downScaleAnimator.cancel();
        }
        upScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, getScaleX(), 1.f),
                PropertyValuesHolder.ofFloat(SCALE_Y, getScaleY(), 1.f));
        upScaleAnimator.setDuration(ANIMATION_DURATION);
        upScaleAnimator.addListener(new AnimationUtils.CustomAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The button is re-enabled here, after being disabled on click or long click.
                setEnabled(true);
                canClick = true;
                // Only requested after a click or long click; a plain release just restores the
                // size.
                if (performClick) {
                    performClick();
                }
            }
        });
        upScaleAnimator.start();
    }

    @Override
    public boolean performClick() {
        // A click is allowed once per completed spring-back; other calls do nothing and return
        // false.
        if (canClick) {
            canClick = false;
            SoundManager.get().playSound(SoundManager.DefaultSounds.TAP_SOUND);
            return super.performClick();
        } else {
            return false;
        }
    }
}
