/*
 * Gson model of a level's sound set: a background track plus clips for success, failure and drag
 * actions, each a string read from its snake_case JSON key. A missing key leaves its getter
 * returning null.
 */
package by.brivenix.terraanimals.model.entity;

import com.google.gson.annotations.SerializedName;

public class SoundEntity {

    @SerializedName("background")
    private String background;
    @SerializedName("action_success")
    private String actionSuccess;
    @SerializedName("action_fail")
    private String actionFail;
    @SerializedName("action_drag")
    private String actionDrag;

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
