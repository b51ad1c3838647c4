/*
 * Keeps two stacks of candidate KeyPanels, built from a Block's header and footer, and routes
 * touches, focus moves and scroll state to the active panel of each stack. setState rebuilds the
 * stacks and clears the active panels, so selectPanels must run afterwards to choose them for an
 * InputType and notify listeners. onTouchEvent sends a gesture to the panel found at its down
 * point, in that panel's coordinates. onHit and onTouch move focus within or between the two
 * active panels through resolveDirection, then copy the scroll flags of the panel that took focus
 * onto both panels.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PanelRouter implements StateListenerAware, HitTarget {
    /**
     * Candidates built from the block's header; selectPanels picks downPanel from them.
     */
    protected List downPanels;
    /**
     * Candidates built from the footer; selectPanels picks upPanel from them.
     */
    protected List upPanels;
    protected KeyPanel downPanel;
    protected KeyPanel upPanel;
    /**
     * Observers told of each selectPanels call; setStateListener refuses duplicates.
     */
    private List listeners;
    protected Block state;
    protected Context context;
    protected InputView config;
    protected TouchController settings;
    /**
     * Panel chosen by the last ACTION_DOWN; it receives the rest of the gesture until
     * releaseTouch, finishTouch or clearPanels clears it.
     */
    protected KeyPanel touchedPanel;

    public PanelRouter(Context context, InputView config, TouchController settings) {
        this.context = context;
        this.config = config;
        this.settings = settings;
        listeners = new ArrayList();
        downPanels = new ArrayList();
        upPanels = new ArrayList();
    }

    // Returns 1 if the down panel handled the hit, 2 for the up panel, 0 if neither did.
    private int resolveDirection(Direction direction, RectF area, boolean isDownStack) {
        // The stack flag decides which active panel tries first. area arrives in router
        // coordinates and is shifted by the panel's offset, so a panel at x 200 sees an area at x
        // 250 as 50.
        KeyPanel primary = isDownStack ? downPanel : upPanel;
        KeyPanel secondary = isDownStack ? upPanel : downPanel;
        Direction expected = isDownStack ? Direction.DOWN : Direction.UP;
        if(primary != null) {
            RectF localRect = null;
            if(area != null) {
                localRect = new RectF(area);
                localRect.offset(-primary.getLayout().getOffsetX(),
                                  -primary.getLayout().getOffsetY());
            }
            if(primary.onHit(direction, localRect)) {
                return isDownStack ? 1 : 2;
            }
        }
        // The other panel is tried only for the stack's own direction: DOWN from the down panel,
        // UP from the up panel. For example, a LEFT move declined by the down panel returns 0
        // without asking the up panel.
        if(direction == expected && secondary != null) {
            RectF localRect = null;
            if(area != null) {
                localRect = new RectF(area);
                localRect.offset(-secondary.getLayout().getOffsetX(),
                                  -secondary.getLayout().getOffsetY());
            }
            if(secondary.onHit(direction, localRect)) {
                return isDownStack ? 2 : 1;
            }
        }
        return 0;
    }

    private void applyStates(boolean canLeft, boolean canRight, int pageCount) {
        if(downPanel != null) {
            downPanel.setState(canLeft, canRight, pageCount);
        }
        if(upPanel != null) {
            upPanel.setState(canLeft, canRight, pageCount);
        }
    }

    /**
     * A FilteredGroup header or footer gives one panel per child, each child cast to KeyGroup; any
     * other node gives a single panel. Each panel is bound with this router as its parent. The
     * active panels are nulled, but touchedPanel is left unchanged, and state must already be set.
     */
    private void rebuildPanels() {
        upPanel = null;
        downPanel = null;
        downPanels.clear();
        if(state.getHeader() != null) {
            LayoutNode headerGroup = state.getHeader();
            if(headerGroup instanceof FilteredGroup) {
                Iterator iterator = ((FilteredGroup)headerGroup).getChildren().iterator();
                while(iterator.hasNext()) {
                    KeyPanel panel = new KeyPanel(context, config, settings);
                    panel.bind((KeyGroup)iterator.next(), this);
                    downPanels.add(panel);
                }
            } else {
                KeyPanel panel = new KeyPanel(context, config, settings);
                panel.bind((KeyGroup)headerGroup, this);
                downPanels.add(panel);
            }
        }
        upPanels.clear();
        if(state.getFooter() != null) {
            LayoutNode footerGroup = state.getFooter();
            if(footerGroup instanceof FilteredGroup) {
                Iterator iterator = ((FilteredGroup)footerGroup).getChildren().iterator();
                while(iterator.hasNext()) {
                    KeyPanel panel = new KeyPanel(context, config, settings);
                    panel.bind((KeyGroup)iterator.next(), this);
                    upPanels.add(panel);
                }
            } else {
                KeyPanel panel = new KeyPanel(context, config, settings);
                panel.bind((KeyGroup)footerGroup, this);
                upPanels.add(panel);
            }
        }
    }

    /**
     * Containment wins, with the down panel checked first. Otherwise the panel whose center scores
     * lower in distanceSquaredToCenter wins, and ties go to the up panel. A lone active panel is
     * returned however far away it is, and null is returned when there is none.
     */
    public KeyPanel findPanelAt(float x, float y) {
        if(downPanel != null && FocusGeometry.containsPoint(downPanel.getLayout(), x, y)) {
            return downPanel;
        }
        if(upPanel != null && FocusGeometry.containsPoint(upPanel.getLayout(), x, y)) {
            return upPanel;
        }
        if(downPanel != null && upPanel != null) {
            if(FocusGeometry.distanceSquaredToCenter(downPanel.getLayout(), x, y) <
               FocusGeometry.distanceSquaredToCenter(upPanel.getLayout(), x, y)) {
                return downPanel;
            } else {
                return upPanel;
            }
        } else if(downPanel != null) {
            return downPanel;
        } else {
            return upPanel;
        }
    }

    public void refresh() {
        updateKeyState(0xfff);
    }

    public void updateKeyState(int mask) {
        if(downPanel != null) {
            downPanel.updateKeys(mask);
        }
        if(upPanel != null) {
            upPanel.updateKeys(mask);
        }
    }

    /**
     * Replaces the block and rebuilds both stacks; until selectPanels runs, no panel is active.
     */
    public void setState(Block state) {
        this.state = state;
        rebuildPanels();
    }

    @Override
    public void setStateListener(StateObserver listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The down panel is asked first and the up panel only if nothing matched there. When either
     * one changes a ScrollLayout, the new flags go to both panels, with the mask as the page
     * count.
     */
    public void dispatchKeyState(Direction direction, int mask) {
        boolean[] result = new boolean[3];
        if(downPanel != null) {
            result = downPanel.dispatchKeyState(direction, mask);
        }
        if(!result[0] && upPanel != null) {
            result = upPanel.dispatchKeyState(direction, mask);
        }
        if(result[0]) {
            applyStates(result[1], result[2], mask);
        }
    }

    /**
     * Only the up panel's clip is consulted; without an up panel the answer is false.
     */
    public boolean containsX(float x) {
        if(upPanel == null) {
            return false;
        } else {
            return upPanel.containsX(x);
        }
    }

    /**
     * Every event is reported handled, even when there is no panel. The event is shifted in place
     * by the panel's hit rect, and KeyPanel.handleMotion then shifts it again into key
     * coordinates.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN: 
            touchedPanel = findPanelAt(x, y);
            break;
        }
        if(touchedPanel != null && touchedPanel.getHitRect() != null) {
            event.setLocation(x - touchedPanel.getHitRect().left, y - touchedPanel.getHitRect().top);
            touchedPanel.handleMotion(event);
        }
        return true;
    }

    /**
     * With several candidates, the first whose provider is null or matches the rule becomes
     * active; if none match, the previous choice stays, which is null right after setState. A
     * single candidate is taken whatever its provider. Listeners then get onStatesChanged with
     * null as the first argument.
     */
    public boolean selectPanels(InputType rule) {
        if(downPanels.size() > 1) {
            Iterator iterator = downPanels.iterator();
            while(iterator.hasNext()) {
                KeyPanel panel = (KeyPanel)iterator.next();
                KeyGroup keyInfo = panel.getKeyInfo();
                if(keyInfo != null) {
                    RuleMatcher provider = keyInfo.getProvider();
                    if(provider == null || provider.matches(rule)) {
                        downPanel = panel;
                        break;
                    }
                }
            }
        } else if(downPanels.size() == 1) {
            downPanel = (KeyPanel)downPanels.get(0);
        } else {
            downPanel = null;
        }
        if(upPanels.size() > 1) {
            Iterator iterator = upPanels.iterator();
            while(iterator.hasNext()) {
                KeyPanel panel = (KeyPanel)iterator.next();
                KeyGroup keyInfo = panel.getKeyInfo();
                if(keyInfo != null) {
                    RuleMatcher provider = keyInfo.getProvider();
                    if(provider == null || provider.matches(rule)) {
                        upPanel = panel;
                        break;
                    }
                }
            }
        } else if(upPanels.size() == 1) {
            upPanel = (KeyPanel)upPanels.get(0);
        } else {
            upPanel = null;
        }
        Iterator listenerIterator = listeners.iterator();
        while(listenerIterator.hasNext()) {
            StateObserver listener = (StateObserver)listenerIterator.next();
            listener.onStatesChanged(null, rule);
        }
        return true;
    }

    /**
     * The down stack goes first if its panel is enabled, then the up stack if that panel is
     * enabled, and otherwise the down stack. Once a panel accepts, its first enabled ScrollLayout
     * sets the flags and page count on both panels. If it has no such key, the flags are
     * untouched, but the move still counts as handled.
     */
    @Override
    public boolean onHit(Direction direction, RectF area) {
        boolean result = false;
        int directionIndex = 0;
        if(downPanel != null && downPanel.isEnabled()) {
            directionIndex = resolveDirection(direction, area, true);
        } else if(upPanel != null && upPanel.isEnabled()) {
            directionIndex = resolveDirection(direction, area, false);
        } else {
            directionIndex = resolveDirection(direction, area, true);
        }
        if(directionIndex != 0) {
            KeyPanel targetPanel = null;
            if(directionIndex == 1) {
                targetPanel = downPanel;
            } else {
                targetPanel = upPanel;
            }
            if(targetPanel != null) {
                Iterator iterator = targetPanel.getKeys().iterator();
                while(iterator.hasNext()) {
                    LayoutHost key = (LayoutHost)iterator.next();
                    if(!(key instanceof ScrollLayout) || !key.isEnabled()) {
                        continue;
                    }
                    ScrollLayout scrollKey = (ScrollLayout)key;
                    applyStates(scrollKey.canScrollBack(), scrollKey.canScrollForward(),
                                 key.getPageCount());
                    break;
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean onTouch(Direction direction) {
        // The area comes from the first key that has a parent target, enabled or not. It includes
        // the panel's offset, so it is in router coordinates, and resolveDirection subtracts that
        // offset again. With no enabled panel, onHit gets null.
        RectF area = null;
        if(downPanel != null && downPanel.isEnabled()) {
            Iterator iterator = downPanel.getKeys().iterator();
            while(iterator.hasNext()) {
                LayoutHost key = (LayoutHost)iterator.next();
                TouchTarget touchTarget = key.getParentTarget();
                if(touchTarget != null) {
                    area = new RectF();
                    area.left = touchTarget.getLayout().getOffsetX() +
                        key.getLayout().getOffsetX() + downPanel.getLayout().getOffsetX();
                    area.top = touchTarget.getLayout().getOffsetY() +
                        key.getLayout().getOffsetY() + downPanel.getLayout().getOffsetY();
                    area.right = area.left + touchTarget.getLayout().getWidth();
                    area.bottom = area.top + touchTarget.getLayout().getHeight();
                    break;
                }
            }
            return onHit(direction, area);
        } else if(upPanel != null && upPanel.isEnabled()) {
            Iterator iterator = upPanel.getKeys().iterator();
            while(iterator.hasNext()) {
                LayoutHost key = (LayoutHost)iterator.next();
                TouchTarget touchTarget = key.getParentTarget();
                if(touchTarget != null) {
                    area = new RectF();
                    area.left = touchTarget.getLayout().getOffsetX() +
                        key.getLayout().getOffsetX() + upPanel.getLayout().getOffsetX();
                    area.top = touchTarget.getLayout().getOffsetY() +
                        key.getLayout().getOffsetY() + upPanel.getLayout().getOffsetY();
                    area.right = area.left + touchTarget.getLayout().getWidth();
                    area.bottom = area.top + touchTarget.getLayout().getHeight();
                    break;
                }
            }
            return onHit(direction, area);
        } else {
            return onHit(direction, null);
        }
    }

    /**
     * Calls KeyPanel.cancelPress, which detaches the pressed key, then forgets the panel.
     */
    public void releaseTouch() {
        if(touchedPanel != null) {
            touchedPanel.cancelPress();
            touchedPanel = null;
        }
    }

    /**
     * Calls KeyPanel.finishTouch, which attaches the pressed key, then forgets the panel.
     */
    public void finishTouch() {
        if(touchedPanel != null) {
            touchedPanel.finishTouch();
            touchedPanel = null;
        }
    }

    /**
     * Calls KeyPanel.releaseTouch but keeps touchedPanel, so later events still reach the same
     * panel.
     */
    public void updateTouch() {
        if(touchedPanel != null) {
            touchedPanel.releaseTouch();
        }
    }

    public KeyPanel getDownPanel() {
        return downPanel;
    }

    public KeyPanel getUpPanel() {
        return upPanel;
    }

    /**
     * Releases any touch first, so the pressed key is detached before the references are dropped.
     * The candidate lists stay, so selectPanels can restore the active panels without setState.
     */
    public void clearPanels() {
        releaseTouch();
        upPanel = null;
        downPanel = null;
        touchedPanel = null;
    }

    /**
     * Requires setState to have run; unlike getBounds and getStyle, it has no null check.
     */
    public String getText() {
        return state.getLabel();
    }

    public Block getState() {
        return state;
    }

    public LayoutParams getBounds() {
        return state != null ? state.getLayoutParams() : null;
    }

    public Appearance getStyle() {
        return state != null ? state.getAppearance() : null;
    }

    /**
     * The up panel is consulted only when the down panel is absent or disabled, and its answer is
     * returned as is; getParentTarget and isVisible follow the same order.
     */
    @Override
    public boolean isEnabled() {
        if(downPanel != null && downPanel.isEnabled()) {
            return true;
        }
        if(upPanel != null) {
            return upPanel.isEnabled();
        }
        return false;
    }

    @Override
    public TouchTarget getParentTarget() {
        if(downPanel != null && downPanel.isEnabled()) {
            return downPanel.getParentTarget();
        }
        if(upPanel != null) {
            return upPanel.getParentTarget();
        }
        return null;
    }

    @Override
    public boolean isVisible() {
        if(downPanel != null && downPanel.isVisible()) {
            return true;
        }
        if(upPanel != null) {
            return upPanel.isVisible();
        }
        return false;
    }

    @Override
    public void reset() {
        TouchTarget parent = getParentTarget();
        if(parent != null) {
            parent.reset();
        }
    }

    /**
     * Performs onTouch(DOWN), so the query itself can move focus between panels.
     */
    @Override
    public boolean isPressed() {
        return onTouch(Direction.DOWN);
    }
}
