/*
 * Holds a level's title, background and overlay URIs, aspect ratio and bottom area, built from a
 * GameFiledEntity by from. The arrays are stored and returned as the same references, so a caller
 * that changes them changes this field.
 */
package by.brivenix.terraanimals.model.view;

import android.net.Uri;

import by.brivenix.terraanimals.model.entity.GameFiledEntity;

/**
 * Модель игровой поверхности
 */

public class GameField {

    private String title;
    private Uri backgroundResourceFile;
    private Uri overlayFile;
    private int[] aspectRatio;
    private double[] bottomArea;

    public GameField(String title, Uri backgroundResourceFile, Uri overlayFile, int[] aspectRatio, double[] bottomArea) {
        this.title = title;
        this.backgroundResourceFile = backgroundResourceFile;
        this.overlayFile = overlayFile;
        this.aspectRatio = aspectRatio;
        this.bottomArea = bottomArea;
    }

    /**
     * Each URI is prefix + folder + "/" + file name, with no separator added between prefix and
     * folder; for prefix "a/", folder "f" and background "bg.png" the result is "a/f/bg.png".
     */
    public static GameField from(GameFiledEntity field, String prefix, String folder) {
        return new GameField(field.getTitle(), Uri.parse(prefix + folder + "/" + field.getBackgroundResource()), Uri.parse(prefix + folder + "/" + field.getOverlay()), field.getAspectRatio(), field.getBottomArea());
    }

    public String getTitle() {
        return title;
    }

    public Uri getBackgroundResourceFile() {
        return backgroundResourceFile;
    }

    public int[] getAspectRatio() {
        return aspectRatio;
    }

    public double[] getBottomArea() {
        return bottomArea;
    }

    public Uri getOverlayFile() {
        return overlayFile;
    }
}
