/*
 * Drives a RotatingBitmap. Each message advances the owner's angle by step, modulo 360, calls its
 * listener's onTouchEnd and posts the next message after the owner's delay.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class RotateHandler extends Handler {
    final RotatingBitmap owner;

    RotateHandler(RotatingBitmap owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.angle += owner.step;
        owner.angle %= 360;
        owner.listener.onTouchEnd();
        sendEmptyMessageDelayed(0, owner.delay);
    }
}
