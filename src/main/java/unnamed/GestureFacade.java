/*
 * Wraps a TouchGestureHandler built from the given context and callback, and passes every call to
 * it unchanged. Callers set the bounds and the long-press, double-tap, reset and swipe switches,
 * and feed touch events, through this one object. The handler is created once and kept in the
 * protected field.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

public class GestureFacade
{
    protected TouchGestureHandler gesture;

    public GestureFacade(Context context, GestureCallback callback)
    {
        gesture = new TouchGestureHandler(context, callback);
    }

    public void reset()
    {
        gesture.reset();
    }

    public void setBounds(RectF bounds)
    {
        gesture.setBounds(bounds);
    }

    public void setLongPressEnabled(boolean enabled)
    {
        gesture.setLongPressEnabled(enabled);
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        return gesture.onTouchEvent(event);
    }

    public void setDoubleTapEnabled(boolean enabled)
    {
        gesture.setDoubleTapEnabled(enabled);
    }

    public void setResetEnabled(boolean resetEnabled)
    {
        gesture.setResetEnabled(resetEnabled);
    }

    public void setSwipeEnabled(boolean swipeEnabled)
    {
        gesture.setSwipeEnabled(swipeEnabled);
    }
}
