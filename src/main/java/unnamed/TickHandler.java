/*
 * Advances a LoadingIndicator's frame index on each message, calls its host's onTouchEnd, and
 * posts the next message after the owner's delay.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class TickHandler extends Handler {
    final LoadingIndicator owner;

    TickHandler(LoadingIndicator owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.currentIndex ++;
        owner.host.onTouchEnd();
        sendEmptyMessageDelayed(0, owner.delay);
    }
}
