package by.brivenix.terraanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import by.brivenix.terraanimals.presentation.ui.level_map.LevelMapActivity;
import by.brivenix.terraanimals.presentation.ui.widgets.DstGameView;
import by.brivenix.terraanimals.presentation.ui.widgets.GameFrameLayout;
import by.brivenix.terraanimals.presentation.ui.widgets.GameView;
import by.brivenix.terraanimals.presentation.ui.widgets.LevelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest extends GameTestSupport {

    @Test
    public void playsTheFirstLevel() {
        LevelMapActivity activity = launch();
        List<LevelView> levels = openLevelMap(activity);
        snap(activity, "map");
        assertEquals(3, levels.size());
        GameFrameLayout field = startLevel(activity, levels.get(0));
        snap(activity, "level");
        List<DstGameView> silhouettes = findAll(field, DstGameView.class);
        List<GameView> animals = findAll(field, GameView.class);
        assertEquals(2, silhouettes.size());
        assertEquals(2, animals.size());
        drag(animals.get(0), silhouettes.get(1));
        assertEquals(View.VISIBLE, animals.get(0).getVisibility());
        drag(animals.get(0), silhouettes.get(0));
        assertEquals(View.GONE, animals.get(0).getVisibility());
        drag(animals.get(1), silhouettes.get(1));
        idleFor(400);
        snap(activity, "success");
        idleFor(2500);
        assertTrue(findAll(activity.findViewById(R.id.pager_levels_map), LevelView.class).get(1).isEnabled());
    }

    static void snap(android.app.Activity activity, String name) {
        try {
            View screen = activity.getWindow().getDecorView();
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(picture));
            try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + name + ".png")) {
                picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) { throw new RuntimeException(e); }
    }
}
