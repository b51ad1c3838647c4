/*
 * Hosts the panels of a keyboard Block in an InputLayoutContainer. setListener takes the
 * PanelRouter for the block's tag from a cache or builds one. handleDrop then selects panels for
 * an input type, swaps the down panel in the container and the up panel in the flipper, and
 * publishes sizes to AppEnvironment. Touches reach dispatchTouch, which sends them to a swipe
 * GestureDetector when gestures are enabled for the state, and otherwise to the current router.
 * Flipper animation callbacks move gestureState so touches are held back during a flip. Many
 * getters forward to the router and return null or false when there is none.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.iflytek.inputmethod.newui.view.display.GestureView;
import com.iflytek.inputmethod.newui.view.display.InputLayoutContainer;
import com.iflytek.inputmethod.newui.view.display.impl.KeyboardContainerFlipper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyboardViewController implements Animation.AnimationListener,
		SwipeListener, ItemView, VisibilityListener {
	private ComposingPopup popupHelper;
	/**
	 * Block height times its weight, or times 0.75 when the weight is 0; only touches below this y
	 * reach the swipe detector. Height 400 with weight 0 gives 300.
	 */
	private float swipeThreshold;
	protected PanelRouter currentView;
	private SwipeDetector gestureListener;
	private GestureDetector gestureDetector;
	protected TouchController config;
	/**
	 * Moved by the flipper animation callbacks; dispatchTouch forwards touches only while it is
	 * IDLE.
	 */
	private TouchPhase gestureState = TouchPhase.IDLE;
	protected Context context;
	/**
	 * Holds a PanelRouter per block tag, kept until onHide.
	 */
	protected Map keyboardCache;
	private boolean gestureEnabled;
	protected InputLayoutContainer container;
	protected ViewContainer flipper;
	protected GestureView gestureView;
	protected List gestureRules;
	protected InputView host;
	/**
	 * True when setListener reused a cached router; handleDrop refreshes that router once and
	 * clears this flag.
	 */
	private boolean cached;
	protected AppEnvironment screen;
	/**
	 * Read by ContainerTouchListener and subclasses to drop touches.
	 */
	protected boolean touchBlocked;

	public KeyboardViewController(Context ctx,
			InputView inputView, TouchController touchController) {
		this.context = ctx;
		this.host = inputView;
		this.config = touchController;
		this.screen = AppEnvironment.getInstance();
		this.container = new InputLayoutContainer(ctx);
		this.container.setVisibilityListener(this);
		this.container.setOnTouchListener(new ContainerTouchListener(this));
		this.popupHelper = new ComposingPopup(ctx, inputView);
		this.popupHelper.setAnchorView(this.container);
		this.flipper = new KeyboardContainerFlipper(ctx);
		this.flipper.setAnimationListener(this);
		this.gestureView = new GestureView(ctx);
		this.gestureRules = ResourceManager
				.getInstance().getLayoutInfo().getRightItems();
		this.gestureListener = new SwipeDetector(this, true);
		this.gestureDetector = new GestureDetector(
				ctx, this.gestureListener);
		this.keyboardCache = new HashMap();
	}

	/**
	 * Does nothing before the first router is set; otherwise it empties the container and the old
	 * router's panels and clears focus.
	 */
	private void clearKeyboard(boolean resetFlipper) {
		if (this.currentView != null) {
			this.flipper.setVisible(resetFlipper);
			this.container.removeAllViews();
			this.currentView.clearPanels();
			this.config.clearFocus();
		}
	}

	@Override
	public TouchTarget setListener(LayoutNode layoutNode) {
		return null;
	}

	@Override
	public void setListener(Block block) {
		// The order is: clear the old keyboard, lay out the container, publish the keyboard
		// height, derive the swipe threshold, then fetch or build the router for the block's tag.
		clearKeyboard(false);
		this.container.layoutView(block.getAppearance(), block.getLayoutParams());
		float f = block.getLayoutParams().getHeight();
		this.screen.setKeyboardHeight((int) f);
		f *= (block.getWeight() == 0.0F ? 0.75F : block.getWeight());
		this.swipeThreshold = f;
		this.popupHelper.setComposingData(block.getStyle());
		String tag = block.getTag();
		this.currentView = ((PanelRouter) this.keyboardCache
				.get(tag));
		if (this.currentView == null) {
			this.currentView = new PanelRouter(this.context,
					this.host, this.config);
			this.currentView.setState(block);
			this.keyboardCache.put(tag, this.currentView);
			this.cached = false;
		} else {
			this.cached = true;
		}
	}

	protected void onSupportChanged(SupportMode support, Rect gestureBounds) {
		this.popupHelper.refresh();
	}

	@Override
	public void bindItem(Direction hit, int state) {
		if (this.currentView != null)
			this.currentView.dispatchKeyState(hit, state);
	}

	@Override
	public void addChild(TouchTarget touchTarget) {
	}

	@Override
	public void setVisible(boolean isVisible) {
		if (isVisible)
			this.popupHelper.refresh();
		else
			this.popupHelper.dismiss();
	}

	@Override
	public boolean handleMotion(MotionEvent motion) {
		return onTouch(motion, true);
	}

	@Override
	public boolean handleDrop(InputType inputType,
			Direction direction, boolean resetFlipper) {
		boolean handled;
		if (this.currentView == null)
			handled = false;
		else {
			// The old panels are captured before selectPanels so the swaps below can tell what
			// changed.
			KeyPanel downView = this.currentView
					.getDownPanel();
			KeyPanel upView = this.currentView
					.getUpPanel();
			this.currentView.selectPanels(inputType);
			// A reused router is refreshed once, on the first drop after setListener.
			if (this.cached) {
				this.currentView.refresh();
				this.cached = false;
			}
			Block currentState = this.currentView.getState();
			KeyPanel currentDownView = this.currentView
					.getDownPanel();
			// Swapping the down panel also republishes the candidate height, which is 0 when there
			// is no down panel.
			if (currentDownView != downView) {
				if (downView != null) {
					this.container.removeView(downView.getContainerView());
					downView.reset();
				}
				if (currentDownView != null) {
					this.container.addView(currentDownView.getContainerView());
					this.screen
							.setCandidateHeight((int) currentDownView
									.getKeyInfo().getLayoutParams()
									.getHeight());
				} else {
					this.screen.setCandidateHeight(0);
				}
			}

			if ((ThemeManager.getInstance().isAndroidPad())
					&& (currentDownView != null)) {
				currentDownView.updateKeys(1);
			}
			KeyPanel currentUpView = this.currentView
					.getUpPanel();

			// Gestures are on only when there is an up panel and a rule whose mode matches the
			// input type and whose items include the state tag.
			this.gestureEnabled = false;
			if (currentUpView != null) {
				String stateTag = currentState.getTag();
				for (Object rule : gestureRules) {
					BalloonRow row = (BalloonRow) rule;
					if (row.getMode().matches(inputType)) {
						if (row.getItems().contains(stateTag)) {
							this.gestureEnabled = true;
							break;
						}
					}
				}
			}

			if (currentUpView != upView) {
				// The flipper's view is in the container only while an up panel exists, so it is
				// added when the previous state had none.
				if (upView == null) {
					this.container.addView(this.flipper.getView());
				} else {
					upView.reset();
				}

				if (currentUpView != null) {
					String stateTag = currentState.getTag();
					KeyGroup upKeyInfo = currentUpView
							.getKeyInfo();
					this.flipper.clear();
					this.flipper.setVisible(resetFlipper);
					this.flipper
							.layoutView(upKeyInfo.getBackgroundSkin(),
									upKeyInfo.getLayoutParams());
					// The new up panel goes into the flipper under the state tag and is shown with
					// the given direction; its layout height is published as the candidate width.
					this.flipper.putView(stateTag,
							currentUpView.getContainerView());
					this.flipper.bindItem(direction);
					this.screen.setCandidateWidth((int) upKeyInfo
							.getLayoutParams().getHeight());
				} else {
					this.container.removeView(this.flipper.getView());
					this.screen.setCandidateWidth(0);
				}
			}

			// Lets subclasses react to the state's support mode and padding, as HcrPopupController
			// does to show or hide its overlay.
			onSupportChanged(currentState.getSupportMode(), currentState.getPadding());
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onSwipe(Direction direction) {
		// Left and right swipes release the current touch and send the host a command; other
		// directions return false and stay unconsumed.
		boolean consumed = true;
		switch (direction) {
		case RIGHT:
			this.resetItem();
			this.host.handleCommand(-1013, 1);
			break;
		case LEFT:
			this.resetItem();
			this.host.handleCommand(-1012, 1);
			break;
		default:
			consumed = false;
			break;
		}
		return consumed;
	}

	@Override
	public boolean onHit(Direction direction, RectF area) {
		boolean handled;
		if (this.currentView != null)
			handled = this.currentView.onHit(direction, area);
		else
			handled = false;
		return handled;
	}

	@Override
	public boolean onTouch(Direction direction) {
		boolean handled;
		if (this.currentView != null)
			handled = this.currentView.onTouch(direction);
		else
			handled = false;
		return handled;
	}

	@Override
	public void setState(int flags) {
		if (this.popupHelper != null) {
			this.popupHelper.onFlagUpdate(flags);
		}

		if (this.currentView != null) {
			this.currentView.updateKeyState(flags);
		}

	}

	@Override
	public void removeChild(TouchTarget touchTarget) {
	}

	public boolean dispatchTouch(MotionEvent event, boolean touched) {
		boolean handled = true;
		if (this.currentView == null)
			handled = false;
		else {
			int action = event.getAction();
			// Actions 0 and 3 are MotionEvent ACTION_DOWN and ACTION_CANCEL. After a flip
			// animation ends, touches stay swallowed until a new down or cancel returns the state
			// to IDLE.
			if ((this.gestureState == TouchPhase.END) && ((action == 0) || (action == 3)))
				this.gestureState = TouchPhase.IDLE;
			// Outside IDLE, handled stays true, so touches during a flip are consumed without
			// reaching the router.
			if (this.gestureState == TouchPhase.IDLE) {
				float x = event.getX();
				float y = event.getY();
				// Swipe detection needs gestures enabled, x inside the router and y past
				// swipeThreshold; anything the detector does not consume falls through to the
				// router.
				if ((this.gestureEnabled) && (this.currentView.containsX(x))
						&& (y > this.swipeThreshold)
						&& (this.gestureDetector != null)
						&& (this.gestureDetector.onTouchEvent(event)))
					handled = true;
				else {
					handled = this.currentView.onTouchEvent(event);
				}
			}
		}
		return handled;
	}

	/**
	 * Shared entry point for ContainerTouchListener, handleMotion and
	 * HcrPopupController.handleTouch.
	 */
	public boolean onTouch(MotionEvent motion, boolean touched) {
		return dispatchTouch(motion, touched);
	}

	@Override
	public void resetItem() {
		if (this.currentView != null) {
			this.currentView.releaseTouch();
		}

	}

	@Override
	public void onShow() {
		resetItem();
	}

	@Override
	public void onHide() {
		// Once the cache is dropped, setListener builds fresh routers.
		this.keyboardCache.clear();
	}

	@Override
	public void onClick() {
		if (this.currentView != null)
			this.currentView.finishTouch();
	}

	@Override
	public void refresh() {
		if (this.currentView != null) {
			this.currentView.updateTouch();
		}
	}

	@Override
	public View getKeyView() {
		return this.container;
	}

	@Override
	public String getTitle() {
		String title;
		if (this.currentView != null)
			title = this.currentView.getText();
		else
			title = null;
		return title;
	}

	@Override
	public boolean isEnabled() {
		boolean enabled;
		if (this.currentView != null)
			enabled = this.currentView.isEnabled();
		else
			enabled = false;
		return enabled;
	}

	@Override
	public TouchTarget getParentTarget() {
		TouchTarget parentTarget;
		if (this.currentView != null)
			parentTarget = this.currentView
					.getParentTarget();
		else
			parentTarget = null;
		return parentTarget;
	}

	@Override
	public boolean isVisible() {
		boolean visible;
		if (this.currentView != null)
			visible = this.currentView.isVisible();
		else
			visible = false;
		return visible;
	}

	@Override
	public void reset() {
		if (this.currentView != null) {
			this.currentView.reset();
		}

	}

	@Override
	public boolean isPressed() {
		boolean pressed;
		if (this.currentView != null)
			pressed = this.currentView.isPressed();
		else
			pressed = false;
		return pressed;
	}

	@Override
	public LayoutParams getLayout() {
		LayoutParams bounds;
		if (this.currentView != null)
			bounds = this.currentView
					.getBounds();
		else
			bounds = null;
		return bounds;
	}

	@Override
	public Appearance getStyle() {
		if (this.currentView != null) {
			return this.currentView.getStyle();
		}
		return null;
	}

	@Override
	public RuleMatcher getContent() {
		return null;
	}

	/**
	 * Sets END and resets the swipe detector; dispatchTouch waits for the next down or cancel
	 * before accepting touches.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		this.gestureState = TouchPhase.END;
		this.gestureListener.reset();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// While a flip animates, dispatchTouch consumes touches without forwarding them.
		this.gestureState = TouchPhase.START;
	}
}
