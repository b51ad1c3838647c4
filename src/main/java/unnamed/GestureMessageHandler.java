/*
 * Runs the delayed messages that TouchGestureHandler posts, reading and writing the owner's fields
 * directly. Message 1 marks a long press and reports it, 2 polls the repeat state, and 4 and 5
 * report the repeat and tap timeouts.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

class GestureMessageHandler extends Handler
{
    final TouchGestureHandler owner;

    GestureMessageHandler(TouchGestureHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1:
            // Setting longPressed makes the owner skip swipe detection on the up and send moves to
            // onLongPressMove.
            owner.longPressed = true;
            owner.callback.onLongPress((MotionEvent) (msg.obj));
            break;

        case 2:
            // While double tap is on and a down event is still held, message 2 posts itself again
            // every 50 ms as long as the callback reports repeating. Once repeating stops, the tap
            // timeout follows 900 ms later.
            if (owner.doubleTapEnabled)
            {
                boolean repeating = owner.callback.isRepeating();

                if (owner.lastDownEvent != null)
                {
                    if (repeating)
                    {
                        sendEmptyMessageDelayed(2, 50);
                    }
                    else
                    {
                        sendEmptyMessageDelayed(5, 900);
                    }
                }
            }
            break;

        case 4:
            owner.callback.onRepeatTimeout();
            break;

        case 5:
            owner.callback.onTapTimeout();
            break;

        default:
            break;
        }


    }
}
