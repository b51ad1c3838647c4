/*
 * A down picks a target with findTarget: containment among the host's visible items first,
 * otherwise the nearest item. Moves can pass the stream to another key unless the current key is
 * sliding, and up and cancel end it. On a pad theme the view sees each event first, and this class
 * acts only when the view declines it or the host reports 23 pages. A remembered loop key is told
 * to finish when another key is pressed.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * Routes one touch stream to a KeyController; current receives the stream. Once a drag passes the
 * touch slop, moves become scroll callbacks instead.
 */
public class TouchDispatcher
{
    static final String TAG = TouchDispatcher.class.getSimpleName();

    protected InputView view;
    protected KeyController current;
    protected LayoutHost host;
    /**
     * The last loop key pressed on a down. It is kept after release so a later down on another key
     * can call finishLoop on it.
     */
    protected KeyController pressedTarget;
    protected boolean dragEnabled;
    /**
     * Once set, moves scroll instead of reaching keys until the next down, and the release reaches
     * no key.
     */
    protected boolean moved;
    protected int downX;
    protected int downY;
    protected int lastX;
    protected int lastY;
    /**
     * Stored squared so the slop test compares squared distances without a square root.
     */
    protected int touchSlopSquared;

    protected TouchCallback listener;

    public TouchDispatcher(Context context, LayoutHost host)
    {
        this.host = host;

        final ViewConfiguration configuration = ViewConfiguration.get(context);

        int touchSlop = configuration.getScaledTouchSlop();

        this.touchSlopSquared = touchSlop * touchSlop;
    }

    protected KeyController findTarget(int x, int y)
    {
        // Only indices from getFirstIndex up to, but not including, getLastIndex are scanned. The
        // first containing child by index wins; otherwise the child nearest its rectangle is
        // returned, so a touch in a gap still lands on a key. The result is null only with no item
        // list or an empty range.
        List items = host.getItems();

        if (items != null)
        {
            for (int i = host.getFirstIndex(); i < host.getLastIndex(); i++)
            {
                KeyController child = (KeyController) items.get(i);

                if (FocusGeometry.containsPoint(child.getLayoutParams(), x, y))
                {
                    return child;
                }
            }

            KeyController nearest = null;

            float minDist = Float.MAX_VALUE;
            float dist;

            for (int i = host.getFirstIndex(); i < host.getLastIndex(); i++)
            {
                KeyController child = (KeyController) items.get(i);

                dist = FocusGeometry.distanceToRect(child.getLayoutParams(), x, y);

                if (dist < minDist)
                {
                    minDist = dist;
                    nearest = child;
                }
            }

            return nearest;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Unlike cancel, this calls resetState rather than restoreState on the key.
     */
    public void reset()
    {

        if (current != null)
        {
            current.resetState();
            current = null;
        }
    }

    /**
     * isMove false means a down: it records the start point for the slop test and clears moved.
     * Only a target whose handleMotion returns true becomes current.
     */
    protected void dispatch(int x, int y, MotionEvent event, boolean isMove)
    {
        KeyController targetKey;

        if (isMove)
        {
            // A sliding key keeps the stream wherever the finger goes.
            if (current.hasSlip())
            {
                current.handleMotion(event);
            }
            else if ((targetKey = findTarget(x, y)) != current && targetKey != null)
            {
                // The old key is restored before the move is offered to the new one. If the new
                // key declines, current becomes null, and later moves are ignored until the next
                // down because moves are dispatched only when there is a current key.
                current.restoreState();

                if (targetKey.handleMotion(event))
                {
                    current = targetKey;
                }
                else
                {
                    current = null;
                }
            }
        }
        else
        {
            downX = x;
            downY = y;
            moved = false;

            if ((targetKey = findTarget(x, y)) != null && targetKey.handleMotion(event))
            {
                current = targetKey;

                // Pressing a different key while a loop key is remembered ends that loop first.
                if ((pressedTarget != null) && (pressedTarget != current))
                {
                    pressedTarget.finishLoop();
                }

                if (targetKey.isLoopKey())
                {
                    pressedTarget = targetKey;
                }
                else
                {

                    pressedTarget = null;
                }
            }
        }
    }

    public void setView(InputView view)
    {
        this.view = view;
    }

    public void setListener(TouchCallback listener)
    {
        this.listener = listener;
    }

    public void setDragEnabled(boolean dragEnabled)
    {
        this.dragEnabled = dragEnabled;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // The checks short-circuit, so view.onTouch runs only on a pad theme, and setView must
        // have been called before the first event there. Events the view takes are skipped here
        // but still return true.
        if (!ThemeManager.getInstance().isAndroidPad() || !view.onTouch(event) || host.getPageCount() == 23)
        {
            if(current!=null&&!current.hasSlip())
            {
                // Unless the key is sliding, a finger more than 40 px above the top turns any
                // action into a cancel. The event handed to the key still keeps its original
                // action.
                if (y < -40)
                {
                	action = MotionEvent.ACTION_CANCEL;
                }
            }
            
            switch (action)
            {
            case MotionEvent.ACTION_DOWN:
                dispatch(x, y, event, false);
                break;

            case MotionEvent.ACTION_MOVE:
                // The first move beyond the slop from the down point switches to scrolling and
                // restores the current key's state.
                if (dragEnabled && !moved)
                {
                    final int dx = x - downX;
                    final int dy = y - downY;
                    final int distanceSquared = dx * dx + dy * dy;

                    if (distanceSquared > touchSlopSquared)
                    {
                        moved = true;

                        if (current != null)
                        {
                            current.restoreState();
                        }
                    }
                }

                if (moved)
                {
                    if (listener != null )
                    {
                        // Deltas are relative to the previous handled event, since lastX and lastY
                        // update after every event, the down included.
                        listener.onScrollBy(x - lastX, y - lastY);
                    }
                }
                else if (current != null)
                {
                    dispatch(x, y, event, true);
                }

                break;

            default:
                // After a scroll the release is swallowed, and the key gets no up.
                if (!moved)
                {
                    if (current != null)
                    {
                        current.handleMotion(event);
                        current = null;
                    }
                }

                break;
            }

            lastX = x;
            lastY = y;
        }

        return true;
    }

    /**
     * Restores, rather than resets, the current key and forgets it; pressedTarget is kept.
     */
    public void cancel()
    {
        if (current != null)
        {
            current.restoreState();
            current = null;
        }
    }

    public KeyController getCurrent()
    {
        return current;
    }
}
