/*
 * Builds one panel of child areas from a KeyGroup and routes touches and directional focus moves
 * to them. bind stores the group and its parent, then buildKeys turns each child node into a
 * LayoutHost through setListener and adds its view to a KeyboardContainer. setListener picks the
 * concrete class from the node's spacing code. handleMotion picks a key on each ACTION_DOWN and
 * forwards the rest of the gesture to it in that key's own coordinates. onHit and onTouch move
 * focus between keys with FocusGeometry, and scroll state from ScrollLayout children is broadcast
 * to every key through setState.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.inputmethod.newui.view.display.KeyboardContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyPanel implements TouchTarget {
    /**
     * Group this panel was bound to; it is null until bind runs, and while it is null getLayout,
     * getStyle and getContent return null.
     */
    private KeyGroup keyInfo;
    /**
     * Open interval on x that containsX tests against; only a spacing-21 child sets it, and each
     * buildKeys clears it.
     */
    private RectF clipRect;
    /**
     * Key chosen by the last ACTION_DOWN; it receives every later event of the gesture until
     * releaseTouch, cancelPress or finishTouch clears it.
     */
    private LayoutHost pressedKey;
    /**
     * Set when a down lands on a HandwritingArea; the next down anywhere else, including on no
     * key, clears it and calls triggerLongPress.
     */
    private boolean pendingLongPress;
    /**
     * Child hosts in insertion order; this order decides which key wins in findKeyAt, onHit and
     * getParentTarget, and which ScrollLayout's flags are left last by setState broadcasts.
     */
    private List keys;
    private ViewContainer container;
    /**
     * Handed to every child in setListener and to FilterController, so bind stores it before
     * buildKeys runs.
     */
    private StateListenerAware parent;
    private Context context;
    private InputView config;
    private TouchController settings;
	private boolean visible;

    public KeyPanel(Context context, InputView config, TouchController settings) {
        this.context = context;
        this.config = config;
        this.settings = settings;
        keys = new ArrayList();
        container = new KeyboardContainer(context);
    }

    // Falls back to the nearest key when no key contains the point.
    private LayoutHost findKeyAt(float x, float y) {
        if(keys != null) {
            Iterator iterator = keys.iterator();
            // Threshold on the value from distanceSquaredToCenter: a key counts as nearest only if
            // it scores below 20. With scores 25 and 18 the second key wins; with 25 and 30 the
            // result is null.
            float minDistance = 20F;
            LayoutHost nearest = null;
            while(iterator.hasNext()) {
                LayoutHost key = (LayoutHost)iterator.next();
                // The first containing key in list order is returned at once, even if a later
                // key's center is closer.
                if(FocusGeometry.containsPoint(key.getLayout(), x, y)) {
                    return key;
                }
                float distance = FocusGeometry.distanceSquaredToCenter(key.getLayout(), x, y);
                if (distance < minDistance) {
                  minDistance = distance;
                  nearest = key;
                }
            }
            return nearest;
        } else {
            return null;
        }
    }

    /**
     * Factory for child hosts. The node must be a LayoutGroup or the cast fails, its spacing value
     * picks the class, and any value not listed (for example 23) gives a MenuArea. Codes 18, 21
     * and 24 also clear visible.
     */
    @Override
    public TouchTarget setListener(LayoutNode layout) {
		LayoutHost key;
        LayoutGroup model = (LayoutGroup) layout;
        switch (model.getSpacing()) {
		case 11:
			key = new PagedCandidateView(context, config, settings);
			break;
		case 12:
			key = new ScrollableListArea(context, config, settings);
			break;
		case 13:
			key = new GridPageArea(context, config, settings);
			break;
		case 14:
			key = new CandidateArea(context, config, settings);
			break;
		case 15:
			key = new PagedArea(context, config, settings);
			break;
		case 16:
			key = new FrameAnimationArea(context);
			break;
		case 17:
			key = new NormalAreaController(context, config);
			break;
		case 18:
			key = new InputStatePad(context, config, settings);
			visible = false;
			break;
		case 19:
			key = new NormalPageArea(context, config, settings);
			break;
		case 20:
			key = new TextArea(context, config, settings);
			break;
		case 21:
			key = new HandwritingArea(context, config);
			visible = false;
			clipRect = new RectF();
			// The clip runs from endX to endX plus width: with endX 100 and width 50, containsX
			// later returns false for x strictly between 100 and 150. Without layout params the
			// RectF keeps its default bounds, and no x is excluded.
			LayoutParams layoutParams = model.getLayoutParams();
			if (layoutParams != null) {
				clipRect.left = layoutParams.getEndX();
				clipRect.right = layoutParams.getEndX() + layoutParams.getWidth();
			}
			break;
		case 22:
			key = new RotateAnimationArea(context);
			break;
		case 24:
			key = new SpeechLanguagePad(context, config, settings);
			visible = false;
			break;
		case 25:
			key = new ScrollArea(context, config, settings);
			break;
		case 80:
			key = new GroupedCandidateView(context, config, settings);
			break;
		case 81:
			key = new SwitchKeyPad(context, config, settings);
			break;
		default:
			key = new MenuArea(context, config, settings);
			break;
        }
        // Binds the new child to its node and to the parent listener that bind last stored.
        key.bindMenuContext(model, parent);
        return key;
    }



    /**
     * Rebuilds the key list from keyInfo and does nothing while the panel is unbound. visible and
     * clipRect are reset first, so only children created in this pass can change them again.
     */
    protected void buildKeys() {
        if(keyInfo != null) {
            container.setVisible(true);
            container.layoutView(keyInfo.getBackgroundSkin(), keyInfo.getLayoutParams());
			visible = true;
			clipRect = null;
            keys.clear();
            Iterator iterator = keyInfo.getChildren().iterator();
            // The do/while(true) ends in a break, so the inner loop runs exactly once.
            do {
                while(iterator.hasNext()) {
                    LayoutNode subGroup = (LayoutNode)iterator.next();
                    // A FilteredGroup child does not become a key here; it goes to a
                    // FilterController with this panel as its target.
                    if(subGroup instanceof FilteredGroup) {
                        FilterController controller = new FilterController(context, config, settings);
                        controller.bindItems((FilteredGroup)subGroup, parent, this);
                        continue;
                    }
                    LayoutHost childItem = (LayoutHost)setListener(subGroup);
                    keys.add(childItem);
                    container.addView(childItem.getView());
                }
                break;
            } while(true);
            // Scroll state is broadcast only after all keys exist, so every key receives it. With
            // several ScrollLayouts, the last one's flags remain.
            iterator = keys.iterator();
            while(iterator.hasNext()) {
                LayoutHost child = (LayoutHost)iterator.next();
                if(child instanceof ScrollLayout) {
                    setState(((ScrollLayout)child).canScrollBack(), ((ScrollLayout)child).canScrollForward(), child.getPageCount());
                }
            }
        }
    }

    /**
     * Passes the mask to every key. Each ScrollLayout then rebroadcasts its flags and page count
     * to all keys, so, as in buildKeys, the last ScrollLayout's values stay in place.
     */
    public void updateKeys(int mask) {
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {  
			LayoutHost child = (LayoutHost)iterator.next();
			child.onUpdateFlags(mask);
			if(child instanceof ScrollLayout)
				setState(((ScrollLayout)child).canScrollBack(), ((ScrollLayout)child).canScrollForward(), child.getPageCount());
		}
    }

    public void bind(KeyGroup keyGroup, StateListenerAware parent) {
        keyInfo = keyGroup;
        this.parent = parent;
        buildKeys();
    }

    /**
     * TouchTarget callback: the child must be a LayoutHost, is appended after the existing keys,
     * and if it is a ScrollLayout it pushes its state to all keys at once.
     */
    @Override
    public void addChild(TouchTarget child) {
        LayoutHost host = (LayoutHost)child;
        keys.add(host);
        container.addView(host.getView());
        if(child instanceof ScrollLayout) {
            setState(((ScrollLayout)child).canScrollBack(), 
                	   ((ScrollLayout)child).canScrollForward(), host.getPageCount());
        }
    }

    /**
     * Fans the scroll flags out to every key, the reporting key included; PanelRouter calls it as
     * well, to keep both of its panels in step.
     */
    public void setState(boolean canLeft, boolean canRight, int pageCount) {
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {  
			LayoutHost child = (LayoutHost)iterator.next();
			child.onArrowStateChanged(canLeft, canRight, pageCount);
		}
    }

	/**
	 * Returns true unless x lies strictly inside the clip. With a clip of 100..150, x 120 gives
	 * false while 100, 150 and 200 give true; with no clip the result is always true.
	 */
	public boolean containsX(float x) {        
        return clipRect == null || !(x < clipRect.right) || !(x > clipRect.left);
    }
	
	/**
	 * Only ACTION_DOWN chooses the key; moves and ups go to the key that down picked, even after
	 * the finger leaves it. The event is moved in place into the key's coordinates, so the
	 * caller's event object changes.
	 */
	@Override
	public boolean handleMotion(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN: 
            pressedKey = findKeyAt(x, y);
            if(pressedKey != null && pressedKey instanceof HandwritingArea) {
            	pendingLongPress = true;
    		} else if(pendingLongPress) {
            	pendingLongPress = false;
            	triggerLongPress();
            }
            break;
        default:
            break;
        }               
        // With no pressed key, or a key without bounds, the event is reported unhandled.
        if(pressedKey != null && pressedKey.getBounds() != null) {
            event.setLocation(x - pressedKey.getBounds().left, y - pressedKey.getBounds().top);
            return pressedKey.handleMotion(event);
        }
        return false;        
	}
	   
    /**
     * Moves focus in two phases. First, the visible key under the center of area may move focus
     * inside itself. Failing that, FocusGeometry picks the best visible key lying wholly beyond
     * area in the direction, and that key gets the area in its own coordinates.
     */
    @Override
    public boolean onHit(Direction direction, RectF area) {
        if(keys == null) {
            return false;
        }
		TouchTarget touchTarget;
		for (int i = 0; i < keys.size(); i++) {
			LayoutHost child = (LayoutHost) keys.get(i);
			if (child.isVisible()) {
				// With no area, the first visible key decides alone, and its answer is returned
				// even when it is false.
				if (area == null) {
					return child.onHit(direction, null);
				}
				// The center is truncated to int. Only the first visible key that contains it is
				// tried; if that key declines, the loop stops and phase two runs.
				if (FocusGeometry.containsPoint(child.getLayout(),
						(int) area.centerX(), (int) area.centerY())) {
					RectF localRect = new RectF(area);
					localRect.offset(-child.getLayout().getOffsetX(), -child.getLayout().getOffsetY());
					if (child.onHit(direction, localRect)) {
						return true;
					}
					break;
				}
			}
		}

        touchTarget = null;
        for(int i = 0; i < keys.size(); i++) {
            LayoutHost child = (LayoutHost)keys.get(i);
            if (child.isVisible()) {
                LayoutParams params = child.getLayout();
                // RIGHT keeps keys whose left edge is at or past floor(area.right), so area.right
                // 99.6 admits a key at x 99. UP keeps keys whose bottom is at or above
                // ceil(area.top), and DOWN keeps keys whose top is at or below floor(area.bottom).
                // LEFT breaks out to the test after the switch.
                switch (direction) {
                case LEFT:
                    break;
                case RIGHT:
                    if(Math.floor(area.right) <= params.getOffsetX()) {
                        touchTarget = FocusGeometry.pickBestCandidate(direction, area, touchTarget, child);
                    }
                    continue;
                case UP:
                    if(Math.ceil(area.top) >= params.getOffsetY() + params.getHeight()) {
                        touchTarget = FocusGeometry.pickBestCandidate(direction, area, touchTarget, child);
                    }
                    continue;
                case DOWN:
                    if(Math.floor(area.bottom) <= params.getOffsetY()) {
                        touchTarget = FocusGeometry.pickBestCandidate(direction, area, touchTarget, child);
                    }
                    continue;
                default:
                    continue;
                }
                // LEFT tests the left edge
                if(Math.ceil(area.left) >= params.getOffsetX() + params.getWidth()) {
                    touchTarget = FocusGeometry.pickBestCandidate(direction, area, touchTarget, child);
                }
            }
        }

        if(touchTarget != null) {
            RectF localRect = new RectF(area);
            localRect.offset(-touchTarget.getLayout().getOffsetX(), -touchTarget.getLayout().getOffsetY());
            return touchTarget.onHit(direction, localRect);
        }
        return false;
	}



	public boolean[] dispatchKeyState(Direction direction, int mask) {
	        // Only the first ScrollLayout whose page count equals the mask is changed. LEFT and UP
	        // turn looping on and off; RIGHT and DOWN turn scrolling on and off. result[0] marks the
	        // call as handled, and result[1] and result[2] give the new back and forward flags.
	        boolean result[] = new boolean[3];
	        LayoutHost key;
	        for(Iterator iterator = keys.iterator(); iterator.hasNext();) {
	            key = (LayoutHost)iterator.next();
	            // The mask is compared with the page count as a whole value; if no ScrollLayout
	            // matches, all three results stay false.
	            if(!(key instanceof ScrollLayout) || key.getPageCount() != mask) {
	                continue;
	            }
	            ScrollLayout scrollKey = (ScrollLayout)key;
	            switch(direction) {
	            case LEFT:
	                scrollKey.setLooping(true);
	                break;
	            case RIGHT:
	                scrollKey.setScrollable(true);
	                break;
	            case UP:
	                scrollKey.setLooping(false);
	                break;
	            case DOWN:
	                scrollKey.setScrollable(false);
	                break;
	            default:
	                break;
	            }
	            result[0] = true;
	            result[1] = scrollKey.canScrollBack();
	            result[2] = scrollKey.canScrollForward();
	            break;
	        }

	        return result;
	}

    // Uses the area of the last enabled key, or none if no key is enabled.
    @Override
    public boolean onTouch(Direction direction) {
        // The area's origin is the parent target's offset plus the key's offset, and its size is
        // the parent target's; each enabled key overwrites it. With no enabled key, onHit gets
        // null and the first visible key decides.
        if(keys != null) {
            RectF area = null;
            Iterator iterator = keys.iterator();
            while(iterator.hasNext()) {
                LayoutHost key = (LayoutHost)iterator.next();
                if(key.isEnabled()) {
                    TouchTarget touchTarget = key.getParentTarget();
                    area = new RectF();
                    area.left = touchTarget.getLayout().getOffsetX() + key.getLayout().getOffsetX();
                    area.top = touchTarget.getLayout().getOffsetY() + key.getLayout().getOffsetY();
                    area.right = area.left + touchTarget.getLayout().getWidth();
                    area.bottom = area.top + touchTarget.getLayout().getHeight();
                }
            }
            return onHit(direction, area);
        }
        
        return false;
    }

    /**
     * Relays out the pressed key and forgets it; PanelRouter.updateTouch leads here.
     */
    public void releaseTouch() {
        if(pressedKey != null) {
            pressedKey.layoutChildren();
            pressedKey = null;
        }
    }

	/**
	 * Ends the gesture by calling onDetach on the pressed key; PanelRouter.releaseTouch leads
	 * here.
	 */
	public void cancelPress() {
		if (pressedKey != null) {  
			pressedKey.onDetach();
			pressedKey = null;
		}
	}

	public void finishTouch() {
		if (pressedKey != null) {
			pressedKey.onAttach();
			pressedKey = null;
		}
	}
	
	/**
	 * Detaches the first HandwritingArea in the list, whether or not it is the pressed key.
	 */
	public void triggerLongPress() {
		for (int i = 0; i < keys.size(); i++) {
			LayoutHost child = (LayoutHost)keys.get(i);
			if(child != null && child instanceof HandwritingArea) {
				child.onDetach();
				break;
			}
		}
	}

	/**
	 * Returns the panel's own list, so edits through it change which keys this panel routes to.
	 */
	public ArrayList getKeys() {
		return (ArrayList)keys;
	}
	
	@Override
	public void removeChild(TouchTarget touchTarget) {
		LayoutHost host = (LayoutHost) touchTarget;
		keys.remove(host);
		container.removeView(host.getView());
	}
	

	public View getContainerView() {
		return container.getView();
	}

	/**
	 * Bounds of the container; PanelRouter subtracts their left and top to move events into panel
	 * coordinates.
	 */
	public Rect getHitRect() {
        return container == null ? null : container.getBounds();
	}

	public KeyGroup getKeyInfo() {
		return keyInfo;
	}
	

	@Override
	public boolean isEnabled() {
		if(keys != null) {
            Iterator iterator = keys.iterator();
            while(iterator.hasNext()) {
                LayoutHost key = (LayoutHost)iterator.next();
                if(key.isEnabled()) {
                    return true;
                }
            }
        }
        return false;
	}

	/**
	 * Parent target of the first enabled key, or null when no key is enabled; reset relies on it.
	 */
	@Override
	public TouchTarget getParentTarget() {
        if(keys != null) {
            Iterator iterator = keys.iterator();
            while(iterator.hasNext()) {
                LayoutHost child = (LayoutHost)iterator.next();
                if(child.isEnabled()) {
                    return child.getParentTarget();
                }
            }
        }
        return null;
	}

	
	@Override
	public boolean isVisible() {
        if(keys != null) {
            Iterator iterator = keys.iterator();
            while(iterator.hasNext()) {
                LayoutHost key = (LayoutHost)iterator.next();
                if(key.isVisible()) {
                    return true;
                }
            }
        }
		return false;
	}
	

	@Override
	public void reset() {
		TouchTarget target = getParentTarget();
		if (target != null)
			target.reset();
	}


	/**
	 * Performs onTouch(DOWN), which can move focus, and returns whether that move was handled.
	 */
	@Override
	public boolean isPressed() {
		return onTouch(Direction.DOWN);
	}

	@Override
	public LayoutParams getLayout() {
		return keyInfo != null ? keyInfo.getLayoutParams() : null;
	}
	

	@Override
	public Appearance getStyle() {
		return keyInfo != null ? keyInfo.getBackgroundSkin() : null;
	}

	@Override
	public RuleMatcher getContent() {
		return keyInfo != null ? keyInfo.getProvider() : null;
	}

}
