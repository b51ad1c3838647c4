/*
 * Tracks a horizontal slide across a row of keys. beginSlide records the starting key and event.
 * Only after activate does onTouchEvent map each shifted raw x to the item nearest by horizontal
 * distance, moving the pressed state along. The shift pulls the finger's starting point onto the
 * start key's screen offset, and it is scaled down when the slide began at either end of the list.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

import java.util.List;

public class ListTouchDispatcher extends TouchDispatcher
{
    /**
     * Filled with the host view's screen position on each active event; findTarget subtracts its x
     * so that items are compared in screen coordinates.
     */
    private int[] locationOnScreen = new int[2];
    /**
     * Kept as a float, like count and startIndex, so the edge coefficient divides without integer
     * truncation.
     */
    private float curIndex;
    private KeyController startTarget;
    private MotionEvent startEvent;
    private float count;
    private boolean active = false;
    private float startIndex;
    private MotionEvent lastEvent;

    public ListTouchDispatcher(Context context, LayoutHost host)
    {
        super(context, host);
    }

    @Override
    protected KeyController findTarget(int x, int y)
    {
        // Picks the item whose horizontal offset is closest to x and ignores y; on a tie the
        // earlier item wins. An item 10000 px or more away is never chosen, and with an empty list
        // nearest stays null and indexOf gives -1.
        KeyController nearest = null;
        List items = host.getItems();
        double minDelayX = 10000, delayX = 0;
        int indexInList;

        for (Object item : items)
        {
            KeyController child = (KeyController) item;

            delayX = Math.abs(x - child.getLayoutParams().getOffsetX() - locationOnScreen[0]);

            if (delayX < minDelayX)
            {
                minDelayX = delayX;
                nearest = child;
            }

        }

        // Records the found index so the next event's edge coefficient follows the finger.
        indexInList = items.indexOf(nearest);
        curIndex = indexInList;

        return nearest;
    }

    /**
     * Does nothing, so unlike the base reset, current keeps its key and state.
     */
    @Override
    public void reset()
    {

    }

    /**
     * delayX is used as an item index. When it is within range, that item becomes the start target
     * and both indices start there. An index of count or more leaves the earlier start target and
     * indices as they were.
     */
    public void beginSlide(MotionEvent event, int delayX)
    {
        List items;

        lastEvent = MotionEvent.obtain(event);
        startEvent = MotionEvent.obtain(event);

        items = host.getItems();
        count = items.size();

        if (delayX < count)
        {
            startTarget = (KeyController) items.get(delayX);
            curIndex = delayX;
            startIndex = curIndex;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Copied even while inactive, so activate can replay the newest event.
        lastEvent = MotionEvent.obtain(event);
        if (active)
        {
            int action;
            int x;
            int y;
            KeyController targetKey;
            double mXOffset = 0;
            float coefficient = 1;

            // Refreshed on every event because both the offset and findTarget need the view's
            // current screen position.
            host.getView().getLocationOnScreen(locationOnScreen);

            if (startTarget != null && startEvent != null)
            {
                LayoutParams lp = startTarget.getLayoutParams();
                float curXRawPos = lp.getOffsetX() + locationOnScreen[0];

                // If the slide started at the first item, the coefficient is (count - curIndex) /
                // count. With 5 items and the finger on index 2, that gives 3/5, so the pull fades
                // as the slide leaves the start key. A start at the last item uses (curIndex + 1)
                // / count. Any other start keeps 1.
                if (startIndex == 0)
                {
                    coefficient = (count - curIndex) / count;
                }
                else if (startIndex == count - 1)
                {
                    coefficient = (curIndex + 1) / count;
                }

                mXOffset = (curXRawPos - startEvent.getRawX()) * coefficient;

                if (AppLogger.isDebugLogging())
                    AppLogger.d(TAG, "mXOffset = " + mXOffset + ", mCurIndex = " + curIndex + ", coefficient = " + coefficient);
            }

            action = event.getAction();
            // The shifted x is clamped at 0 so a large negative offset cannot give a negative
            // coordinate.
            x = (int) (event.getRawX() + mXOffset > 0 ? (event.getRawX() + mXOffset) : 0);
            y = (int) event.getRawY();

            if (AppLogger.isDebugLogging())
                AppLogger.d(TAG, "x = " + x + ", event.getRawX() = " + event.getRawX());

            switch (action)
            {

            case MotionEvent.ACTION_DOWN:
            {
                targetKey = findTarget(x, y);
                current = targetKey;

                if (current != null)
                {
                    current.setState(KeyState.PRESSED);
                }

                break;
            }
            // States change only when the item changes: the old key returns to NORMAL before the
            // new one is pressed.
            case MotionEvent.ACTION_MOVE:
            {

                targetKey = findTarget(x, y);

                if (targetKey != current)
                {
                    if (current != null)
                    {
                        current.setState(KeyState.NORMAL);
                    }

                    current = targetKey;

                    if (current != null)
                    {
                        current.setState(KeyState.PRESSED);
                    }
                }

                break;
            }
            // Up, cancel and any other action value, including pointer actions that carry index
            // bits, release the pressed key.
            default:
            {
                if (current != null)
                {
                    current.setState(KeyState.NORMAL);
                    current = null;
                }

                break;
            }
            }


        }

        return true;
    }

    @Override
    public KeyController getCurrent()
    {
        return current;
    }

    /**
     * Switches tracking on and replays the last recorded event, so the key under the finger is
     * pressed now instead of on the next move.
     */
    public void activate()
    {
        active = true;
        if (lastEvent != null)
            onTouchEvent(lastEvent);
    }
}
