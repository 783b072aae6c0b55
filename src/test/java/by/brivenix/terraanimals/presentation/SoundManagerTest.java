package by.brivenix.terraanimals.presentation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import by.brivenix.terraanimals.GameTestSupport;
import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.presentation.common.data.sound.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Both switches start on, and unPause resumes only music that was paused while music is on.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest extends GameTestSupport {

    @Test
    public void musicAndSoundAreOnUntilSwitchedOff() throws Exception {
        SoundManager sounds = SoundManager.get();
        assertTrue(sounds.isMusicEnabled());
        assertTrue(sounds.isSoundsEnabled());

        sounds.setEnabledSound(false);
        restartSoundManager();
        assertTrue(SoundManager.get().isMusicEnabled());
        assertFalse(SoundManager.get().isSoundsEnabled());
    }

    @Test
    public void unPauseResumesOnlyPausedMusicWhileMusicIsOn() throws Exception {
        SoundManager sounds = SoundManager.get();
        sounds.enable();
        sounds.unPause();
        assertFalse(musicPlayer().isPlaying());

        sounds.playMusic(R.raw.music_background);
        sounds.pause();
        idleFor(1100);
        assertTrue(sounds.isPaused());
        sounds.unPause();
        assertTrue(musicPlayer().isPlaying());

        sounds.pause();
        idleFor(1100);
        sounds.setEnabledMusic(false);
        sounds.unPause();
        assertFalse(musicPlayer().isPlaying());

        // With music off a track is only prepared, ready for the switch to start it.
        sounds.playMusic(R.raw.music_background);
        assertFalse(musicPlayer().isPlaying());
        sounds.setEnabledMusic(true);
        assertTrue(musicPlayer().isPlaying());

        // Switched back on while its fade-out still runs, the music plays on.
        sounds.setEnabledMusic(false);
        sounds.setEnabledMusic(true);
        idleFor(1100);
        assertTrue(musicPlayer().isPlaying());
        assertFalse(sounds.isPaused());

        // So does music resumed while its fade-out still runs.
        sounds.pause();
        sounds.unPause();
        idleFor(1100);
        assertTrue(musicPlayer().isPlaying());
    }
}
