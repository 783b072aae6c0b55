/*
 * Hosts one level of a drag-and-match game: it sizes itself to a width-to-height ratio, then loads
 * the level's background, an optional overlay and one image per game object through Glide. Each
 * object image is placed twice: once as a target at the object's position, and once as a draggable
 * source in a strip along the bottom. Every finished load calls onViewReady, which counts up to
 * viewsCount and reports the level as started once all loads are in; a failed load reports an
 * initialization error instead. Drops arrive through the GameView callbacks, which match the
 * source against the remaining targets and report completion when none are left. setup reads
 * getWidth and getHeight, so it needs a laid-out view, and setLevelProcess must come first or the
 * start and end events go nowhere.
 */
package by.brivenix.terraanimals.presentation.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.brivenix.terraanimals.App;
import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.model.view.GameField;
import by.brivenix.terraanimals.model.view.GameObject;
import by.brivenix.terraanimals.model.view.Level;
import by.brivenix.terraanimals.model.view.Sound;
import by.brivenix.terraanimals.presentation.common.data.sound.SoundHelper;
import by.brivenix.terraanimals.presentation.common.data.sound.SoundManager;
import by.brivenix.terraanimals.process.LevelProcess;
import by.brivenix.terraanimals.utils.GameObjectUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.LinkedList;
import java.util.List;

public class GameFrameLayout extends FrameLayout {

    /**
     * Keys under which setupSound registers the level's three action sounds and under which the
     * drop handler and showSuccess play them.
     */
    private static final String SOUND_ACTION_SUCCESS = "SOUND_ACTION_SUCCESS";
    private static final String SOUND_ACTION_FAIL = "SOUND_ACTION_FAIL";
    private static final String SOUND_ACTION_DRAG = "SOUND_ACTION_DRAG";

    /**
     * Ratio of 4 by 3 used until the layout attributes or a level supply another.
     */
    private static final int DEFAULT_ASPECT_RATIO_WIDTH = 4;
    private static final int DEFAULT_ASPECT_RATIO_HEIGHT = 3;

    private int aspectRatioWidth;
    private int aspectRatioHeight;
    /**
     * Set by onMeasure when the offered space had another ratio and the view was shrunk; while
     * true, setup expects one extra load and loadOverlay fetches the overlay.
     */
    private boolean isAspectRatioNotMatch;

    /**
     * viewsCount is the number of loads that must succeed before the level starts, and viewsReady
     * is how many have done so; both are compared in onViewReady.
     */
    private volatile int viewsCount;
    private volatile int viewsReady;
    private volatile boolean isInitializationFailed;

    private SoundHelper soundHelper = new SoundHelper();

    /**
     * Pixel slack passed to isViewInBounds when testing a drop point against a target.
     */
    private int minMatchDistance;
    private int srcItemPadding;
    private int dstItemPadding;

    /**
     * Targets not yet matched; a match removes its target, so an empty list means every object has
     * been placed.
     */
    private List<DstGameView> dstViews = new LinkedList<>();

    private LevelProcess levelProcess;

    public GameFrameLayout(Context context) {
        this(context, null);
    }

