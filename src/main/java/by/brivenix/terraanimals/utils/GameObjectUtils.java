/*
 * Geometry and identity checks for game-field views: hit-testing a screen point against a view's
 * centre, comparing views by a shared tag, and fitting an image into a frame with its aspect ratio
 * kept.
 */
package by.brivenix.terraanimals.utils;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import by.brivenix.terraanimals.R;

public class GameObjectUtils {
    public static boolean isViewInBounds(final View view, final Point point, final int deviation) {
        final int[] location = new int[2];
        // The point must also be in screen coordinates. A 50x50 view at (100,200) has centre
        // (125,225), and a point exactly deviation away counts as outside because the test is
        // strict.
        view.getLocationOnScreen(location);
        final int centralViewX = location[0] + view.getWidth() / 2;
        final int centralViewY = location[1] + view.getHeight() / 2;
        final double distance = Math.sqrt(Math.pow(centralViewX - point.x, 2) + Math.pow(centralViewY - point.y, 2));
        return distance < deviation;
    }

    public static boolean isEquals(final View v1, final View v2) {
        final Object tag1 = v1.getTag(R.id.game_field_object_equal);
        final Object tag2 = v2.getTag(R.id.game_field_object_equal);
        // Views with no tag under this key never match, even when a view is compared with itself.
        return tag1 != null && tag2 != null && tag1.equals(tag2);
    }

    public static Point getScaledImageSize(final int frameWidth, final int frameHeight, final int originalWidth, final int originalHeight) {
        final RectF rect = getScaledRectFImageSize(frameWidth, frameHeight, originalWidth, originalHeight);
        // Width and height are truncated toward zero.
        return new Point((int) rect.width(), (int) rect.height());
    }

    public static RectF getScaledRectFImageSize(final int frameWidth, final int frameHeight, final int originalWidth, final int originalHeight) {
        final RectF bitmapRect = new RectF();
        bitmapRect.set(0, 0, originalWidth, originalHeight);
        final RectF frameRect = new RectF();
        frameRect.set(0, 0, frameWidth, frameHeight);
        final Matrix matrix = new Matrix();
        // CENTER scales uniformly to fit and centres the result: a 400x400 image in a 200x100
        // frame becomes 100x100 at left 50, top 0.
        matrix.setRectToRect(bitmapRect, frameRect, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(bitmapRect);
        return bitmapRect;
    }
}
