/*
 * Robolectric tests that launch the app through GameTestSupport helpers and then change its state.
 * They either seed done records in LocalLevelEntryRepository or overwrite stored files with broken
 * content. They then drive the level map or the splash screen and check which levels are enabled,
 * what gets stored, and which error message or navigation follows.
 */
package by.brivenix.terraanimals.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import by.brivenix.terraanimals.App;
import by.brivenix.terraanimals.GameTestSupport;
import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.model.entity.LevelEntity;
import by.brivenix.terraanimals.presentation.ui.level_map.LevelMapActivity;
import by.brivenix.terraanimals.presentation.ui.splash.SplashActivity;
import by.brivenix.terraanimals.presentation.ui.widgets.LevelView;
import by.brivenix.terraanimals.repository.LocalLevelEntryRepository;
import by.brivenix.terraanimals.utils.FileUtils;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The rules and error paths that the level map and the levels rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelFlowRulesTest extends GameTestSupport {

    @Test
    public void doneLevelsAndTheFirstUndoneAreOpenAndNewLevelsAreRecordedUndone() {
        LevelMapActivity activity = launch();
        LocalLevelEntryRepository records = new LocalLevelEntryRepository();
        // level_1 and level_2 are recorded done, and level_3 has no record yet.
        records.addLevelEntry(new LevelEntity("level_1", true));
        records.addLevelEntry(new LevelEntity("level_2", true));
        // An empty level_4 folder on disk becomes a fourth level on the map. With levels 1 and 2
        // done, levels 1 to 3 are open (the done ones plus the first undone one) and level 4 stays
        // disabled. Opening the map records level_4 as not done.
        assertTrue(new File(dataDir(), "levels/level_4").mkdirs());

        List<LevelView> levels = openLevelMap(activity);
        assertEquals(4, levels.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(levels.get(i).isEnabled());
            // Each title is the level's 1-based position on the map.
            assertEquals(String.valueOf(i + 1), ((TextView) levels.get(i).findViewById(R.id.text_level_title)).getText().toString());
        }
        assertFalse(levels.get(3).isEnabled());
        assertFalse(records.getLevelEntry("level_4").isDone());

        // A tap on the disabled level opens nothing. After 500 ms the game field container is
        // still hidden and holds no fragment.
        tap(levels.get(3));
        idleFor(500);
        assertEquals(View.GONE, activity.findViewById(R.id.frame_game_field_container).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.frame_game_field_container));
    }

    @Test
    public void completingTheLastLevelStoresItDone() {
        LevelMapActivity activity = launch();
        LocalLevelEntryRepository records = new LocalLevelEntryRepository();
        records.addLevelEntry(new LevelEntity("level_1", true));
        records.addLevelEntry(new LevelEntity("level_2", true));
        // Starts the third level, the first undone one, and matches all its objects. The wait then
        // covers the success delay plus a 400 ms margin before the record is read.
        matchAll(startLevel(activity, openLevelMap(activity).get(2)));
        idleFor(activity.getResources().getInteger(R.integer.game_field_success_delay) + 400);
        // The record is polled until it reads done, rather than read once.
        await(() -> records.getLevelEntry("level_3").isDone());
    }

    @Test
    public void unreadableLocalGameInfoShowsTheInitializationErrorAndClosesTheSplash() throws Exception {
        launch();
        // Written after launch, so the splash screen's next start reads invalid JSON from
        // game_info.json.
        FileUtils.writeToFile("{ not json", new File(dataDir(), "game_info.json"));

        SplashActivity splash = start(SplashActivity.class, new Intent(App.get(), SplashActivity.class)).get();
        await(splash::isFinishing);
        assertEquals(App.get().getString(R.string.error_initialization), ShadowToast.getTextOfLatestToast());
        // On this error path the splash finishes without starting any other activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aMapThatFailsToLoadShowsItsErrorAndStaysOnTheMenu() throws Exception {
        LevelMapActivity activity = launch();
        // Replaces the Realm file with invalid content and initialises Realm again, so loading the
        // records behind the level map fails.
        FileUtils.writeToFile("{ not json", new File(App.get().getFilesDir(), "default.realm"));
        Realm.init(App.get());

        tap(activity.findViewById(R.id.btn_play));
        assertEquals(App.get().getString(R.string.error_level_map_loading), awaitErrorMessage());
        // After the error the menu is still the top screen, so back finishes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
