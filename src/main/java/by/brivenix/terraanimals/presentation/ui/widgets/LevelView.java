/*
 * A frame layout that sizes its button, shadow and title from its own measured size and animates a
 * press. A ViewTouchHelper, set as touch listener when the view is attached, drives the callbacks.
 * A press shrinks the button and shadow to 0.8 scale and lifts the shadow to zero offset; release
 * springs both back. A click or long click posts a level selection state of true, then calls
 * performClick once the spring-back ends. performClick plays a tap sound and lets through at most
 * one click per finished spring-back. Child fields are bound on attach and cleared on detach, so
 * they are null outside that window.
 */
package by.brivenix.terraanimals.presentation.ui.widgets;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.model.event.LevelSelectionState;
import by.brivenix.terraanimals.presentation.common.data.ViewTouchHelper;
import by.brivenix.terraanimals.presentation.common.data.sound.SoundManager;
import by.brivenix.terraanimals.utils.AnimationUtils;

public class LevelView extends FrameLayout {

    /**
     * Scale the button and shadow shrink to while pressed; onClicked compares the button's scaleX
     * with it exactly to tell whether the shrink has already finished.
     */
    private static final float ANIMATION_SCALE_FACTOR = 0.8f;

    /**
     * Duration in milliseconds of each shrink and each spring-back.
     */
    private static final long ANIMATION_DURATION = 150;

    /**
     * Title side = button side / 2.
     */
    private static final float COEFFICIENT_SIZE_TITLE = 2;

    /**
     * Button side = view side / 1.5; a 300 px wide view gives a 200 px wide button.
     */
    private static final float COEFFICIENT_SIZE_BTN = 1.5f;

    @BindView(R.id.view_shadow)
    View levelBtnShadow;

    @BindView(R.id.frame_level_btn)
    FrameLayout levelBtn;

    @BindView(R.id.text_level_title)
    TextView levelTitle;

    /**
     * Distance the shadow sits below the button at rest; onMeasure sets it and animateToDefault
     * moves the shadow back to it.
     */
    private float shadowOffset;

    private Unbinder unbinder;

    /**
     * Animator of the running press; cleared to null by animateToDefault, and while it is null
     * onClicked does nothing.
     */
    private ViewPropertyAnimator animator;

    /**
     * Set true only when a spring-back ends and cleared by performClick, so each spring-back
     * allows one click; it starts false, so a click before any spring-back is refused.
     */
    private volatile boolean canClick;

    private ViewTouchHelper.Callbacks callbacks = new ViewTouchHelper.Callbacks() {
        @Override
        public void onPressed() {
            animateViews();
        }

        @Override
        public void onDefault() {
            animateToDefault(false);
        }

        @Override
        public void onClicked() {
            // The press animation may still be running; the level event is posted now, but the
            // spring-back waits until the shrink finishes, or runs at once when the button has
            // already shrunk. If no press animation exists, nothing happens.
            if (animator != null) {
                LevelSelectionState.post(true);
                if (levelBtn.getScaleX() == ANIMATION_SCALE_FACTOR) {
                    animateToDefault(true);
                    return;
                }
                animator.setListener(new AnimationUtils.CustomAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        animateToDefault(true);
                    }
                });
            }
        }

        @Override
        public void onLongClicked() {
            // A long click skips waiting for the shrink and springs back, with a click, at once.
            LevelSelectionState.post(true);
            animateToDefault(true);
        }
    };

    public LevelView(Context context) {
        super(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Children are bound here rather than in a constructor, so onMeasure and the animations
        // rely on the view being attached first.
        unbinder = ButterKnife.bind(this);
        setOnTouchListener(new ViewTouchHelper(callbacks));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbinder.unbind();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int buttonWidth = (int) (width / COEFFICIENT_SIZE_BTN);
        int buttonHeight = (int) (height / COEFFICIENT_SIZE_BTN);

        setupParams(levelBtn, buttonWidth, buttonHeight);
        setupParams(levelBtnShadow, buttonWidth, buttonHeight);

        // Half the height left over by the button; height 300 gives buttonHeight 200 and offset
        // (300 - 200) / 2 = 50, and height 301 also gives 50, as the int division truncates.
        shadowOffset = (height - buttonHeight) / 2;

        levelBtnShadow.setTranslationY(shadowOffset);

        // A 200 x 200 button gives a 100 x 100 title.
        int titleWidth = (int) (buttonWidth / COEFFICIENT_SIZE_TITLE);
        int titleHeight = (int) (buttonHeight / COEFFICIENT_SIZE_TITLE);

        setupParams(levelTitle, titleWidth, titleHeight);

        // The smaller title side is passed as the text size, in pixels, so the text fits
        // whichever side is shorter.
        levelTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(titleWidth, titleHeight));

        // Child layout params are written before the parent measures, so the children are measured
        // at the new sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Writes into the view's current layout params, so each view must already have them, as
     * inflated children do.
     */
    private void setupParams(final View view, int width, int height) {
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
    }

    private void animateViews() {
        // View.animate returns the same animator object each time, so setListener(null) removes a
        // spring-back listener that onClicked may have left from an earlier press.
        animator = levelBtn.animate()
                .scaleX(ANIMATION_SCALE_FACTOR)
                .scaleY(ANIMATION_SCALE_FACTOR)
                .setDuration(ANIMATION_DURATION)
                .setListener(null);
        animator.start();

        // The shadow shrinks and rises to zero offset, so it sits behind the shrunken button; no
        // listener is set on it.
        levelBtnShadow.animate()
                .scaleX(ANIMATION_SCALE_FACTOR)
                .scaleY(ANIMATION_SCALE_FACTOR)
                .translationY(0)
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    /**
     * action true makes the spring-back end in performClick; onDefault passes false, so a press
     * released without a click only restores the look.
     */
    private void animateToDefault(boolean action) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        levelBtn.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(ANIMATION_DURATION)
                .setListener(new AnimationUtils.CustomAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // The flag is set before performClick, which consumes it, so the click
                        // goes through once.
                        canClick = true;
                        if (action) {
                            performClick();
                        }
                    }
                })
                .start();

        levelBtnShadow.animate()
                .scaleX(1)
                .scaleY(1)
                .translationY(shadowOffset)
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    @Override
    public boolean performClick() {
        // A second call before the next spring-back returns false without playing a sound.
        if (canClick) {
            canClick = false;
            SoundManager.get()
                    .playSound(SoundManager.DefaultSounds.TAP_SOUND);
            return super.performClick();
        } else {
            return false;
        }
    }
}
