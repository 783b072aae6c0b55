/*
 * Process-wide singleton that holds the user's music and sound toggles, persisted in
 * SharedPreferences with both defaulting to on. It forwards playback to a MusicHelper and a
 * SoundHelper that exist only between enable() and disable(). initialize must run before get.
 * While music is off, playMusic only prepares the track, so turning music on later starts it from
 * the helper. The sound toggle gates every effect.
 */
package by.brivenix.terraanimals.presentation.common.data.sound;

import android.content.Context;
import android.content.SharedPreferences;

import by.brivenix.terraanimals.R;

public class SoundManager {

    /**
     * volatile so the unsynchronised null check in initialize sees a fully constructed instance.
     */
    private volatile static SoundManager sInstance;

    private boolean isSoundsEnabled;
    private boolean isMusicEnabled;

    private MusicHelper musicHelper;
    private SoundHelper defaultSoundHelper;
    private SoundSettings soundSettings;

    /**
     * Toggles are read from preferences once here; afterwards the fields are the live copy and
     * each change is written back.
     */
    private SoundManager(Context context) {
        soundSettings = new SoundSettings(context);
        isMusicEnabled = soundSettings.isMusicEnabled();
        isSoundsEnabled = soundSettings.isSoundEnabled();
    }

    /**
     * Double-checked locking creates the instance once; later calls ignore their context.
     */
    public static void initialize(Context context) {
        if (sInstance == null) {
            synchronized (SoundManager.class) {
                if (sInstance == null) {
                    sInstance = new SoundManager(context);
                }
            }
        }
    }

    /**
     * Throws instead of returning null when initialize has not yet run.
     */
    public static SoundManager get() {
        if (sInstance == null) {
            throw new UnsupportedOperationException(SoundManager.class.getSimpleName() + " should be created first!");
        }

        return sInstance;
    }

    /**
     * The tap effect is loaded from a raw resource every time enable() creates a fresh
     * SoundHelper.
     */
    private void configureSounds() {
        defaultSoundHelper.loadSound(DefaultSounds.TAP_SOUND, R.raw.sound_tap);
    }

    /**
     * The music helper releases its player only after its fade-out, while the sound pool is freed
     * at once; both fields are cleared immediately.
     */
    public void disable() {
        if (musicHelper != null) {
            musicHelper.release();
            musicHelper = null;
        }

        if (defaultSoundHelper != null) {
            defaultSoundHelper.release();
            defaultSoundHelper = null;
        }
    }

    /**
     * Creates new helpers, so the music helper holds no track until playMusic is called again.
     */
    public void enable() {
        musicHelper = new MusicHelper();
        defaultSoundHelper = new SoundHelper();
        configureSounds();
    }

    /**
     * The new state is written with apply(), which saves in the background. Turning music on fades
     * in whatever track the helper has prepared or paused, and turning it off fades it out and
     * pauses.
     */
    public void setEnabledMusic(boolean enabledMusic) {
        isMusicEnabled = enabledMusic;
        soundSettings.changeMusicState(isMusicEnabled);

        if (musicHelper != null) {
            if (isMusicEnabled) {
                musicHelper.start();
            } else {
                musicHelper.pause();
            }
        }
    }

    /**
     * Only the flag changes; the next playSound call honours it.
     */
    public void setEnabledSound(boolean enabledSound) {
        isSoundsEnabled = enabledSound;
        soundSettings.changeSoundState(enabledSound);
    }

    /**
     * With music off, the track is still prepared so that setEnabledMusic(true) has something to
     * start.
     */
    public void playMusic(String path) {
        if (musicHelper != null) {
            if (isMusicEnabled) {
                musicHelper.playMusic(path);
            } else {
                musicHelper.prepare(path);
            }
        }
    }

    public void playMusic(int rawRes) {
        if (musicHelper != null) {
            if (isMusicEnabled) {
                musicHelper.playMusic(rawRes);
            } else {
                musicHelper.prepare(rawRes);
            }
        }
    }

    public void playSound(String name) {
        if (isSoundsEnabled && defaultSoundHelper != null) {
            defaultSoundHelper.playSound(name);
        }
    }

    public void pause() {
        if (musicHelper != null) {
            musicHelper.pause();
        }
    }

    /**
     * Restarts only a track that the helper flagged as paused and only while music is enabled, so
     * a pause made while music was off stays in effect.
     */
    public void unPause() {
        if (isMusicEnabled && musicHelper != null && musicHelper.isPaused()) {
            musicHelper.start();
        }
    }

    public boolean isPaused() {
        return musicHelper != null && musicHelper.isPaused();
    }

    public boolean isSoundsEnabled() {
        return isSoundsEnabled;
    }

    public boolean isMusicEnabled() {
        return isMusicEnabled;
    }

    public static class DefaultSounds {
        public static final String TAP_SOUND = "TAP_SOUND";
    }

    private static class SoundSettings {

        /**
         * Name of the private preferences file that holds both toggles.
         */
        private static final String PREF_NAME = "by.brivenix.terraanimals.SOUND_SETTINGS";
        private static final String PREF_MUSIC_ENABLED = "PREF_MUSIC_ENABLED";
        private static final String PREF_SOUND_ENABLED = "PREF_SOUND_ENABLED";

        private final SharedPreferences sharedPreferences;

        public SoundSettings(Context context) {
            sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        public void changeMusicState(boolean enabled) {
            sharedPreferences.edit().putBoolean(PREF_MUSIC_ENABLED, enabled).apply();
        }

        /**
         * A missing key reads as true, so on first run both music and sounds are on.
         */
        public boolean isMusicEnabled() {
            return sharedPreferences.getBoolean(PREF_MUSIC_ENABLED, true);
        }

        public void changeSoundState(boolean enabled) {
            sharedPreferences.edit().putBoolean(PREF_SOUND_ENABLED, enabled).apply();
        }

        public boolean isSoundEnabled() {
            return sharedPreferences.getBoolean(PREF_SOUND_ENABLED, true);
        }
    }
}
