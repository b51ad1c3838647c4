/*
 * Turns one touch stream into gesture callbacks. A down stores a copy and starts either the
 * double-tap poll or the long-press timer. A move reports a long-press move, an out-of-bounds
 * swipe or a plain move. An up stops the timers and, when enabled, reports a swipe measured from
 * the stored down, then a release and, if reset is enabled, a later repeat timeout. The timers are
 * messages on a GestureMessageHandler that reads and writes this object's fields, so it shares the
 * long-press flag and the held down event.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

public class TouchGestureHandler extends SwipeGestureDetector
{
    protected RectF bounds;
    protected GestureCallback callback;
    protected MotionEvent lastDownEvent;
    protected boolean longPressed;
    protected boolean longPressEnabled;
    protected boolean doubleTapEnabled;
    protected boolean resetEnabled;
    protected boolean swipeEnabled;

    /**
     * The no-argument Handler binds to the constructing thread's Looper and throws if there is
     * none; its delayed messages run on that thread.
     */
    private Handler handler = new GestureMessageHandler(this);

    public TouchGestureHandler(Context context, GestureCallback callback)
    {
        super(context, callback);

        this.callback = callback;

        initBounds(context);
    }

    private void initBounds(Context context)
    {
        // Starts empty; setBounds copies into this same instance.
        bounds = new RectF();
    }

    protected Direction directionOf(float x, float y)
    {
        // Compares the slope from the bounds' center: a ratio above -1 and up to 1 is horizontal,
        // anything else vertical. A point 30 right and 10 below gives 1/3 and RIGHT; 10 right and
        // 30 above gives -3 and UP. A zero dx becomes Float.MIN_VALUE, which gives a huge or
        // infinite ratio and a vertical result, except at the exact center, which yields LEFT.
        float deltaX = x - bounds.centerX();
        float deltaY = y - bounds.centerY();

        float r = deltaY / (deltaX == 0 ? Float.MIN_VALUE : deltaX);

        if (r > -1 && r <= 1)
        {
            return (deltaX > 0) ? Direction.RIGHT : Direction.LEFT;
        }
        else
        {
            return (deltaY > 0) ? Direction.DOWN : Direction.UP;
        }
    }

    public void reset()
    {
        // Stops all four timer messages and clears the long-press flag and the held down event.
        handler.removeMessages(2);
        handler.removeMessages(5);
        handler.removeMessages(1);
        handler.removeMessages(4);

        longPressed = false;
        lastDownEvent = null;
    }

    public void setBounds(RectF bounds)
    {
        this.bounds.set(bounds);
    }

    public void setLongPressEnabled(boolean enabled)
    {
        longPressEnabled = enabled;
    }

    @Override
    protected boolean isInside(RectF rectF, float x, float y)
    {
        return rectF.left <= x && x <= rectF.right && rectF.top <= y && y <= rectF.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        Message msg;

        float y = event.getY();
        float x = event.getX();

        // Without swipe mode, a finger more than 40 px above the top ends the gesture as a cancel.
        if (!swipeEnabled)
        {
            if (y < -40)
            {
                action = MotionEvent.ACTION_CANCEL;
            }
        }
        switch (action)
        {
        // Cancel and any unlisted action value land here, including pointer actions, since
        // getAction keeps their index bits.
        default:
            callback.onReset();
            lastDownEvent = null;
            reset();
            break;

        case MotionEvent.ACTION_DOWN:
        {
            // The copy is kept only when enabled or double tap can use it, and the previous copy
            // is recycled first.
            if (enabled || doubleTapEnabled)
            {
                if (lastDownEvent != null)
                {
                    lastDownEvent.recycle();
                    lastDownEvent = null;
                }

                lastDownEvent = MotionEvent.obtain(event);
            }

            // A new down stops any repeat timeout still pending from the last release.
            handler.removeMessages(4);
            callback.onDown(event);
            longPressed = false;

            // Double tap takes priority: while it is on, no long-press timer starts, and the poll
            // begins after 500 ms. Long press fires after 800 ms with its own copy of the down in
            // msg.obj.
            if (doubleTapEnabled)
            {
                handler.removeMessages(2);
                handler.removeMessages(5);

                handler.sendEmptyMessageDelayed(2, 500);
            }
            else if (longPressEnabled)
            {
                handler.removeMessages(1);

                msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = MotionEvent.obtain(event);

                handler.sendMessageDelayed(msg, 800);
            }

            break;
        }

        case MotionEvent.ACTION_UP:
        {
            // Stopping messages 2 and 5 keeps the poll and the tap timeout from firing after the
            // finger lifts.
            handler.removeMessages(2);
            handler.removeMessages(5);

            // Uses the same order and 50 px thresholds as the superclass, but measures from the
            // held down with no time limit and skips this after a long press.
            if (!longPressed && enabled && (lastDownEvent != null))
            {
                float deltaX = (x - lastDownEvent.getX());
                float deltaY = (y - lastDownEvent.getY());

                if (deltaX > minDistance && Math.abs(deltaY) < maxDrift)
                {
                    callback.onSwipe(event, Direction.RIGHT);
                }
                else if (deltaX < minDistance * -1 && Math.abs(deltaY) < maxDrift)
                {
                    callback.onSwipe(event, Direction.LEFT);
                }
                else if (Math.abs(deltaX) < maxDrift && deltaY > minDistance)
                {
                    callback.onSwipe(event, Direction.DOWN);
                }
                else if (Math.abs(deltaX) < maxDrift && deltaY < minDistance * -1)
                {
                    callback.onSwipe(event, Direction.UP);
                }
                else if (deltaX > minDistance)
                {
                    callback.onSwipe(event, Direction.RIGHT);
                }
                else if (deltaX < minDistance * -1)
                {
                    callback.onSwipe(event, Direction.LEFT);
                }
                else if (deltaY > minDistance)
                {
                    callback.onSwipe(event, Direction.DOWN);
                }
                else if (deltaY < minDistance * -1)
                {
                    callback.onSwipe(event, Direction.UP);
                }
            }

            handler.removeMessages(1);
            // Cleared so the next stream starts over; if a move arrives first while enabled, it
            // seeds the held event.
            lastDownEvent = null;
            callback.onRelease();

            if (resetEnabled)
            {
                // onRepeatTimeout follows 700 ms after the release unless a new down comes first.
                handler.sendEmptyMessageDelayed(4, 700);
            }
            break;
        }

        case MotionEvent.ACTION_MOVE:
        {
            if (enabled && (lastDownEvent == null))
            {
                lastDownEvent = MotionEvent.obtain(event);
            }

            // A long press takes the move first, then swipe mode, then the plain move. In swipe
            // mode a move inside bounds reports nothing. Each move outside bounds stops the
            // long-press and tap timers and reports a swipe toward the finger, again on every such
            // move.
            if (longPressed)
            {
                callback.onLongPressMove(event);
            }
            else if (swipeEnabled)
            {
                if (!isInside(bounds, x, y))
                {
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    handler.removeMessages(5);

                    callback.onSwipe(event, directionOf(x, y));
                }
            }
            else
            {
                callback.onMove(event);
            }

            break;
        }
        }

        // always consume
        return true;
    }

    public void setDoubleTapEnabled(boolean doubleTapEnabled)
    {
        this.doubleTapEnabled = doubleTapEnabled;
    }

    public void setResetEnabled(boolean resetEnabled)
    {
        this.resetEnabled = resetEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled)
    {
        this.swipeEnabled = swipeEnabled;
    }
}
