/*
 * Holds the paths of a level's background, success, fail and drag sounds, built from a SoundEntity
 * by joining each name to a prefix.
 */
package by.brivenix.terraanimals.model.view;

import by.brivenix.terraanimals.model.entity.SoundEntity;

import java.io.File;

/**
 * Модель набора звуков
 */

public class Sound {

    private String background;
    private String actionSuccess;
    private String actionFail;
    private String actionDrag;

    public Sound(String background, String actionSuccess, String actionFail, String actionDrag) {
        this.background = background;
        this.actionSuccess = actionSuccess;
        this.actionFail = actionFail;
        this.actionDrag = actionDrag;
    }

    /**
     * Joins with the platform File.separator, unlike GameField and GameObject which use "/"; with
     * prefix "snd" and background "bg.ogg" on Android the result is "snd/bg.ogg".
     */
    public static Sound from(SoundEntity sound, String prefix) {
        return new Sound(prefix + File.separator + sound.getBackground(), prefix + File.separator + sound.getActionSuccess(), prefix + File.separator + sound.getActionFail(), prefix + File.separator + sound.getActionDrag());
    }

    public String getBackground() {
        return background;
    }

    public String getActionSuccess() {
        return actionSuccess;
    }

    public String getActionFail() {
        return actionFail;
    }

    public String getActionDrag() {
        return actionDrag;
    }
}
