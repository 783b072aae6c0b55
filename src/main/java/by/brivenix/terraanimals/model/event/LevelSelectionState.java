/*
 * Event with one availability flag; the static post wraps the flag in a new instance and sends it
 * to subscribers of this type on the default EventBus.
 */
package by.brivenix.terraanimals.model.event;

import org.greenrobot.eventbus.EventBus;

/**
 *  Событие, сообщающее о доступности выбранного уровня
 */

public class LevelSelectionState {
    private boolean isAvailable;

    public LevelSelectionState(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public static void post(boolean isAvailable) {
        EventBus.getDefault().post(new LevelSelectionState(isAvailable));
    }
}
