/*
 * Turns a LayoutGroup of rows into a flat list of KeyController items. The items are drawn through
 * an area view painted by a ListPainter, and motion events go through a TouchDispatcher that calls
 * back into this object. bindMenuContext must run first: it builds the items, the painter, the
 * view, the dispatcher and the layout in that order, then applies every state flag. The items, the
 * focused item and the touch-blocked flag are shared by the touch callbacks, by flag updates and
 * by the directional search in findNearestItem, which scans items from getFirstIndex up to
 * getLastIndex.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.inputmethod.newui.view.display.impl.NormalAreaView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuArea
    implements TouchCallback, LayoutHost
{


    protected LayoutGroup menuContext;
    protected StateListenerAware menuState;
    protected InvalidatableView areaView;
    protected Context context;
    protected InputView menuSettings;
    protected TouchController focusHost;
    /**
     * Holds the last controller reported by onTargetTouched. It is cleared when items are reloaded
     * or the area detaches.
     */
    protected KeyController focusedItem;
    protected TouchDispatcher touchHandler;
    /**
     * Holds the controllers in row order, one per non-nested node. loadItems and addChild add to
     * it and removeChild removes from it.
     */
    protected List items;
    /**
     * Holds the node count of each row, indexed by row; getItemOffset and getRowCount read it.
     */
    protected int itemCounts[];
    protected ListPainter decorator;
    /**
     * Set when any arrow controller exists, so onArrowStateChanged can skip its scan when there is
     * none.
     */
    protected boolean hasArrowItem;
    protected boolean hasLogoItem;
    /**
     * Set by onCancel and cleared by the next down event, by detach or by layoutChildren. While it
     * is set, handleMotion drops events.
     */
    protected boolean touchBlocked;

    public MenuArea(Context context, InputView inputView, TouchController touchController)
    {
        this.context = context;
        menuSettings = inputView;
        focusHost = touchController;
        items = new ArrayList();
    }

    private void updateBadge(KeyController controller)
    {
        Key key = controller.getKey();
        int count = menuSettings.getUnreadCount();
        if (count > 0)
        {
            // The count is capped at one character: 3 shows "3", 12 shows "N", and 0 or below
            // hides the description.
            key.setDescription(count > 9 ? "N" : String.valueOf(count));
            key.setHasDescription(true);
        } else
        {
            key.setHasDescription(false);
        }
        // The selected state follows whether the menu panel type is supported.
        controller.selectAndRefresh(menuSettings.supports(MenuType.MENU_PANEL));
    }

    @Override
    public View getView()
    {
        return areaView.getView();
    }

    @Override
    public TouchTarget setListener(LayoutNode key)
    {
        // The node must be a Key because it is cast without a check.
        Key key1 = (Key)key;
        KeyController ctrl = new KeyController(context, this, menuSettings, focusHost);
        ctrl.bindKeyData(key1);
        if (ctrl.getCandidateType() == KeyRole.LOGO)
            updateBadge(ctrl);
        ctrl.refreshKey(false);
        return ctrl;
    }

    @Override
    public void onUpdateFlags(int updateFlags)
    {
        // Bit 128 copies the view's active state onto each controller as its pressed state. The
        // loop stops at the first controller whose setPressed returns false.
        if (BitUtil.hasFlag(updateFlags, 128))
        {
            boolean flag = menuSettings.isActive();
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) 
            {
                KeyController ctrl = (KeyController)iterator.next();
                if (!ctrl.setPressed(flag))
                    break;
            }
        }
        // Bit 256 updates the badge of the first controller whose key role is LOGO. It is skipped
        // when no logo item was found.
        if (BitUtil.hasFlag(updateFlags, 256) && hasLogoItem)
        {
            Iterator iterator1 = items.iterator();
            do
            {
                if (!iterator1.hasNext())
                    break;
                KeyController ctrl1 = (KeyController)iterator1.next();
                if (ctrl1.getKey().getRole() != KeyRole.LOGO)
                    continue;
                updateBadge(ctrl1);
                ctrl1.refreshKey(true);
                break;
            } while (true);
        }
        // Bit 512 applies only in menu panel or switch menu mode. It refreshes the first matching
        // controller: a LOGO candidate in panel mode, or a SWITCH_MENU candidate in switch mode.
        if (BitUtil.hasFlag(updateFlags, 512) && (MenuType.MENU_PANEL == menuSettings.getMenuType() || MenuType.SWITCH_MENU == menuSettings.getMenuType()))
        {
            Iterator iterator2 = items.iterator();
            do
            {
                if (!iterator2.hasNext())
                    break;
                KeyController ctrl2 = (KeyController)iterator2.next();
                KeyRole candidate = ctrl2.getCandidateType();
                if (KeyRole.LOGO == candidate && MenuType.MENU_PANEL == menuSettings.getMenuType())
                {
                    updateBadge(ctrl2);
                    ctrl2.refreshKey(true);
                    break;
                }
                if (KeyRole.SWITCH_MENU == candidate && MenuType.SWITCH_MENU == menuSettings.getMenuType())
                {
                    ctrl2.selectAndRefresh(menuSettings.supports(MenuType.SWITCH_MENU));
                    ctrl2.refreshKey(true);
                    break;
                }
            } while (true);
        }
        // The whole area is redrawn whatever the flags were, since each branch above only changes
        // controller state.
        onTouchEnd();
    }

    @Override
    public void onBoundsChanged(Rect rect)
    {
        if (areaView != null)
            areaView.invalidate(rect);
    }

    @Override
    public void bindMenuContext(LayoutGroup layoutgroup, StateListenerAware statelisteneraware)
    {
        // Both flags are cleared before loading, so they reflect only the new group's items.
        hasArrowItem = false;
        hasLogoItem = false;
        menuContext = layoutgroup;
        menuState = statelisteneraware;
        loadItems();
        // The painter and the view must exist before initLayout links them. The view must also
        // exist before any addChild call, because addChild invalidates it.
        createAnimator();
        createArea();
        initTouchHandler();
        initLayout();
        // 896 is 128 + 256 + 512, so every branch of onUpdateFlags runs once on the fresh items.
        onUpdateFlags(896);
    }

    @Override
    public void onTargetTouched(KeyController ctrl)
    {
        // A repeated touch on the same controller changes nothing. A different controller
        // deselects the previous one unless both share a key index.
        if (focusedItem != ctrl)
        {
            if (focusedItem != null && focusedItem.getKeyIndex() != ctrl.getKeyIndex())
                focusedItem.onSelectedChanged(false);
            focusedItem = ctrl;
        }
    }

    @Override
    public void addChild(TouchTarget touchtarget)
    {
        KeyController ctrl = (KeyController)touchtarget;
        // The controller is reset and flagged as arrow or logo the same way loadItems does it. A
        // logo badge is also refreshed at once, because the area is already on screen.
        ctrl.resetState();
        Key key = ctrl.getKey();
        if (ctrl.getCandidateType() == KeyRole.ARROW_BACKWARD || ctrl.getCandidateType() == KeyRole.ARROW_FORWARD)
        {
            hasArrowItem = true;
        } else if (key.getRole() == KeyRole.LOGO)
        {
            hasLogoItem = true;
            updateBadge(ctrl);
            ctrl.refreshKey(true);
        }
        items.add(ctrl);
        // This needs createArea to have run, since areaView is used without a check.
        areaView.invalidate(ctrl.getRect());
    }

    @Override
    public void onArrowStateChanged(boolean canForward, boolean canBackward, int loopCount)
    {
        // Only arrows whose loop count matches are changed. The backward arrow is disabled when
        // backward movement is not possible, and the forward arrow likewise. The rectangles of the
        // changed arrows are merged and redrawn together, and when none matched the empty union
        // causes no redraw.
        if (hasArrowItem)
        {
            RectF rectf = new RectF();
            for (int i = getFirstIndex(); i < getLastIndex(); i++)
            {
                KeyController kctrl = (KeyController)items.get(i);
                if (kctrl.getLoopCount() != loopCount)
                    continue;
                if (kctrl.getCandidateType() == KeyRole.ARROW_BACKWARD)
                {
                    kctrl.setDisabled(!canBackward);
                    rectf.union(kctrl.getRectF());
                } else
                if (kctrl.getCandidateType() == KeyRole.ARROW_FORWARD)
                {
                    kctrl.setDisabled(!canForward);
                    rectf.union(kctrl.getRectF());
                }
            }

            if (!rectf.isEmpty())
            {
                Rect rect = new Rect();
                rectf.roundOut(rect);
                onBoundsChanged(rect);
            }
        }
    }

    @Override
    public boolean onScrollBy(int i, int j)
    {
        return false;
    }

    @Override
    public boolean handleMotion(MotionEvent motionevent)
    {
        boolean flag = false;
        // Action 0 is ACTION_DOWN. A new gesture lifts the block set by onCancel, so events after
        // a cancel are ignored only until the next down.
        if (motionevent.getAction() == 0)
        {
            touchBlocked = false;
        }
        if (!touchBlocked)
            flag = touchHandler.onTouchEvent(motionevent);
        return flag;
    }

    @Override
    public boolean onHit(Direction direction, RectF rectf)
    {
        // The area counts as hit only when the nearest item in that direction is pressed. In that
        // case it registers itself with the touch controller as the pressed view.
        TouchTarget touchtarget = findNearestItem(direction, rectf);
        boolean flag1;
        if (touchtarget != null && touchtarget.isPressed())
        {
            focusHost.setPressedView(this);
            flag1 = true;
        } else
        {
            flag1 = false;
        }
        return flag1;
    }

    @Override
    public boolean onTouch(Direction direction)
    {
        boolean flag;
        // The start rectangle is the layout of the first enabled item. When there is none, onHit
        // gets null and findNearestItem seeds a one-unit rectangle just outside the area's edge.
        TouchTarget touchtarget = getParentTarget();
        if (touchtarget != null)
        {
            LayoutParams rect = touchtarget.getLayout();
            float left = rect.getOffsetX();
            float top = rect.getOffsetY();
            float right = rect.getOffsetX() + rect.getWidth();
            float bottom = rect.getOffsetY() + rect.getHeight();
            flag = onHit(direction, new RectF(left, top, right, bottom));
        } else
        {
            flag = onHit(direction, null);
        }
        return flag;
    }

    @Override
    public int getItemOffset(int spacing)
    {
        int offset = 0;
        // Returns the node count of the given row, or 0 when that row does not exist. With rows of
        // 4 and 3 nodes, 1 gives 3 and 2 gives 0.
        if (itemCounts != null && itemCounts.length > spacing)
            offset = itemCounts[spacing];
        return offset;
    }

    @Override
    public void onCancel()
    {
        touchBlocked = true;
    }

    @Override
    public void removeChild(TouchTarget touchtarget)
    {
        KeyController ctrl = (KeyController)touchtarget;
        items.remove(ctrl);
        // The removed controller's rectangle is invalidated so the vacated space is redrawn.
        areaView.invalidate(ctrl.getRect());
    }

    @Override
    public LayoutMode getItemStyle(int index)
    {
        return menuContext != null ? menuContext.getOrientation() : null;
    }

    // Finds the touchable item lying in the given direction from rectf,
    // choosing between the two candidate strategies by which one is nearer.
    protected TouchTarget findNearestItem(Direction direction, RectF rectf)
    {
        TouchTarget touchtarget = null;
        List mItems = getItems();
        if (mItems != null)
        {
            TouchTarget best = null;
            TouchTarget bestAlt = null;
            // Only touchable items take part. When the caller passed null, the start rectangle is
            // seeded once, on the first touchable item, and is then reused.
            for (int i = getFirstIndex(); i < getLastIndex(); i++)
            {
                KeyController candidate = (KeyController)mItems.get(i);
                if (!candidate.isTouchable())
                    continue;
                LayoutParams bounds = candidate.getLayout();
                switch (direction) {
                    case DOWN:
                        if (rectf == null)
                        {
                            // This seed sits one unit above the top edge, so every item whose top
                            // is at 0 or below passes the test that follows.
                            rectf = new RectF(0.0F, -1F, 1.0F, 0.0F);
                        }
                        // An item qualifies when its top is at or below the floored bottom of the
                        // start rectangle. With a bottom of 40.7, an item at y 40 passes and an
                        // item at y 39 is skipped.
                        if (Math.floor(rectf.bottom) > (double)bounds.getOffsetY()) {
                            break;
                        }
                        best = FocusGeometry.pickBestCandidate(direction, rectf, best, candidate);
                        bestAlt = FocusGeometry.pickBestCandidateAlt(direction, rectf, bestAlt, candidate);
                        break;

                    case UP:
                        if (rectf == null)
                        {
                            // This seed sits one unit below the area's height, so items that end
                            // at or above that height qualify.
                            rectf = new RectF(0.0F, getLayout().getHeight(), 1.0F, 1.0F + getLayout().getHeight());
                        }
                        // An item qualifies when its bottom is at or above the rounded-up top of
                        // the start rectangle.
                        if (Math.ceil(rectf.top) >= (double)(bounds.getOffsetY() + bounds.getHeight()))
                        {
                            best = FocusGeometry.pickBestCandidate(direction, rectf, best, candidate);
                            bestAlt = FocusGeometry.pickBestCandidateAlt(direction, rectf, bestAlt, candidate);
                        }
                        break;

                    case LEFT:
                        if (rectf == null)
                        {
                            // This seed sits just right of the area's width. Items that end at or
                            // left of the rounded-up left edge qualify.
                            rectf = new RectF(getLayout().getWidth(), 0.0F, 1.0F + getLayout().getWidth(), 1.0F);
                        }
                        if (Math.ceil(rectf.left) >= (double)(bounds.getOffsetX() + bounds.getWidth()))
                        {
                            best = FocusGeometry.pickBestCandidate(direction, rectf, best, candidate);
                            bestAlt = FocusGeometry.pickBestCandidateAlt(direction, rectf, bestAlt, candidate);
                        }
                        break;

                    case RIGHT:
                        if (rectf == null)
                        {
                            // This seed has its right edge at -1, so items whose left edge is at
                            // -1 or more pass.
                            rectf = new RectF(0.0F, 0.0F, -1F, 1.0F);
                        }
                        if (Math.floor(rectf.right) > (double)bounds.getOffsetX()) {
                            break;
                        }
                        best = FocusGeometry.pickBestCandidate(direction, rectf, best, candidate);
                        bestAlt = FocusGeometry.pickBestCandidateAlt(direction, rectf, bestAlt, candidate);
                        break;
                }
            }
            // Both strategies must find a candidate; if either finds none, the result is null.
            if (best != null && bestAlt != null)
            {
                touchtarget = best;
                // When the two results differ, best wins only if it lies wholly on the near side
                // of bestAlt with no overlap. For DOWN, that means best's bottom is at or above
                // bestAlt's top. In every other case bestAlt wins.
                if (best != bestAlt)
                {
                    boolean flag = false;
                    switch (direction)
                    {
                    case DOWN:
                        if (best.getLayout().getOffsetY() + best.getLayout().getHeight() <= bestAlt.getLayout().getOffsetY())
                        {
                            flag = true;
                        }
                        break;

                    case UP:
                        if (best.getLayout().getOffsetY() >= bestAlt.getLayout().getOffsetY() + bestAlt.getLayout().getHeight())
                        {
                            flag = true;
                        }
                        break;

                    case LEFT:
                        if (best.getLayout().getOffsetX() >= bestAlt.getLayout().getOffsetX() + bestAlt.getLayout().getWidth())
                        {
                            flag = true;
                        }
                        break;

                    case RIGHT:
                        if (best.getLayout().getOffsetX() + best.getLayout().getWidth() <= bestAlt.getLayout().getOffsetX())
                        {
                            flag = true;
                        }
                        break;
                    }
                    touchtarget = flag ? best : bestAlt;
                }
            }
        }
        return touchtarget;
    }

    @Override
    public void onTouchEnd()
    {
        if (areaView != null)
            areaView.invalidate();
    }

    protected void initLayout()
    {
        areaView.layoutView(menuContext.getEndBackground(), menuContext.getLayoutParams());
        decorator.setLayout(this);
        areaView.setPainter(decorator);
    }

    @Override
    public KeyController getItemView(int index)
    {
        // Maps a position within the scanned range to a controller. Since the range starts at 0,
        // this returns the item at that index, and any index outside the range yields null.
        if (!items.isEmpty())
        {
            int first = getFirstIndex();
            int last = getLastIndex();
            for (int offset = 0; offset + first < last; offset++)
            {
                KeyController ctrl = (KeyController)items.get(offset + first);
                if (offset == index)
                    return ctrl;
            }
            return null;
        }
        return null;
    }

    protected void initTouchHandler()
    {
        touchHandler = new TouchDispatcher(context, this);
        touchHandler.setView(menuSettings);
        touchHandler.setListener(this);
    }

    @Override
    public LayoutParams getItemRect(int index)
    {
        return menuContext != null ? menuContext.getOverrideSize() : null;
    }

    protected void createArea()
    {
        areaView = new NormalAreaView(context);
    }

    // Builds a controller for every node of every row and records the item count per row.
    protected void loadItems()
    {
        List rows = menuContext.getChildren();
        // When the group has no rows, items, counts and focus are left as they were.
        if (rows != null)
        {
            int size = rows.size();
            itemCounts = new int[size];
            items.clear();
            // Focus is dropped because the old controllers are discarded.
            focusedItem = null;
            for (int i = 0; i < size; i++)
            {
                List nodes = ((LinearGroup)rows.get(i)).getChildren();
                for (LayoutNode node : (List<LayoutNode>)nodes)
                {
                    // nested areas are handled by their own builder instead of becoming items
                    if (node instanceof FilteredGroup)
                    {
                        new FilterController(context, menuSettings, focusHost).bindItems((FilteredGroup)node, menuState, this);
                        continue;
                    }
                    KeyController ctrl = (KeyController)setListener(node);
                    if (ctrl.getCandidateType() != KeyRole.ARROW_BACKWARD && ctrl.getCandidateType() != KeyRole.ARROW_FORWARD)
                    {
                        if (ctrl.getCandidateType() == KeyRole.LOGO)
                            hasLogoItem = true;
                    } else
                    {
                        hasArrowItem = true;
                    }
                    items.add(ctrl);
                }
                // The count includes nested group nodes, so it can exceed the number of
                // controllers added for that row.
                itemCounts[i] = nodes.size();
            }
        }
    }

    @Override
    public Appearance getItemLayout(int index)
    {
        return menuContext != null ? menuContext.getStartBackground() : null;
    }

    protected void createAnimator()
    {
        decorator = new ListPainter();
    }

    @Override
    public void onDetach()
    {
        // The dispatcher and the focus are cleared, so a later attach starts with no pressed or
        // selected item.
        touchHandler.reset();
        if (focusedItem != null)
        {
            focusedItem.resetState();
            focusedItem = null;
        }
        touchBlocked = false;
    }

    @Override
    public void layoutChildren()
    {
        // A layout pass cancels any gesture that is still in progress.
        touchHandler.cancel();
        touchBlocked = false;
    }

    @Override
    public void onAttach()
    {
        for (KeyController ctrl : (List<KeyController>)items)
        {
            ctrl.resetState();
        }
    }

    @Override
    public Rect getBounds()
    {
        return areaView != null ? areaView.getBounds() : null;
    }

    @Override
    public int getRowCount()
    {
        return itemCounts == null ? 0 : itemCounts.length;
    }

    @Override
    public List getItems()
    {
        return items;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getPageCount()
    {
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
        return items.size();
    }

    @Override
    public boolean isEnabled()
    {
        if (items != null)
        {
            int first = getFirstIndex();
            int last = getLastIndex();
            for (; first < last; first++)
            {
                if (((KeyController)items.get(first)).isEnabled())
                    return true;
            }
        }
        return false;
    }

    @Override
    public TouchTarget getParentTarget()
    {
        // Returns the first enabled controller. onTouch uses its layout as the start rectangle,
        // and reset acts on it.
        if (items != null)
        {
            int first = getFirstIndex();
            int last = getLastIndex();
            for (; first < last; first++)
            {
                KeyController ctrl = (KeyController)items.get(first);
                if (ctrl.isEnabled())
                    return ctrl;
            }
        }
        return null;
    }

    @Override
    public boolean isVisible()
    {
        if (items != null)
        {
            for (int i = getFirstIndex(); i < getLastIndex(); i++)
            {
                if (((KeyController)items.get(i)).isTouchable())
                    return true;
            }
        }
        return false;
    }

    @Override
    public void reset()
    {
        // Only the first enabled item is reset.
        TouchTarget touchtarget = getParentTarget();
        if (touchtarget != null)
            touchtarget.reset();
    }

    @Override
    public boolean isPressed()
    {
        // Returns true when any item is enabled. Otherwise it probes downward through onTouch,
        // which can register this area as the pressed view as a side effect.
        return isEnabled() ? true : onTouch(Direction.DOWN);
    }

    @Override
    public LayoutParams getLayout()
    {
        return menuContext.getLayoutParams();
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
