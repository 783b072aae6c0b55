/*
 * Pairs a resource URI with a positions array, converting GameObjectEntity items one at a time or
 * as a list. Equality and hashing use the URI and the array contents, so two objects built from
 * the same entity data are equal.
 */
package by.brivenix.terraanimals.model.view;

import android.net.Uri;

import by.brivenix.terraanimals.model.entity.GameObjectEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Модель игрового обьекта
 */

public class GameObject {

    private Uri resourceFile;
    private double[] positions;

    public GameObject(Uri resourceFile, double[] positions) {
        this.resourceFile = resourceFile;
        this.positions = positions;
    }

    public static GameObject from(GameObjectEntity object, String prefix, String folder) {
        return new GameObject(Uri.parse(prefix + folder + "/" + object.getResource()), object.getPositions());
    }

    /**
     * Keeps the input order and sizes the result list up front; a null list throws
     * NullPointerException.
     */
    public static List<GameObject> from(List<GameObjectEntity> objects, String prefix, String folder) {
        List<GameObject> result = new ArrayList<>(objects.size());
        for (GameObjectEntity object : objects) {
            result.add(from(object, prefix, folder));
        }
        return result;
    }

    public Uri getResourceFile() {
        return resourceFile;
    }

    public double[] getPositions() {
        return positions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GameObject that = (GameObject) o;

        // Null-aware URI comparison: two null URIs count as equal, a single null does not.
        if (getResourceFile() != null ? !getResourceFile().equals(that.getResourceFile()) : that.getResourceFile() != null)
            return false;
        return Arrays.equals(getPositions(), that.getPositions());

    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null URI hashes to 0, which is then combined with the content
        // hash of positions.
        int result = getResourceFile() != null ? getResourceFile().hashCode() : 0;
        result = 31 * result + Arrays.hashCode(getPositions());
        return result;
    }
}
