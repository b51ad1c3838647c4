/*
 * Logs the MediaPlayer prepared event and forwards it to the AudioPlayer's PlaybackListener when
 * one is set.
 */
package unnamed;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;

class PreparedHandler implements OnPreparedListener {

    final AudioPlayer player;

    PreparedHandler(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        AppLogger.d("AudioPlayer", "MediaPlayer | onPrepared");
        if (player.listener != null) {
            player.listener.onPrepared(mp);
        }
    }
}
