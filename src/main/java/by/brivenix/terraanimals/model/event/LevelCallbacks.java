package by.brivenix.terraanimals.model.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Список событий, происходящих в рамках одного уровня
 */

public enum LevelCallbacks {

    ON_INITIALIZATION_ERROR,
    ON_LEVEL_STARTED,
    ON_LEVEL_COMPLETED;

    /**
     * Posts the enum constant itself on the default bus, so subscribers receive the LevelCallbacks
     * value and switch on it.
     */
    public void post() {
        EventBus.getDefault().post(this);
    }

}
