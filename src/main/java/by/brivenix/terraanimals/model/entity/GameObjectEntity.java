/*
 * Gson model of one object placed on a game field: the file it is drawn from, read from the file
 * key, and a numeric positions array.
 */
package by.brivenix.terraanimals.model.entity;

import com.google.gson.annotations.SerializedName;

public class GameObjectEntity {

    @SerializedName("file")
    private String resource;
    @SerializedName("positions")
    private double[] positions;

    public String getResource() {
        return resource;
    }

    public double[] getPositions() {
        return positions;
    }
}
