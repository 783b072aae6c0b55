/*
 * Plays one looping background track at a time through a single MediaPlayer and ramps its volume
 * over a fixed fade whenever playback changes. Switching tracks fades the current one out first if
 * it is playing, then resets the player, loads and synchronously prepares the new source, starts
 * it at volume 0 and fades it in to 1. Pause and release also fade out first and act only in the
 * fade's end listener. Only one fade animator exists at a time, and each new fade cancels the
 * running one. After release the player field is null, so every player-touching method does
 * nothing.
 */
package by.brivenix.terraanimals.presentation.common.data.sound;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import by.brivenix.terraanimals.App;
import by.brivenix.terraanimals.domain.ResourcesRepository;
import by.brivenix.terraanimals.utils.AnimationUtils;

import java.io.IOException;

import timber.log.Timber;

public class MusicHelper {

    /**
     * Length of every fade, in both directions, passed straight to the animator factory.
     */
    private static final long FADE_DURATION = 1000;

    /**
     * Set true as soon as pause() begins and false in start(); SoundManager.unPause reads it to
     * decide whether to restart playback.
     */
    private boolean isPaused;
    private Animator volumeAnimator;
    /**
     * Last volume written through setVolume; each fade starts from it, so a fade interrupted at
     * 0.4 resumes from 0.4 rather than from 0 or 1.
     */
    private volatile float volume;

    private MediaPlayer mediaPlayer;

    public MusicHelper() {
        mediaPlayer = new MediaPlayer();
    }

    /**
     * While a track is playing, the switch waits for the fade-out to finish; otherwise the new
     * track starts at once.
     */
    public void playMusic(String path) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                this.fadeOut(new AnimationUtils.CustomAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        playMusicInner(path);
                    }
                });
            } else {
                playMusicInner(path);
            }
        }
    }

    /**
     * reset() returns the player to its idle state, which setDataSource requires before a new
     * source can be set; start() then fades the new track in from silence.
     */
    private void playMusicInner(String path) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            setDataSource(path);
            start();
        }
    }

    /**
     * Same fade-then-switch flow as the path overload, for a raw resource id.
     */
    public void playMusic(int rawRes) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                this.fadeOut(new AnimationUtils.CustomAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        playMusicInner(rawRes);
                    }
                });
            } else {
                playMusicInner(rawRes);
            }
        }
    }

    private void playMusicInner(int rawRes) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            setDataSource(rawRes);
            start();
        }
    }

    /**
     * Loads and prepares a track without starting it, so a later start() can play it; SoundManager
     * uses this while music is disabled.
     */
    public void prepare(String path) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            setDataSource(path);
        }
    }

    public void prepare(int rawRes) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            setDataSource(rawRes);
        }
    }

    /**
     * The player is muted before start() so no sound plays until the fade-in's first frame; the
     * fade itself ramps from the volume field up to 1.
     */
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.start();
            isPaused = false;
            fadeIn();
        }

    }

    /**
     * Does nothing unless the player is actually playing, so pausing twice or pausing an idle
     * player changes no state.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Flagged at once, so a resume during the fade-out restarts the music.
            isPaused = true;
            this.fadeOut(new AnimationUtils.CustomAnimationListener() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A start() during the fade cancels it; the music then plays on.
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mediaPlayer != null && !cancelled) {
                        mediaPlayer.pause();
                    }
                }
            });
        }
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Release waits for the fade-out; until it ends the player field is still set, so calls made
     * during the fade still reach the player.
     */
    public void release() {
        if (mediaPlayer != null) {
            this.fadeOut(new AnimationUtils.CustomAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            });
        }
    }

    /**
     * Called on every animation frame as well as directly; fades keep the value between 0 and 1.
     */
    public void setVolume(float volumeValue) {
        if (mediaPlayer != null) {
            this.volume = volumeValue;
            mediaPlayer.setVolume(volumeValue, volumeValue);
        }
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Cancelling the running fade first keeps two animators from writing the volume at once. A
     * cancelled fade-out still runs its end listener; pause's listener then leaves the player on.
     */
    private void fadeOut(Animator.AnimatorListener listener) {
        cancelFade();
        volumeAnimator = AnimationUtils.createOfFloatAnimator(volume, 0f,
                FADE_DURATION,
                this::onAnimationUpdate, listener
        );
        volumeAnimator.start();
    }

    private void fadeIn() {
        cancelFade();
        volumeAnimator = AnimationUtils.createOfFloatAnimator(volume, 1f,
                FADE_DURATION,
                this::onAnimationUpdate, null
        );
        volumeAnimator.start();
    }

    /**
     * Each frame's animated float goes through setVolume, so the volume field always matches what
     * the player was last given.
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        if (mediaPlayer != null) {
            setVolume((float) animation.getAnimatedValue());
        }
    }

    /**
     * Only a started animator is cancelled, so an already finished fade does not fire its listener
     * a second time.
     */
    private void cancelFade() {
        if (volumeAnimator != null && volumeAnimator.isStarted()) {
            volumeAnimator.cancel();
        }
    }

    /**
     * A null path is ignored. Paths containing the asset prefix are opened from the app's assets
     * with the prefix removed; any other path is handed to MediaPlayer as is.
     */
    private void setDataSource(String path) {
        if (mediaPlayer == null || path == null) {
            return;
        }

        try {
            if (path.contains(ResourcesRepository.ASSET_PREFIX)) {
                AssetFileDescriptor fd = App.get().getResources().getAssets()
                        .openFd(path.replaceAll(ResourcesRepository.ASSET_PREFIX, ""));
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                mediaPlayer.setDataSource(path);
            }

            // Looping is set before the blocking prepare(); on IOException the error is only
            // logged and the player stays without a usable source.
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
        } catch (IOException e) {
            Timber.e("can't set data source from rawRes %s", path);
        }
    }

    /**
     * Raw resources are opened as a descriptor range inside the app package; if no descriptor
     * comes back, the player is left untouched.
     */
    private void setDataSource(int rawRes) {
        AssetFileDescriptor afd = App.get().getResources().openRawResourceFd(rawRes);

        if (mediaPlayer != null && afd != null) {
            try {
                mediaPlayer.setDataSource(
                        afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                afd.close();

                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
            } catch (IOException e) {
                Timber.e("can't set data source from rawRes %d", rawRes);
            }
        }
    }
}
