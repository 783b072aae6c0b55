/*
 * Checks the main screen's background music across pause, resume and destroy, and its music and
 * sound switches. The MediaPlayer is reached through musicPlayer, the tap and level sounds through
 * ShadowSoundPools. Calling restartSoundManager mid-test rebuilds SoundManager from the saved
 * settings, so a kept icon and player state prove the choice was stored.
 */
package by.brivenix.terraanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.ImageView;

import by.brivenix.terraanimals.presentation.common.data.sound.SoundManager;
import by.brivenix.terraanimals.presentation.ui.level_map.LevelMapActivity;
import by.brivenix.terraanimals.presentation.ui.widgets.DstGameView;
import by.brivenix.terraanimals.presentation.ui.widgets.GameFrameLayout;
import by.brivenix.terraanimals.presentation.ui.widgets.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;

/**
 * J3 to J5: the main screen's music, and its music and sound switches.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends GameTestSupport {

    /**
     * Drawables from the same resource are distinct objects but share a constant state, so states
     * are compared.
     */
    private static void assertShows(ImageView button, int drawable) {
        assertEquals(button.getContext().getDrawable(drawable).getConstantState(), button.getDrawable().getConstantState());
    }

    @Test
    public void theBackgroundMusicFollowsTheScreen() throws Exception {
        ActivityController<LevelMapActivity> controller = launchController();
        MediaPlayer player = musicPlayer();
        assertTrue(player.isPlaying());

        controller.pause();
        // Pausing is checked after 1100 ms of looper time, resuming after a plain idle, so
        // stopping may take a while but starting is expected at once.
        idleFor(1100);
        assertFalse(player.isPlaying());

        controller.resume();
        idle();
        assertTrue(player.isPlaying());

        controller.pause().stop().destroy();
        idleFor(1100);
        // The reference taken before destroy is checked, since musicPlayer() gives null once the
        // player is released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Destroying the activity also flushes analytics.
        assertTrue(ShadowLog.getLogsForTag("MixpanelAPI").stream().anyMatch(log -> log.msg.startsWith("flush")));
    }

    @Test
    public void theMusicSwitchFlipsItsIconSavesTheChoiceAndStopsOrStartsTheMusic() throws Exception {
        LevelMapActivity activity = launch();
        ImageView music = activity.findViewById(R.id.btn_music);
        assertShows(music, R.drawable.music_enabled);

        music.performClick();
        idleFor(1100);
        assertShows(music, R.drawable.music_disabled);
        assertFalse(musicPlayer().isPlaying());

        // SoundManager rebuilt from the saved settings, then a fresh launch: the disabled icon and
        // silent player show the choice was stored.
        restartSoundManager();
        activity = launch();
        music = activity.findViewById(R.id.btn_music);
        assertShows(music, R.drawable.music_disabled);
        assertFalse(musicPlayer().isPlaying());

        // The same switch turns music back on, playing after a plain idle.
        music.performClick();
        idle();
        assertShows(music, R.drawable.music_enabled);
        assertTrue(musicPlayer().isPlaying());
    }

    @Test
    public void theSoundSwitchSilencesTheTapAndLevelEffects() throws Exception {
        LevelMapActivity activity = launch();
        ImageView sound = activity.findViewById(R.id.btn_sound);
        assertShows(sound, R.drawable.sound_enabled);

        sound.performClick();
        assertShows(sound, R.drawable.sound_disabled);
        GameFrameLayout field = startLevel(activity, openLevelMap(activity).get(0));
        // Neither Play nor the level button made the tap sound while sounds are off.
        assertFalse(tapSounds().wasResourcePlayed(R.raw.sound_tap));
        GameView animal = findAll(field, GameView.class).get(0);
        // The first animal on the second silhouette is a wrong drop, which plays fail.wav only
        // when sounds are on.
        drag(animal, findAll(field, DstGameView.class).get(1));
        ShadowSoundPool effects = effects(field);
        assertFalse(effects.wasPathPlayed(new File(dataDir(), "sounds/fail.wav").getPath()));

        // The off choice survived the rebuild; the same button then turns sounds back on.
        restartSoundManager();
        assertFalse(SoundManager.get().isSoundsEnabled());
        sound.performClick();
        assertShows(sound, R.drawable.sound_enabled);
        // The same wrong drop now plays fail.wav, so the running level's sounds follow the switch
        // without restarting it.
        drag(animal, findAll(field, DstGameView.class).get(1));
        assertTrue(effects.wasPathPlayed(new File(dataDir(), "sounds/fail.wav").getPath()));
    }
}
