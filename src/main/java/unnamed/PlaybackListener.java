/*
 * Callbacks that AudioPlayer's handlers forward from its MediaPlayer to the app.
 */
package unnamed;

import android.media.MediaPlayer;

public interface PlaybackListener {

    public void onCompletion(MediaPlayer mp);

    public void onPrepared(MediaPlayer mp);

    public void onError(MediaPlayer mp, int what, int extra);
}
