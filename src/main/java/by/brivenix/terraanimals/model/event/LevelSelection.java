/*
 * Immutable event with a level name and position, created and posted to the default EventBus by
 * the static post method.
 */
package by.brivenix.terraanimals.model.event;

import by.brivenix.terraanimals.App;

import org.greenrobot.eventbus.EventBus;

/**
 *  Событие, отслеживающее выбор игроком уровня на игровой карте
 */

public class LevelSelection {

    private final String levelName;
    private final int position;

    public LevelSelection(String levelName, int position) {
        this.levelName = levelName;
        this.position = position;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Tracks "level-selected" with the level name before posting, so the tracking call runs even
     * when no subscriber exists.
     */
    public static void post(String levelName, int position) {
        App.analytics().track("level-selected", levelName);
        EventBus.getDefault().post(new LevelSelection(levelName, position));
    }
}
