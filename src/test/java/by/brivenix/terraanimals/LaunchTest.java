/*
 * Launches the app through its launcher entry and checks that the level map opens on its main
 * screen with the game data unpacked into dataDir(). It then draws the whole window into a bitmap
 * and writes it as a PNG under target/, printing where it went.
 */
package by.brivenix.terraanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import by.brivenix.terraanimals.presentation.ui.level_map.LevelMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J1, and the README's start command: the launcher entry reaches the level map with the game data
 * unpacked, and a picture of that screen is saved to target/.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends GameTestSupport {

    @Test
    public void launchUnpacksTheGameDataAndOpensTheLevelMap() throws Exception {
        LevelMapActivity activity = launch();

        assertTrue(new File(dataDir(), "game_info.json").isFile());
        assertTrue(new File(dataDir(), "levels/level_1/info.json").isFile());
        assertTrue(new File(dataDir(), "sounds/level.wav").isFile());
        // Play still showing means the map opened on its main screen, before any tap.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());

        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view after layout, so the picture covers the whole window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(picture));
        File file = new File("target/launch-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + activity.getClass().getSimpleName() + "; picture: " + file.getAbsolutePath());
    }
}
