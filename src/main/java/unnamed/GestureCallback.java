/*
 * Receives what the touch gesture handler reports: down, move, swipe, long press, release and
 * timer timeouts, plus slip directions through SlipListener.
 */
package unnamed;

import android.view.MotionEvent;

public interface GestureCallback extends SlipListener
{
    void onRelease();
    void onDown(MotionEvent event);
    void onSwipe(MotionEvent event, Direction direction);
    void onReset();
    void onLongPress(MotionEvent event);
    boolean isRepeating();
    void onMove(MotionEvent event);
    void onTapTimeout();
    void onLongPressMove(MotionEvent event);
    void onRepeatTimeout();
}
