/*
 * Detects a quick flick from the down, or from the first move if no down was recorded, to the up.
 * If the up comes within maxSwipeTime ms and the travel passes minDistance, the listener's onSlip
 * gets one direction. Nothing is recorded or reported while enabled is false; it starts false and
 * nothing in this class sets it. onTouchEvent always returns false.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

public class SwipeGestureDetector
{
    protected boolean enabled;
    protected long downTime;
    protected float maxDrift;
    protected float minDistance;
    /**
     * Milliseconds between down and up within which a release still counts as a swipe.
     */
    protected int maxSwipeTime = 100;
    protected SlipListener listener;
    protected TouchPoint downPoint;

    public SwipeGestureDetector(Context context, SlipListener listener)
    {
        // Both are 50 px. In the straight checks, travel must pass minDistance on one axis while
        // staying under maxDrift on the other.
        maxDrift = 50;
        minDistance = 50;
        this.listener = listener;
    }

    protected boolean isInside(RectF rectF, float x, float y)
    {
        // The rectangle's edges count as inside.
        return rectF.left <= x && x <= rectF.right && rectF.top <= y && y <= rectF.bottom;
    }

    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean result = false;
        TouchPoint point = TouchPoint.fromMotionEvent(ev);
        int action = point.getAction();
        float y = point.getY();
        float x = point.getX();

        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
            if (enabled)
            {
                downPoint = TouchPoint.copyOf(point);
                // Timed with the wall clock when each event is handled, not with the events' own
                // timestamps.
                downTime = System.currentTimeMillis();
            }
            break;

        case MotionEvent.ACTION_UP:
        {
            if (enabled && (downPoint != null) && System.currentTimeMillis() - downTime < maxSwipeTime)
            {
                float deltaX = (x - downPoint.getX());
                float deltaY = (y - downPoint.getY());

                // Straight swipes are tried first. If none fits, the fallbacks take the first axis
                // past minDistance, x before y. For example, dx = 80 and dy = 70 fails every
                // straight test and falls back to RIGHT. Positive dy reports DOWN here.
                if (deltaX > minDistance && Math.abs(deltaY) < maxDrift)
                {
                    listener.onSlip(Direction.RIGHT);
                }
                else if (deltaX < minDistance * -1 && Math.abs(deltaY) < maxDrift)
                {
                    listener.onSlip(Direction.LEFT);
                }
                else if (Math.abs(deltaX) < maxDrift && deltaY > minDistance)
                {
                    listener.onSlip(Direction.DOWN);
                }
                else if (Math.abs(deltaX) < maxDrift && deltaY < minDistance * -1)
                {
                    listener.onSlip(Direction.UP);
                }
                else if (deltaX > minDistance)
                {
                    listener.onSlip(Direction.RIGHT);
                }
                else if (deltaX < minDistance * -1)
                {
                    listener.onSlip(Direction.LEFT);
                }
                else if (deltaY > minDistance)
                {
                    listener.onSlip(Direction.DOWN);
                }
                else if (deltaY < minDistance * -1)
                {
                    listener.onSlip(Direction.UP);
                }
            }
            break;
        }

        case MotionEvent.ACTION_MOVE:
            // A stream with no down recorded while enabled starts its point and timer at the first
            // move.
            if (enabled && (downPoint == null))
            {
                downPoint = TouchPoint.copyOf(point);
                downTime = System.currentTimeMillis();
            }

            break;
        }

        return result;
    }
}
