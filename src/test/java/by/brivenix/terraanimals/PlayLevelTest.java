/*
 * Plays level_1 of the bundled data through touches and checks its layout, drag and drop,
 * completion, back navigation and the two error dialogs. Each test launches, opens the map and
 * starts a level through GameTestSupport's helpers, changing or breaking files in dataDir() before
 * the tap where a case needs it. Sounds are checked by path in the level's ShadowSoundPool, music
 * by the data source of SoundManager's MediaPlayer, and progress through LocalLevelEntryRepository
 * and Realm's file on storage.
 */
package by.brivenix.terraanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import by.brivenix.terraanimals.presentation.ui.level_map.LevelMapActivity;
import by.brivenix.terraanimals.presentation.ui.widgets.DstGameView;
import by.brivenix.terraanimals.presentation.ui.widgets.GameFrameLayout;
import by.brivenix.terraanimals.presentation.ui.widgets.GameView;
import by.brivenix.terraanimals.presentation.ui.widgets.LevelView;
import by.brivenix.terraanimals.repository.LocalLevelEntryRepository;
import by.brivenix.terraanimals.utils.FileUtils;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * J7 to J11: a level started from the map, played by dragging its animals, completed, left with
 * back, and the level errors.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest extends GameTestSupport {

    /**
     * The unpacked sound's path, the form the sound pool and the music data source are compared
     * in.
     */
    private static String sound(String name) {
        return new File(dataDir(), "sounds/" + name).getPath();
    }

    @Test
    public void tappingALevelShowsItsPictureAnimalsAndMusic() throws Exception {
        LevelMapActivity activity = launch();
        GameFrameLayout field = startLevel(activity, openLevelMap(activity).get(0));

        assertTrue(field.getBackground() instanceof BitmapDrawable);
        // Robolectric's screen is not 4:3, so the overlay fills the space around the picture.
        assertNotNull(((ImageView) activity.findViewById(R.id.blur_view)).getDrawable());
        List<DstGameView> silhouettes = findAll(field, DstGameView.class);
        List<GameView> animals = findAll(field, GameView.class);
        assertEquals(2, silhouettes.size());
        assertEquals(2, animals.size());
        // level_1 places its animals at x 0.3 and 0.7, 0.65 up from the bottom, 0.2 wide. Glide
        // may load them in either order, so the one at 0.3 is the leftmost.
        FrameLayout.LayoutParams first = silhouettes.stream().map(view -> (FrameLayout.LayoutParams) view.getLayoutParams())
                .min(Comparator.comparingInt(params -> params.leftMargin)).get();
        // The silhouette is centred at 0.3 of the width: with a 1000 px field it is 200 wide and
        // its left margin is 300 - 100 = 200; the casts truncate.
        assertEquals((int) (field.getWidth() * 0.3) - first.width / 2, first.leftMargin);
        assertEquals((int) (field.getWidth() * 0.2), first.width);
        // Height is measured up from the bottom: with an 800 px field the centre is 520 up, so the
        // top margin is 800 - 520 - half the silhouette's height.
        assertEquals(field.getHeight() - (int) (field.getHeight() * 0.65) - first.height / 2, first.topMargin);
        for (GameView animal : animals) {
            // Every animal stands on the field's bottom edge, a quarter of its height tall.
            assertEquals(field.getHeight(), animal.getBottom());
            assertEquals((int) (field.getHeight() * 0.25), animal.getHeight());
        }
        // The level's own music replaced the menu music when it started.
        assertEquals(DataSource.toDataSource(sound("level.wav")), shadowOf(musicPlayer()).getDataSource());
        assertTrue(musicPlayer().isPlaying());
    }

    @Test
    public void aLevelReleasedAfterItsPressAnimationStillStarts() {
        LevelMapActivity activity = launch();
        LevelView level = openLevelMap(activity).get(0);
        // Pressed, held 170 ms while the press animation runs, then released; the level still
        // starts and the button scales back to 1.
        touch(level, MotionEvent.ACTION_DOWN, level.getWidth() / 2f, level.getHeight() / 2f);
        idleFor(170);
        touch(level, MotionEvent.ACTION_UP, level.getWidth() / 2f, level.getHeight() / 2f);

        View container = activity.findViewById(R.id.frame_game_field_container);
        await(() -> container.getAlpha() == 1f);
        assertEquals(1f, level.findViewById(R.id.frame_level_btn).getScaleX(), 0f);
    }

    @Test
    public void aLevelWithNoAnimalsStartsWithItsPictureAlone() throws Exception {
        LevelMapActivity activity = launch();
        List<LevelView> levels = openLevelMap(activity);
        File info = new File(dataDir(), "levels/level_1/info.json");
        String json = new String(Files.readAllBytes(info.toPath()));
        // The (?s), lazy pattern empties the first game_objects array over whatever lines it
        // spans; the edit follows openLevelMap, so only the level's own load sees it.
        FileUtils.writeToFile(json.replaceFirst("(?s)\"game_objects\": \\[.*?\\],", "\"game_objects\": [],"), info);

        GameFrameLayout field = startLevel(activity, levels.get(0));
        assertTrue(field.getBackground() instanceof BitmapDrawable);
        assertTrue(findAll(field, GameView.class).isEmpty());
    }

    @Test
    public void anAnimalDroppedOnItsOwnSilhouetteMatchesAndAWrongDropReturnsIt() throws Exception {
        LevelMapActivity activity = launch();
        GameFrameLayout field = startLevel(activity, openLevelMap(activity).get(0));
        List<DstGameView> silhouettes = findAll(field, DstGameView.class);
        List<GameView> animals = findAll(field, GameView.class);
        ShadowSoundPool soundPool = effects(field);

        // A wrong drop plays fail.wav and leaves the animal visible with no translation left.
        drag(animals.get(0), silhouettes.get(1));
        assertTrue(soundPool.wasPathPlayed(sound("fail.wav")));
        assertEquals(View.VISIBLE, animals.get(0).getVisibility());
        assertEquals(0f, animals.get(0).getTranslationX(), 0f);

        // A drag the system takes away goes back too.
        touch(animals.get(0), MotionEvent.ACTION_DOWN, 10, 10);
        // A cancel instead of a release must also undo the drag: rotation back to 0 and scale to
        // 1.
        touch(animals.get(0), MotionEvent.ACTION_CANCEL, 10, 10);
        idleFor(600);
        assertEquals(0f, animals.get(0).getRotation(), 0f);
        assertEquals(1f, animals.get(0).getScaleX(), 0f);

        // Cleared so the checks below see only the right drop's sounds.
        soundPool.clearPlayed();
        drag(animals.get(0), silhouettes.get(0));
        assertTrue(soundPool.wasPathPlayed(sound("drag.wav")));
        assertFalse(soundPool.wasPathPlayed(sound("fail.wav")));
        assertEquals(View.GONE, animals.get(0).getVisibility());
        // A matched silhouette holds no bufferedBitmap.
        assertNull(field(silhouettes.get(0), "bufferedBitmap"));
        // One match of two leaves the level unfinished, so no result title.
        assertEquals(View.GONE, activity.findViewById(R.id.text_title_result).getVisibility());
    }

    @Test
    public void matchingEveryAnimalCompletesTheLevelAndUnlocksTheNext() throws Exception {
        LevelMapActivity activity = launch();
        GameFrameLayout field = startLevel(activity, openLevelMap(activity).get(0));
        ShadowSoundPool soundPool = effects(field);

        matchAll(field);
        assertTrue(soundPool.wasPathPlayed(sound("success.wav")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_overlay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_title_result).getVisibility());

        // Waits past the configured success delay, plus 400 ms, for the field to close and the map
        // to update.
        idleFor(activity.getResources().getInteger(R.integer.game_field_success_delay) + 400);
        assertEquals(View.GONE, activity.findViewById(R.id.frame_game_field_container).getVisibility());
        List<LevelView> levels = findAll(activity.findViewById(R.id.pager_levels_map), LevelView.class);
        assertTrue(levels.get(1).isEnabled());
        assertEquals("2", ((android.widget.TextView) levels.get(1).findViewById(R.id.text_level_title)).getText().toString());
        assertFalse(levels.get(2).isEnabled());

        // The next launch, in a new process, reads the record back from storage.
        await(() -> new File(App.get().getFilesDir(), "default.realm").isFile());
        Realm.init(App.get());
        levels = openLevelMap(launch());
        assertTrue(levels.get(1).isEnabled());
        assertFalse(levels.get(2).isEnabled());
    }

    @Test
    public void completingALevelChangesAndStoresOnlyItsOwnPage() {
        LevelMapActivity activity = launch();
        // Ten levels, two pages; folder names sort as text, so the tenth is level_9b.
        List<String> names = new ArrayList<>(Arrays.asList("level_1", "level_2", "level_3"));
        // The names list lets every level's record be checked below, level_1 aside.
        for (String name : new String[] {"level_4", "level_5", "level_6", "level_7", "level_8", "level_9", "level_9b"}) {
            assertTrue(new File(dataDir(), "levels/" + name).mkdirs());
            names.add(name);
        }
        GameFrameLayout field = startLevel(activity, openLevelMap(activity).get(0));
        matchAll(field);
        idleFor(activity.getResources().getInteger(R.integer.game_field_success_delay) + 400);

        // Every level on the second page stays locked after level_1 is completed.
        RecyclerView secondPage = findAll(activity.findViewById(R.id.pager_levels_map), RecyclerView.class).get(1);
        for (LevelView level : findAll(secondPage, LevelView.class)) {
            assertFalse(level.isEnabled());
        }
        LocalLevelEntryRepository records = new LocalLevelEntryRepository();
        // The record is written off the main thread, hence the wait.
        await(() -> records.getLevelEntry("level_1").isDone());
        for (String name : names.subList(1, names.size())) {
            // Every other level is expected to have a record that is not done.
            assertFalse(name, records.getLevelEntry(name).isDone());
        }
    }

    @Test
    public void backLeavesTheLevelThenTheMapThenTheApp() throws Exception {
        LevelMapActivity activity = launch();
        startLevel(activity, openLevelMap(activity).get(0));

        // The first back leaves the level for the map, with 1500 ms for the switch.
        activity.onBackPressed();
        idleFor(1500);
        assertEquals(View.GONE, activity.findViewById(R.id.frame_game_field_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager_levels_map).getVisibility());
        // The menu music is back instead of the level's, and playing.
        assertFalse(DataSource.toDataSource(sound("level.wav")).equals(shadowOf(musicPlayer()).getDataSource()));
        assertTrue(musicPlayer().isPlaying());

        activity.onBackPressed();
        idleFor(700);
        assertEquals(View.GONE, activity.findViewById(R.id.pager_levels_map).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
        assertFalse(activity.isFinishing());

        // The third back finishes the activity with no idling needed.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLevelWithoutItsInfoShowsTheLoadingError() {
        LevelMapActivity activity = launch();
        List<LevelView> levels = openLevelMap(activity);
        // Deleted after the map showed, so level_1 is still listed and only its load fails.
        assertTrue(new File(dataDir(), "levels/level_1/info.json").delete());

        tap(levels.get(0));
        assertEquals(activity.getString(R.string.error_level_loading), awaitErrorMessage());
    }

    @Test
    public void aLevelWhoseImageFailsShowsTheInitializationErrorHidesTheFieldAndBackClosesTheMap() throws Exception {
        LevelMapActivity activity = launch();
        List<LevelView> levels = openLevelMap(activity);
        // Text in place of an animal image makes decoding fail, which gives the initialization
        // error rather than the loading one.
        FileUtils.writeToFile("not an image", new File(dataDir(), "levels/level_1/animal_2.png"));

        tap(levels.get(0));
        assertEquals(activity.getString(R.string.error_level_initialization), awaitErrorMessage());
        assertEquals(View.GONE, activity.findViewById(R.id.frame_game_field_container).getVisibility());

        // No level state was pushed, so back closes the map.
        activity.onBackPressed();
        idleFor(700);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
