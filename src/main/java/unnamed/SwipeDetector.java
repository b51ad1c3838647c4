/*
 * Classifies a drag as a swipe from GestureDetector scroll callbacks. Each scroll measures the
 * average velocity in pixels per millisecond since the down. The gesture is rejected for good once
 * a step turns away from that velocity or the slowest speeds seen drop too low. Otherwise the
 * first direction whose thresholds are met is offered to the listener. A swipe the listener
 * accepts holds until the next down or reset, so later scrolls and the fling are claimed without
 * further checks.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeDetector extends GestureDetector.SimpleOnGestureListener
{
    private SwipeListener listener;
    /**
     * These hold the smallest absolute x and y velocities seen; onDown sets them large so the
     * first scroll always lowers them.
     */
    private float minAbsDx = Float.MAX_VALUE;
    private float minAbsDy = Float.MAX_VALUE;
    /**
     * rejected stops evaluation for the rest of the gesture; swiped records a swipe the listener
     * accepted.
     */
    private boolean rejected;
    private boolean swiped;
    private boolean enabled;
    private long downTime;
    private long lastScrollTime;

    public SwipeDetector(SwipeListener listener, boolean enabled)
    {
        this.listener = listener;
        this.enabled = enabled;
    }

    public void reset()
    {
        rejected = false;
        swiped = false;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        minAbsDx = Integer.MAX_VALUE;
        minAbsDy = Integer.MAX_VALUE;
        downTime = e.getEventTime();
        lastScrollTime = downTime;
        rejected = false;
        swiped = false;
        // Returning false leaves the down itself unclaimed.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // A fling is claimed only if scrolling already produced an accepted swipe; its velocities
        // are unused.
        return swiped;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        boolean result = true;

        if (rejected)
        {
            result = false;
        }
        else if (swiped)
        {
            result = true;
        }
        else
        {
            if (null != e1 && null != e2)
            {
                float diffX = Math.abs(e1.getX() - e2.getX());
                // Distances are measured from the down event e1, not from the previous scroll.
                float diffY = Math.abs(e1.getY() - e2.getY());

                // Nothing is decided until the finger is at least 60 px from the start
                // horizontally or 40 px vertically, so the gesture stays open.
                if (isSmallMove(diffX, diffY))
                {
                    result = false;
                }
                else
                {
                    long scrollTime = e2.getEventTime();
                    long deltaFingerTime = scrollTime - downTime;
                    long deltaListenerTime = scrollTime - lastScrollTime;
                    float vx, vy;

                    // Zero spans are raised to 1 ms so the divisions below never divide by zero.
                    if (0 == deltaFingerTime)
                    {
                        deltaFingerTime = 1;
                    }

                    if (0 == deltaListenerTime)
                    {
                        deltaListenerTime = 1;
                    }

                    vx = (e2.getX() - e1.getX()) / deltaFingerTime;
                    vy = (e2.getY() - e1.getY()) / deltaFingerTime;

                    // projX + projY is the dot product of the average velocity with the latest
                    // step's rate: the negated scroll distance over the time since the last
                    // accepted scroll. Dividing by the sum of the absolute terms gives a ratio
                    // from -1 to 1. An average (1, 0) with a step of (-5, 0) gives -1. If both
                    // terms are zero, the ratio is NaN, which fails the comparison, so the step
                    // passes.
                    float projX = vx * (-distanceX / deltaListenerTime);
                    float projY = -distanceY / deltaListenerTime * vy;

                    // reject when the latest step does not follow the overall gesture direction
                    if ((projX + projY) / (Math.abs(projY) + Math.abs(projX)) < 0.8)
                    {
                        rejected = true;
                        result = false;
                    }
                    else
                    {
                        float absVx = Math.abs(vx);
                        float absVy = Math.abs(vy);

                        if (absVx < minAbsDx)
                        {
                            minAbsDx = absVx;
                        }

                        if (absVy < minAbsDy)
                        {
                            minAbsDy = absVy;
                        }

                        // Rejects once the slowest x speed has fallen under 0.3 and the slowest y
                        // speed under 0.2, even if they were seen on different scrolls.
                        if (minAbsDx < 0.3f && minAbsDy < 0.2f)
                        {
                            rejected = true;
                            result = false;
                        }
                        else
                        {
                            // Directions are tried as right, left, up, then down. A horizontal
                            // swipe needs |vx| over 0.7 and |vy| under 0.45; a vertical one needs
                            // |vy| over 0.45 and |vx| under 0.7. For example, vx 0.9 and vy 0.1
                            // give RIGHT. Positive vy reports UP and negative reports DOWN. With
                            // enabled false nothing is offered, and swiped stays false.
                            if (vx > 0.7f && absVy < 0.45f)
                            {
                                if (enabled)
                                {
                                    if (listener.onSwipe(Direction.RIGHT))
                                    {
                                        swiped = true;
                                    }
                                }
                            }
                            else
                            {
                                if (vx < -0.7f && absVy < 0.45f)
                                {
                                    if (enabled)
                                    {
                                        if (listener.onSwipe(Direction.LEFT))
                                        {
                                            swiped = true;
                                        }
                                    }
                                }
                                else if (vy > 0.45f && absVx < 0.7f)
                                {
                                    if (enabled)
                                    {
                                        if (listener.onSwipe(Direction.UP))
                                        {
                                            swiped = true;
                                        }
                                    }
                                }
                                else if (vy < -0.45f && absVx < 0.7f)
                                {
                                    if (enabled)
                                    {
                                        if (listener.onSwipe(Direction.DOWN))
                                        {
                                            swiped = true;
                                        }
                                    }
                                }
                            }

                            // Only scrolls that pass both rejection tests advance lastScrollTime,
                            // so the next step's rate is measured from here.
                            lastScrollTime = scrollTime;

                            // This scroll is claimed only once a swipe has been accepted.
                            result = swiped;
                        }
                    }
                }
            }
            else
            {
                // A scroll missing either event is unclaimed and leaves all state unchanged.
                result = false;
            }
        }

        return result;
    }


    private boolean isSmallMove(float dx, float dy)
    {
        return dx < 60 && dy < 40;
    }

}
