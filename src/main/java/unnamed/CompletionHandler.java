/*
 * Releases the AudioPlayer when playback ends and only then tells its PlaybackListener. The
 * listener therefore sees a cleared singleton and must call getInstance and load again to replay.
 */
package unnamed;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

class CompletionHandler implements OnCompletionListener {

    final AudioPlayer player;

    CompletionHandler(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AppLogger.d("AudioPlayer", "MediaPlayer | onCompletion");
        player.release();
        if (player.listener != null) {
            player.listener.onCompletion(mp);
        }
    }
}
