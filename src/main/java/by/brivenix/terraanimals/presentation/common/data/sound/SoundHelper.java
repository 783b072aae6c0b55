/*
 * Keeps short sound effects in a SoundPool, indexed by caller-chosen names. Each effect is loaded
 * once from an asset-prefixed path, a plain file path or a raw resource, and the pool id it gets
 * is stored under its name. playSound looks that id up and plays it once at full volume, but only
 * while SoundManager reports sounds as enabled. After release the pool is null and every method
 * does nothing.
 */
package by.brivenix.terraanimals.presentation.common.data.sound;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import by.brivenix.terraanimals.App;
import by.brivenix.terraanimals.domain.ResourcesRepository;

import java.io.IOException;
import java.util.HashMap;

import timber.log.Timber;

public class SoundHelper {

    /**
     * At most one effect plays at a time.
     */
    private static final int MAX_STEAMS = 1;

    private SoundPool soundPool;
    private HashMap<String, Integer> sounds;

    public SoundHelper() {
        sounds = new HashMap<>();

        // From Lollipop the builder tags the stream as game audio; older versions use the music
        // stream through the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(
                            new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .setUsage(AudioAttributes.USAGE_GAME).build()
                    )
                    .setMaxStreams(MAX_STEAMS)
                    .build();
        } else {
            soundPool = new SoundPool(MAX_STEAMS, AudioManager.STREAM_MUSIC, 0);
        }
    }

    /**
     * SoundPool loads asynchronously, so a sound played right after loading may not be heard yet.
     * A repeated name overwrites the stored id, and a failed asset open stores nothing, so
     * playSound then ignores that name.
     */
    public void loadSound(String name, String path) {
        if (soundPool != null && path != null) {
            Integer soundId = null;

            if (path.contains(ResourcesRepository.ASSET_PREFIX)) {
                try {
                    AssetFileDescriptor fd = App.get().getResources().getAssets()
                            .openFd(path.replaceAll(ResourcesRepository.ASSET_PREFIX, ""));
                    soundId = soundPool.load(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength(), 1);
                    fd.close();
                } catch (IOException e) {
                    Timber.e("can't load %s", path);
                }
            } else {
                soundId = soundPool.load(path, 1);
            }

            if (soundId != null) {
                sounds.put(name, soundId);
            }
        }
    }

    public void loadSound(String name, int rawRes) {
        if (soundPool != null) {
            // The raw-resource load is stored unconditionally, with no error path.
            sounds.put(name, soundPool.load(App.get(), rawRes, 1));
        }
    }

    /**
     * Arguments are full left and right volume, priority 1, no repeat (loop 0) and normal rate;
     * unknown names are skipped.
     */
    public void playSound(String name) {
        if (soundPool != null && SoundManager.get().isSoundsEnabled()) {
            Integer soundId = sounds.get(name);
            if (soundId != null) {
                soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
            }
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
