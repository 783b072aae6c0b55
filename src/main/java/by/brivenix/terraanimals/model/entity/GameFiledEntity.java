/*
 * Gson model of one level's game field: title, background, aspect ratio, bottom area, sound set,
 * overlay and the objects placed on it. JSON keys come from the SerializedName annotations, so
 * renaming a Java field leaves parsing unchanged while changing an annotation changes which key is
 * read.
 */
package by.brivenix.terraanimals.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameFiledEntity {

    @SerializedName("title")
    private String title;
    @SerializedName("background")
    private String backgroundResource;
    @SerializedName("aspect_ratio")
    private int[] aspectRatio;
    @SerializedName("bottom_area")
    private double[] bottomArea;
    @SerializedName("game_objects")
    private List<GameObjectEntity> gameObjectEntities;
    @SerializedName("sound")
    private SoundEntity soundEntity;
    @SerializedName("overlay")
    private String overlay;

    public String getTitle() {
        return title;
    }

    public String getBackgroundResource() {
        return backgroundResource;
    }

    /**
     * Returns the parsed array itself, so a caller that modifies it also changes this entity.
     */
    public int[] getAspectRatio() {
        return aspectRatio;
    }

    public List<GameObjectEntity> getGameObjectEntities() {
        return gameObjectEntities;
    }

    public double[] getBottomArea() {
        return bottomArea;
    }

    public SoundEntity getSoundEntity() {
        return soundEntity;
    }

    public String getOverlay() {
        return overlay;
    }
}
