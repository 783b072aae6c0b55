/*
 * Contract the use cases call to load a level or the level map, store a level entry and check
 * resources.
 */
package by.brivenix.terraanimals.domain;

import by.brivenix.terraanimals.model.entity.LevelEntity;
import by.brivenix.terraanimals.model.view.Level;
import by.brivenix.terraanimals.model.view.LevelMap;

public interface LevelRepository {

    Level getLevel(String levelName);

    LevelMap getLevelMap();

    Void storageLevelEntry(LevelEntity levelEntity);

    Void checkResources();
}
