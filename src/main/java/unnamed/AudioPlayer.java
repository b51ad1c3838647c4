/*
 * Wraps one MediaPlayer in a lazily created singleton that plays audio from assets. load resets
 * the player and prepares a source synchronously, start and stop drive playback, and release frees
 * the player and clears the singleton so the next getInstance builds a new one. The completion and
 * error handlers release the player themselves and then forward events to the PlaybackListener.
 * The prepared flag records whether the last load succeeded; stop and errors clear it.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import java.io.IOException;

public class AudioPlayer {
    private static AudioPlayer instance = null;

    private MediaPlayer          player;

    PlaybackListener listener;

    boolean prepared;

    private AudioPlayer() {
        player = new MediaPlayer();

        prepared = false;
    }

    public static AudioPlayer getInstance() {
        synchronized (AudioPlayer.class) {
            if (instance == null) {
                instance = new AudioPlayer();
            }

            return instance;
        }
    }

    /**
     * reset returns the player to idle, so a new source can be set on every call. prepare blocks
     * until the source is ready, and any exception leaves prepared false.
     */
    public void load(AssetFileDescriptor afd) {
        synchronized (this) {
            try {
                player.reset();
                player.setOnPreparedListener(null);
                player.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepare();

                player.setOnCompletionListener(completionListener);
                player.setOnErrorListener(errorListener);

                prepared = true;
            } catch (IOException e) {
                e.printStackTrace();
                prepared = false;
            } catch (Exception e) {
                e.printStackTrace();
                prepared = false;
            }
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * On an exception the player is released, so a caller must getInstance and load again.
     */
    public void start() {
        synchronized (this) {
            if (instance != null) {
                try {
                    player.start();
                } catch (Exception e) {
                    AppLogger.d("AudioPlayer", "start error");
                    release();
                }
            }
        }
    }

    public void stop() {
        synchronized (this) {
            if (instance != null) {
                try {
                    player.stop();
                } catch (Exception e) {
                    AppLogger.d("AudioPlayer", "stop error");
                }
                prepared = false;
            }
        }
    }

    /**
     * Acts only while this is the current singleton, so a second call does nothing. stop re-enters
     * the same lock, which Java monitors allow.
     */
    public void release() {
        synchronized (this) {
            if (instance == this) {
                stop();
                player.release();
                instance = null;
            }
        }
    }

    public boolean isPlaying() {
        return instance != null ? player.isPlaying() : false;
    }

    /**
     * Field initializers run before the constructor body, so each handler captures this player.
     */
    OnCompletionListener completionListener = new CompletionHandler(this);

    OnPreparedListener preparedListener = new PreparedHandler(this);

    OnErrorListener errorListener = new ErrorHandler(this);

}
