package by.brivenix.terraanimals;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.brivenix.terraanimals.presentation.common.data.sound.SoundManager;
import by.brivenix.terraanimals.presentation.ui.level_map.LevelMapActivity;
import by.brivenix.terraanimals.presentation.ui.splash.SplashActivity;
import by.brivenix.terraanimals.presentation.ui.widgets.DstGameView;
import by.brivenix.terraanimals.presentation.ui.widgets.GameFrameLayout;
import by.brivenix.terraanimals.presentation.ui.widgets.GameView;
import by.brivenix.terraanimals.presentation.ui.widgets.LevelView;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import timber.log.Timber;

/**
 * Base of the tests that run the app as a user does: the launcher starts SplashActivity in the App
 * that Robolectric created from the manifest, and the started activities are driven by touches.
 */
public abstract class GameTestSupport {

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        // The host's part: Robolectric's MediaPlayer plays any data source it is told about.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // Each test is a new process: the singletons App.onCreate fills once are filled again.
        restartSoundManager();
    }

    @After
    public void tearDownHost() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
        Timber.uprootAll();
        Glide.tearDown();
        EventBus.clearCaches();
    }

    protected static void resetStatic(Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * The game data unpacked on the app's storage.
     */
    protected static File dataDir() {
        return new File(App.get().getExternalFilesDir(null), "game_data");
    }

    /**
     * The MediaPlayer behind SoundManager's music, or null once it is released.
     */
    protected static MediaPlayer musicPlayer() throws Exception {
        Object musicHelper = field(SoundManager.get(), "musicHelper");
        return musicHelper == null ? null : (MediaPlayer) field(musicHelper, "mediaPlayer");
    }

    protected static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        idle();
        return controller;
    }

    /**
     * Launches the app from its launcher entry and follows the splash screen to the level map.
     */
    protected LevelMapActivity launch() {
        return launchController().get();
    }

    protected ActivityController<LevelMapActivity> launchController() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = start(SplashActivity.class, launcher).get();
        Intent next = awaitValue(() -> shadowOf(splash).getNextStartedActivity());
        assertNotNull(next);
        return start(LevelMapActivity.class, next);
    }

    /**
     * A new process: App.onCreate builds SoundManager again from the saved settings.
     */
    protected static void restartSoundManager() throws Exception {
        resetStatic(SoundManager.class, "sInstance");
        SoundManager.initialize(RuntimeEnvironment.getApplication());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Idles the main looper in short steps, letting io threads and Glide finish, until the
     * condition holds.
     */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            idleFor(50);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached");
    }

    protected static <T> T awaitValue(java.util.function.Supplier<T> value) {
        Object[] holder = new Object[1];
        await(() -> (holder[0] = value.get()) != null);
        @SuppressWarnings("unchecked") T result = (T) holder[0];
        return result;
    }

    /**
     * Every view of the given type under root, in drawing order.
     */
    protected static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && root.isShown()) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(findAll(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Taps Play and waits until the level map shows its level buttons.
     */
    protected static List<LevelView> openLevelMap(LevelMapActivity activity) {
        tap(activity.findViewById(R.id.btn_play));
        View root = activity.findViewById(R.id.pager_levels_map);
        await(() -> !findAll(root, LevelView.class).isEmpty());
        idleFor(700);
        return findAll(root, LevelView.class);
    }

    /**
     * Taps a level button and waits until the level has started and shows.
     */
    protected static GameFrameLayout startLevel(LevelMapActivity activity, LevelView levelButton) {
        tap(levelButton);
        View container = activity.findViewById(R.id.frame_game_field_container);
        await(() -> container.getAlpha() == 1f);
        return (GameFrameLayout) activity.findViewById(R.id.frame_game_field);
    }

    /**
     * Drags an animal by its centre and drops it with its centre on the target's centre.
     */
    protected static void drag(GameView animal, View target) {
        float x = animal.getWidth() / 2f;
        float y = animal.getHeight() / 2f;
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        touch(animal, MotionEvent.ACTION_DOWN, x, y);
        touch(animal, MotionEvent.ACTION_UP, location[0] + target.getWidth() / 2f, location[1] + target.getHeight() / 2f);
        idleFor(600);
    }

    /**
     * Drops every animal of the level on its own silhouette.
     */
    protected static void matchAll(GameFrameLayout field) {
        List<DstGameView> silhouettes = findAll(field, DstGameView.class);
        List<GameView> animals = findAll(field, GameView.class);
        for (int i = 0; i < animals.size(); i++) {
            drag(animals.get(i), silhouettes.get(i));
        }
    }

    /**
     * The level's sound effects.
     */
    protected static ShadowSoundPool effects(GameFrameLayout field) throws Exception {
        return shadowOf((SoundPool) field(field(field, "soundHelper"), "soundPool"));
    }

    /**
     * SoundManager's own effects: the tap sound.
     */
    protected static ShadowSoundPool tapSounds() throws Exception {
        return shadowOf((SoundPool) field(field(SoundManager.get(), "defaultSoundHelper"), "soundPool"));
    }

    /**
     * Waits for the error dialog and gives its message.
     */
    protected static String awaitErrorMessage() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * A short tap: press, release within the click time, then the press and release animations.
     */
    protected static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        idleFor(400);
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