    public GameFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GameFrameLayout);
        try {
            aspectRatioWidth = typedArray.getInt(R.styleable.GameFrameLayout_aspectRatioWidth,
                    DEFAULT_ASPECT_RATIO_WIDTH);
            aspectRatioHeight = typedArray.getInt(R.styleable.GameFrameLayout_aspectRatioHeight,
                    DEFAULT_ASPECT_RATIO_HEIGHT);
        } finally {
            // The TypedArray must be recycled even if reading fails, hence the finally block.
            typedArray.recycle();
        }

        minMatchDistance = context.getResources()
                .getDimensionPixelOffset(R.dimen.min_match_distance);
        srcItemPadding = context.getResources()
                .getDimensionPixelOffset(R.dimen.game_field_src_view_padding);
        dstItemPadding = context.getResources()
                .getDimensionPixelOffset(R.dimen.game_field_dst_view_padding);
    }

    public void setLevelProcess(LevelProcess levelProcess) {
        this.levelProcess = levelProcess;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with 4 by 3: given 1000x600, the rounded ratio 1.6667 differs from 1.3333, and
        // newHeight = 3*1000/4 = 750 is over 600, so the width becomes 4*600/3 = 800 and the view
        // is measured as exactly 800x600. Given 1000x900 instead, 750 fits and the result is
        // 1000x750.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Both ratios are rounded to four places so that sizes which differ only by tiny float
        // error compare equal.
        float ratio = round((float) width / height, 4);
        float desiredRatio = round((float) aspectRatioWidth / aspectRatioHeight, 4);

        if (ratio != desiredRatio) {
            isAspectRatioNotMatch = true;
            // Integer arithmetic, so each result truncates toward zero.
            int newHeight = aspectRatioHeight * width / aspectRatioWidth;
            if (newHeight > height) {
                width = aspectRatioWidth * height / aspectRatioHeight;
                newHeight = height;
            }
            height = newHeight;

            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * A null level is ignored, and nothing is loaded.
     */
    public void setup(Level level) {
        if (level == null) {
            return;
        }
        // Example: three objects give 4 loads to wait for (three images plus the background), or 5
        // when the overlay is loaded as well.
        viewsCount = level.getGameObjects()
                .size() + 1; // the background counts as a view too
        if (isAspectRatioNotMatch) {
            viewsCount += 1;
        }
        GameField gameField = level.getGameField();
        // The level's ratio is only stored here, so it takes effect when the view is next
        // measured; the placement below uses the current size.
        setAspectRatio(gameField.getAspectRatio()[0], gameField.getAspectRatio()[1]);
        setupBackground(gameField);
        setupGameObjects(gameField, level.getGameObjects());
        setupSound(level.getSound());
    }

    private void setAspectRatio(int aspectRatioWidth, int aspectRatioHeight) {
        this.aspectRatioWidth = aspectRatioWidth;
        this.aspectRatioHeight = aspectRatioHeight;
    }

    /**
     * The background is decoded at exactly the current view size. If the view has no size yet, no
     * background is requested and its ready call never comes, so the level is not reported as
     * started.
     */
    private void setupBackground(GameField gameField) {
        loadOverlay(gameField.getOverlayFile());

        int width = getWidth();
        int height = getHeight();

        if (width > 0 && height > 0) {
            // The request is bound to the application context rather than this view.
            Glide.with(App.get())
                    .asBitmap()
                    .load(gameField.getBackgroundResourceFile())
                    .override(width, height)
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            setBackground(new BitmapDrawable(getResources(), resource));
                            onViewReady();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            onInitializationFailed();
                        }

                        // A cleared load is handled the same as a failed one.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            onInitializationFailed();
                        }
                    });
        }
    }

    /**
     * Only loads when onMeasure shrank the view. The image goes, centre-cropped, into the
     * ImageView with id blur_view, which is looked up through the parent, so the parent must
     * contain that view.
     */
    private void loadOverlay(Uri uriResOverlay) {
        if (isAspectRatioNotMatch) {
            final ImageView blurView = ((View) getParent()).findViewById(R.id.blur_view);
            Glide.with(getContext())
                    .load(uriResOverlay)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            onInitializationFailed();
                            // Returning false leaves Glide's own handling in place, so the target
                            // still receives the error or the image.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            onViewReady();
                            return false;
                        }
                    })
                    .into(blurView);
        }
    }

    /**
     * Example: field 1000x750, bottomArea {0.8, 0.2}, 4 objects: each slot is (int)(800)/4 = 200
     * wide and 150 high, with left margins 0, 200, 400, 600.
     */
    private void setupGameObjects(GameField gameField, List<GameObject> gameObjects) {
        // The bottom strip is split evenly among the objects; an empty list gives it no width.
        int staticObjectWidth = gameObjects.isEmpty() ? 0 : (int) (getWidth() * gameField.getBottomArea()[0])
                / gameObjects.size();
        int staticObjectHeight = (int) (getHeight() * gameField.getBottomArea()[1]);

        int itemLeftMargin = 0;
        if (gameObjects.size() > 0) {
            for (GameObject gameObject : gameObjects) {
                addGameObject(gameObject, staticObjectWidth, staticObjectHeight, itemLeftMargin);
                itemLeftMargin += staticObjectWidth;
            }
        }
    }

    /**
     * Positions are fractions of the field: [0] is the centre x, [1] the centre y measured up from
     * the bottom, [2] the width and [3] the height. Example: field 1000x750 and {0.5, 0.2, 0.1,
     * 0.2} give x=500, y=750-150=600, width 100 and height 150.
     */
    public void addGameObject(final GameObject gameObject,
                              final int bottomObjWidth,
                              final int bottomObjHeight,
                              final int bottomObjLeftMargin) {

        int entireWidth = getWidth();
        int entireHeight = getHeight();

        final int x = (int) (entireWidth * gameObject.getPositions()[0]);
        final int y =
                entireHeight - (int) (entireHeight * gameObject.getPositions()[1]);
        final int width = (int) (entireWidth * gameObject.getPositions()[2]);
        final int height = (int) (entireHeight * gameObject.getPositions()[3]);

        Glide.with(App.get())
                .asBitmap()
                .load(gameObject.getResourceFile())
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        // For each object the target is added before the source, so the source
                        // draws above its own target.
                        addDstView(gameObject, resource, x, y, width, height);
                        addSrcView(gameObject,
                                resource,
                                width,
                                height,
                                bottomObjWidth,
                                bottomObjHeight,
                                bottomObjLeftMargin);
                        // One ready call per object, covering both of its views.
                        onViewReady();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        onInitializationFailed();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        onInitializationFailed();
                    }
                });
    }

    /**
     * The source sits in its bottom slot. Its game_field_dst_view_size tag holds the image size
     * fitted inside the target's box less the target padding, and GameView uses that size on touch
     * to scale the source to target size.
     */
    private void addSrcView(GameObject gameObject,
                            Bitmap src,
                            int width,
                            int height,
                            int bottomObjWidth,
                            int bottomObjHeight,
                            int bottomObjLeftMargin) {

        GameView gameView = new GameView(getContext());
        gameView.setImageBitmap(src);

        LayoutParams params = new LayoutParams(bottomObjWidth, bottomObjHeight);
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = bottomObjLeftMargin;
        gameView.setLayoutParams(params);
        gameView.setTag(R.id.game_field_dst_view_size,
                GameObjectUtils.getScaledImageSize(
                        width - dstItemPadding * 2,
                        height - dstItemPadding * 2,
                        src.getWidth(),
                        src.getHeight()));
        gameView.setPadding(srcItemPadding, srcItemPadding, srcItemPadding, srcItemPadding);
        // The same GameObject is tagged on the target in addDstView, which is how a dropped source
        // is paired with its target.
        gameView.setTag(R.id.game_field_object_equal, gameObject);
        // GameView holds these callbacks only weakly; the callbacks field of this layout keeps
        // them alive.
        gameView.initializeTouchListener(callbacks);

        addView(gameView);
    }

    private void addDstView(GameObject gameObject, Bitmap src, int x, int y, int width, int height) {
        DstGameView gameView = new DstGameView(getContext());
        gameView.setImageBitmap(src);
        gameView.setTag(R.id.game_field_object_equal, gameObject);
        LayoutParams params = new LayoutParams(width, height);
        // Margins turn the centre point into a top-left corner: with the example above, left 450
        // and top 525.
        params.leftMargin = x - width / 2;
        params.topMargin = y - height / 2;
        gameView.setLayoutParams(params);
        gameView.setPadding(dstItemPadding);
        addView(gameView);
        dstViews.add(gameView);
    }

    /**
     * On a drop, the target must both contain the point, within minMatchDistance, and carry the
     * same object. A match hides the source and retires the target; no match plays the fail sound
     * and sends the source back. The analytics timer started on touch is ended on every drop.
     */
    private GameView.Callbacks callbacks = new GameView.Callbacks() {
        @Override
        public void onViewTouched() {
            App.analytics().track("animal-touch");
            App.analytics().timerStart("animal-dnd");
        }

        @Override
        public void onViewDroped(GameView view, Point point) {
            soundHelper.playSound(SOUND_ACTION_DRAG);
            boolean isSuccess = false;
            for (DstGameView dstView : dstViews) {
                if (GameObjectUtils.isViewInBounds(dstView, point, minMatchDistance)) {
                    if (GameObjectUtils.isEquals(view, dstView)) {
                        isSuccess = true;
                        view.setVisibility(GONE);
                        // Removing during the for-each is followed at once by break, so the
                        // iterator is never advanced over the changed list.
                        dstViews.remove(dstView);
                        dstView.reset();
                        dstView.animateDrop();
                        break;
                    }
                }
            }

            App.analytics().timerEnd("animal-dnd");

            if (isSuccess) {
                // Only the last match completes the level; earlier matches play no success sound
                // and track nothing.
                if (dstViews.isEmpty()) {
                    showSuccess();
                    App.analytics().track("animal-drop-success");
                }
            } else {
                soundHelper.playSound(SOUND_ACTION_FAIL);
                view.animateToDefault();
                App.analytics().track("animal-drop-fail");
            }
        }
    };

    /**
     * Starts the background music and registers the three action sounds; sound must not be null.
     */
    public void setupSound(Sound sound) {
        SoundManager.get().playMusic(sound.getBackground());
        soundHelper.loadSound(SOUND_ACTION_SUCCESS, sound.getActionSuccess());
        soundHelper.loadSound(SOUND_ACTION_FAIL, sound.getActionFail());
        soundHelper.loadSound(SOUND_ACTION_DRAG, sound.getActionDrag());
    }

    public void showSuccess() {
        soundHelper.playSound(SOUND_ACTION_SUCCESS);
        if (levelProcess != null) {
            levelProcess.onLevelCompleted();
        }
    }

    /**
     * Start is reported only when the count equals viewsCount exactly, and only if a levelProcess
     * is set at that moment.
     */
    private void onViewReady() {
        viewsReady++;
        if (viewsCount == viewsReady) {
            if (levelProcess != null) {
                levelProcess.onLevelStarted();
            }
        }
    }

    /**
     * Only the first failure is reported; the flag is set only when a levelProcess received the
     * report.
     */
    private void onInitializationFailed() {
        if (!isInitializationFailed) {
            if (levelProcess != null) {
                levelProcess.onInitializationError();
                isInitializationFailed = true;
            }
        }
    }

    // rounds to the given number of decimal places
    private static float round(float d, int decimalPlace) {
        // p becomes 10 to the power decimalPlace (for 1 or more). The value is scaled, one is
        // added when the fraction is .5 or more, and the result is truncated and scaled back.
        // Example: 1.33333 gives 13333.3, fraction .3, so 13333/10000 = 1.3333; 1.66667 gives
        // 16666.7, so 16667 and 1.6667.
        int p = 10;
        for (int i = 1; i < decimalPlace; i++) {
            p *= 10;
        }

        float tmp = d * p;
        return (int) ((tmp - (int) tmp) >= .5f ? ++tmp : tmp) / (float) p;
    }
}
