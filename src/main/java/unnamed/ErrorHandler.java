/*
 * On a MediaPlayer error, forwards the codes to the PlaybackListener if one is set, then clears
 * prepared and releases the player. Returning true marks the error as handled, so MediaPlayer does
 * not also call the completion listener.
 */
package unnamed;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;

class ErrorHandler implements OnErrorListener {

    final AudioPlayer player;

    ErrorHandler(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (player.listener != null) {
            AppLogger.d("AudioPlayer", "MediaPlayer | onError = " + what);
            player.listener.onError(mp, what, extra);
        }
        player.prepared = false;
        player.release();

        return true;
    }
}
