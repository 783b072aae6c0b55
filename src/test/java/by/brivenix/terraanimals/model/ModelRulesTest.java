/*
 * Checks two model containers: LevelMap splits entries into pages of a fixed capacity, and
 * GameInfo finds and compares entries by id.
 */
package by.brivenix.terraanimals.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import by.brivenix.terraanimals.model.entity.GameInfo;
import by.brivenix.terraanimals.model.view.LevelMap;

import org.junit.Test;

public class ModelRulesTest {

    @Test
    public void theLevelMapOpensANewPageOnlyWhenTheLastIsFull() {
        // A map with no levels still reports one page, and that page is empty.
        LevelMap empty = new LevelMap(3);
        assertEquals(1, empty.getSize());
        assertEquals(0, empty.getLevels(0).size());

        LevelMap map = new LevelMap(3);
        // Seven entries with capacity 3 fill pages of 3, 3 and 1. That gives size 3, with level_7
        // first on the third page.
        for (int i = 1; i <= 7; i++) {
            map.addLevel(new LevelMap.LevelMapEntry("level_" + i, String.valueOf(i), false, false));
        }
        assertEquals(3, map.getSize());
        assertEquals(3, map.getLevels(0).size());
        assertEquals(3, map.getLevels(1).size());
        assertEquals("level_7", map.getLevels(2).get(0).getLevelFolder());
    }

    @Test
    public void gameInfoEntriesAreTheSameEntryByIdWhateverTheirVersion() {
        GameInfo info = new GameInfo();
        GameInfo.Entry first = new GameInfo.Entry(1, 1, "level_1", "levels/level_1");
        info.addLevelEntry(first);
        info.addLevelEntry(new GameInfo.Entry(2, 1, "level_2", "levels/level_2"));

        assertSame(first, info.getLevelById(1));
        assertNull(info.getLevelById(3));
        // Equality rests on the id alone. An entry with id 1 equals first whatever its other
        // fields, so indexOf finds it at position 0.
        assertEquals(first, new GameInfo.Entry(1, 5, "other", "other"));
        assertEquals(0, info.getLevelInfoEntries().indexOf(new GameInfo.Entry(1, 2, null, null)));
    }
}
