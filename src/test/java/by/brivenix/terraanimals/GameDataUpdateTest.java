/*
 * Checks that a later launch brings the unpacked game data back in line with the bundled
 * game_info.json. The first launch unpacks everything; the test then alters the local info,
 * deletes files of two levels and plants an unlisted level_9 folder with its record. The second
 * launch must copy the changed and new levels, delete level_9 and its record, and rewrite the
 * info; a third launch with nothing changed must leave game_info.json untouched.
 */
package by.brivenix.terraanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import by.brivenix.terraanimals.model.entity.GameInfo;
import by.brivenix.terraanimals.model.entity.LevelEntity;
import by.brivenix.terraanimals.repository.LocalLevelEntryRepository;
import by.brivenix.terraanimals.repository.LocalResourcesRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * J2: a later launch brings the unpacked data in line with the bundled game_info.json.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataUpdateTest extends GameTestSupport {

    @Test
    public void aLaterLaunchCopiesChangedAndNewEntriesAndDeletesGoneOnes() throws Exception {
        launch();
        LocalResourcesRepository resources = new LocalResourcesRepository();
        File info = new File(dataDir(), "game_info.json");
        // The info as the first launch unpacked it.
        GameInfo local = resources.getGameInfo();
        // level_1's version differs from the bundled one, level_3 is not known locally, and a
        // level_9 that the bundle no longer lists is stored, with its record.
        local.getLevelById(1).setVersion(0);
        local.getLevelInfoEntries().remove(local.getLevelById(3));
        local.addLevelEntry(new GameInfo.Entry(9, 1, "level_9", "levels/level_9"));
        // Saved so the next launch compares the bundle against these altered entries.
        resources.updateGameInfo(local);
        // These deletions show the files come back: level_1 because of its version, level_3
        // because it is new to the local info.
        assertTrue(new File(dataDir(), "levels/level_1/animal_1.png").delete());
        assertTrue(new File(dataDir(), "levels/level_3/info.json").delete());
        File level9 = new File(dataDir(), "levels/level_9");
        assertTrue(new File(level9, "art").mkdirs());
        assertTrue(new File(level9, "art/animal_1.png").createNewFile());
        assertTrue(new File(level9, "info.json").createNewFile());
        LocalLevelEntryRepository records = new LocalLevelEntryRepository();
        // A level_9 record in storage, which must go along with its folder.
        records.addLevelEntry(new LevelEntity("level_9", true));

        launch();
        assertTrue(new File(dataDir(), "levels/level_1/animal_1.png").isFile());
        assertTrue(new File(dataDir(), "levels/level_3/info.json").isFile());
        assertFalse(level9.exists());
        assertNull(records.getLevelEntry("level_9"));
        local = resources.getGameInfo();
        // The bundled version, 1, replaces the 0 set above.
        assertEquals(1, local.getLevelById(1).getVersion());
        assertEquals("levels/level_3", local.getLevelById(3).getPath());
        assertNull(local.getLevelById(9));
        assertNotNull(local.getSoundInfoEntry());

        // Nothing changed since: the local info is not written again.
        assertTrue(info.setLastModified(1000));
        launch();
        assertEquals(1000, info.lastModified());
    }
}
