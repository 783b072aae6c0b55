/*
 * Contract for getting, adding, removing and updating stored level entries, with lookup and
 * removal by level name.
 */
package by.brivenix.terraanimals.domain;

import by.brivenix.terraanimals.model.entity.LevelEntity;

public interface LevelEntryRepository {

    LevelEntity getLevelEntry(String levelName);

    void addLevelEntry(LevelEntity levelEntity);

    void removeLevelEntry(String levelName);

    void updateLevelEntry(LevelEntity levelEntity);
}
