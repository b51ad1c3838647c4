/*
 * Accepts touch events, optionally tied to a key and pointer id, and reports a name.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchEventSink
{
    void handleTouch(MotionEvent event);
    void handleTouchAt(Key key, MotionEvent event, int pointerId);
    String getName();
}
