/*
 * A minimal LayoutHost that only remembers the LayoutGroup passed to bindMenuContext and answers
 * layout queries from it. Page count, layout parameters, style and content are read from that
 * group, and view and bounds come from areaView when one is set. Every other member does nothing
 * or returns 0, false or null, so the area reports no items and no rows, is neither enabled nor
 * visible, and handles no touches or motion.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class BaseMenuArea
    implements LayoutHost

{

    protected LayoutGroup menuContext;
    protected InvalidatableView areaView;
    protected Context context;

    @Override
    public View getView()
    {
        // Returns null while areaView is unset; getBounds follows the same rule.
        return areaView != null ? areaView.getView() : null;
    }

    @Override
    public TouchTarget setListener(LayoutNode key)
    {
        return null;
    }

    @Override
    public void onUpdateFlags(int i)
    {
    }

    @Override
    public void bindMenuContext(LayoutGroup layoutgroup, StateListenerAware statelisteneraware)
    {
        // The state listener is ignored. getPageCount, getLayout, getStyle and getContent read
        // this field without a null check, so they need a prior bind.
        menuContext = layoutgroup;
    }

    @Override
    public void addChild(TouchTarget touchtarget)
    {
    }

    @Override
    public void onArrowStateChanged(boolean flag, boolean flag1, int i)
    {
    }

    @Override
    public boolean handleMotion(MotionEvent motionevent)
    {
        return false;
    }

    @Override
    public boolean onHit(Direction direction, RectF rectf)
    {
        return false;
    }

    @Override
    public boolean onTouch(Direction direction)
    {
        return false;
    }

    @Override
    public int getItemOffset(int parentWidth)
    {
        // The offset is 0 for any width passed in.
        int offset = 0;
        return offset;
    }

    @Override
    public Rect getBounds()
    {
        return areaView != null ? areaView.getBounds() : null;
    }

    @Override
    public void removeChild(TouchTarget touchtarget)
    {
    }

    @Override
    public int getItemCount()
    {
        return 0;
    }

    @Override
    public List getItems()
    {
        return null;
    }

    @Override
    public LayoutMode getItemStyle(int index)
    {
        return null;
    }

    @Override
    public KeyController getItemView(int index)
    {
        return null;
    }

    @Override
    public LayoutParams getItemRect(int index)
    {
        return null;
    }

    @Override
    public void onDetach()
    {
    }

    @Override
    public void layoutChildren()
    {
    }

    @Override
    public Appearance getItemLayout(int index)
    {
        return null;
    }

    @Override
    public void onAttach()
    {
    }

    @Override
    public int getRowCount()
    {
        return 0;
    }

    @Override
    public int getPageCount()
    {
        // The page count is the bound group's spacing value, not anything counted here.
        return menuContext.getSpacing();
    }

    @Override
    public int getFirstIndex()
    {
        return 0;
    }

    @Override
    public int getLastIndex()
    {
        return 0;
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    public TouchTarget getParentTarget()
    {
        return null;
    }

    @Override
    public LayoutParams getLayout()
    {
        return menuContext.getLayoutParams();
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }

    @Override
    public void reset()
    {
    }

    @Override
    public boolean isPressed()
    {
        return false;
    }

    @Override
    public Appearance getStyle()
    {
        return menuContext.getEndBackground();
    }

    @Override
    public RuleMatcher getContent()
    {
        return menuContext.getProvider();
    }
}
