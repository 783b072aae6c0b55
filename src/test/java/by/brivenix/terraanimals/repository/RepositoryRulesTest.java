/*
 * Checks the local repositories against the data folder that launch prepares: how level folders
 * are listed, and how records are removed by name.
 */
package by.brivenix.terraanimals.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import by.brivenix.terraanimals.GameTestSupport;
import by.brivenix.terraanimals.model.entity.LevelEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RepositoryRulesTest extends GameTestSupport {

    @Test
    public void levelFoldersAreListedInNameOrderAndAMissingLevelGivesNoLevel() {
        LocalResourcesRepository resources = new LocalResourcesRepository();
        // Before launch, getLevelList returns null rather than an empty array.
        assertNull(resources.getLevelList());

        launch();
        // The empty level_0 folder sorts first in the list. Since it holds no level data, getLevel
        // returns null for it.
        assertTrue(new File(dataDir(), "levels/level_0").mkdirs());
        assertArrayEquals(new String[]{"level_0", "level_1", "level_2", "level_3"}, resources.getLevelList());
        LevelRepositoryImpl levels = new LevelRepositoryImpl(new LocalLevelEntryRepository(), resources, new RemoteRepositoryImpl());
        assertNull(levels.getLevel("level_0"));
    }

    @Test
    public void removingARecordRemovesEveryRecordOfThatName() {
        launch();
        LocalLevelEntryRepository records = new LocalLevelEntryRepository();
        records.addLevelEntry(new LevelEntity("level_5", false));
        // Two records now share the name level_5, and one removal clears both.
        records.addLevelEntry(new LevelEntity("level_5", true));
        records.removeLevelEntry("level_5");
        assertNull(records.getLevelEntry("level_5"));
    }
}
