/*
 * Wraps one key's data together with its drawing cell, its bounds and a gesture detector, and
 * turns touches on the key into calls on the input view. bindKeyData must run first, because most
 * methods read keyData and the cell it creates. refreshKey then sets which gestures the detector
 * reports, based on the key's role, repeat mode and swipe support. KeyGestureListener writes the
 * package fields below during a touch and calls performClickAction on release. Each display state
 * change goes through setStateInternal, which rebinds the cell and reports the key's rectangle to
 * the keyboard host.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * 对按键数据的封装,提供整体对按键进行处理要用到的接口方法
 */
public class KeyController implements TouchTarget {
	static final String TAG = KeyController.class.getSimpleName();
	Key keyData;
	KeyState normalState;
	/**
	 * State held when the touch went down, so release or cancel can return to SELECTED or FOCUSED
	 * instead of NORMAL.
	 */
	KeyState pressedState;
	/**
	 * Set once a press has been registered for the current touch, so onMove does not register it a
	 * second time.
	 */
	boolean pressHandled;
	protected GestureCallback gestureListener;
	/**
	 * Position in a loop key's word list; -1 means no cycle is running, so the next down starts at
	 * word 0.
	 */
	int loopIndex;
	private RectF bounds;
	private Rect boundsRect;
	private boolean loopEnabled;
	private BaseCell keyStateHolder;
	private boolean selected;
	private GestureFacade touchHandler;
	TouchCallback keyboardHost;
	/**
	 * Gesture whose action is used for this touch; release and cancel put it back to CLICK.
	 */
	KeyGesture slipDirection;
	int keyIndex;
	private TouchController touchManager;
	InputView candidateHost;

	public KeyController(Context context, TouchCallback keyboardListener,
						 InputView panel, TouchController manager) {
		this.gestureListener = new KeyGestureListener(this);
		keyboardHost = keyboardListener;
		candidateHost = panel;
		touchManager = manager;
		this.bounds = new RectF();
		this.boundsRect = new Rect();
		this.touchHandler = new GestureFacade(context, gestureListener);
		this.slipDirection = KeyGesture.CLICK;
	}

	@Override
	public void addChild(TouchTarget target) {
	}

	public int getKeyIndex() {
		return this.keyIndex;
	}

	public void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}

	public Key getKeyData() {
		return this.keyData;
	}

	public Key getKey() {
		return this.keyData;
	}

	public void drawKey(Canvas canvas) {
		this.keyStateHolder.draw(canvas);
	}

	/**
	 * newui-修改按键的区域(范围)
	 *
	 * @param rect
	 */
	public void updateBounds(RectF rect) {
		// Does nothing before bindKeyData. The rect is written into the layout params first and
		// the bounds are then read back from them, so the float rect, the rounded rect and the
		// detector agree.
		if (this.keyData != null) {
			LayoutParams params = this.keyData.getLayoutParams();
			params.setOffsetX(rect.left);
			params.setOffsetY(rect.top);
			params.setWidth(rect.width());
			params.setHeight(rect.height());
			this.updateRectFromKey();
			this.touchHandler.setBounds(rect);
			this.refreshKey(true);
		}
	}

	public void bindKeyData(Key data) {
		this.keyData = data;
		this.keyStateHolder = CellFactory.create(data);
		this.keyStateHolder.bind(data);
		this.updateRectFromKey();
	}

	@Override
	public TouchTarget setListener(LayoutNode node) {
		return null;
	}

	public boolean moveTo(float x, float y) {
		boolean movement = false;
		if (this.keyData != null) {
			LayoutParams element = keyData.getLayoutParams();
			// Skips the move when the key is already at (x, y), except at the origin. An offset of
			// (10,20) with moveTo(10,20) returns false, while (0,0) with moveTo(0,0) still moves
			// and returns true.
			if ((element.getOffsetX() != 0 || element.getOffsetY() != 0)
					&& (element.getOffsetX() == x && element.getOffsetY() == y)) {
				return movement;
			}
			element.setOffsetX(x);
			element.setOffsetY(y);
			updateRectFromKey();
			touchHandler.setBounds(this.getRectF());
			refreshInternal(true);
			movement = true;
		}
		return movement;
	}

	@Override
	public boolean handleMotion(MotionEvent event) {
		// LABEL and DISABLED keys report the event as consumed without passing it to the detector,
		// so they produce no gestures.
		return this.getLoopType() == RepeatMode.LABEL
				|| this.normalState == KeyState.DISABLED || this.touchHandler
				.onTouchEvent(event);
	}

	public boolean setState(KeyState state) {
		return this.setStateInternal(state, false);
	}

	@Override
	public boolean onHit(Direction target, RectF cell) {
		return false;
	}

	public boolean setPressed(boolean pressed) {
		if (this.keyData != null) {
			this.keyData.setUppercase(pressed);
			this.keyStateHolder.update(true);
		}
		return true;
	}

	@Override
	public boolean onTouch(Direction direction) {
		return false;
	}

	@Override
	public void removeChild(TouchTarget target) {
	}

	/**
	 * newui-计算当前按键的所有信息
	 *
	 * @param refresh
	 */
	public void refreshKey(boolean refresh) {
		// Resetting loopIndex makes the next down start the cycle at word 0, since (-1 + 1) % n is
		// 0. Candidate keys hide their cell and always allow long press, REPEAT keys get double
		// tap, and LOOP keys get reset.
		this.loopIndex = -1;
		if (this.keyData.getRole() == KeyRole.CANDIDATE) { // candidate
			this.keyStateHolder.setVisible(false);
			this.touchHandler.setLongPressEnabled(true);
		} else {
			this.touchHandler.setLongPressEnabled(this.keyData.hasLongPress());
		}
		this.touchHandler.setBounds(this.getRectF());
		this.touchHandler.setDoubleTapEnabled(this.keyData.getRepeatMode() ==
				RepeatMode.REPEAT);
		this.touchHandler.setResetEnabled(this.keyData.getRepeatMode() ==
				RepeatMode.LOOP);
		this.touchHandler.setSwipeEnabled(this.hasSlip());
		this.refreshInternal(refresh);
	}

	/**
	 * 判断按键是否支持滑动
	 */
	public boolean hasSlip() {
		return this.keyData.hasGesture();
	}

	public void setSelected(boolean flag) {
		this.selected = flag;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public RepeatMode getLoopType() {
		return this.keyData != null ? this.keyData.getRepeatMode() :
				RepeatMode.NORMAL;
	}

	public void onSelectedChanged(boolean flag) {
		if (this.isSelected()) {
			if (flag) {
				this.setState(KeyState.SELECTED);
			} else {
				this.setState(KeyState.NORMAL);
			}
		}
	}

	public KeyRole getCandidateType() {
		return this.keyData != null ? this.keyData.getRole() :
				KeyRole.NORMAL;
	}

	public void selectAndRefresh(boolean refresh) {
		this.setSelected(true);
		this.onSelectedChanged(refresh);
	}

	public int getLoopCount() {
		KeyAction item = this.keyData.getAction(this.slipDirection);
		return item != null ? item.getPriority() : 0;
	}

	public void setLoopEnabled(boolean flag) {
		this.loopEnabled = flag;
	}

	public void resetState() {
		// Press bookkeeping and the gesture are cleared before reset, which changes nothing unless
		// the key is enabled.
		this.resetToState(KeyState.NORMAL);
		this.pressedState = null;
		this.pressHandled = false;
		this.slipDirection = KeyGesture.CLICK;
		this.keyData.setGesture(this.slipDirection);
		this.reset();
	}

	public void setDisabled(boolean disable) {
		if (disable) {
			this.setStateInternal(KeyState.DISABLED, true);
		} else {
			this.setStateInternal(KeyState.NORMAL, true);
		}
	}

	public void restoreState() {
		// Used on cancel: a SELECTED or FOCUSED state held at touch down comes back, and any other
		// state falls to NORMAL.
		if (this.pressedState == KeyState.SELECTED
				|| this.pressedState == KeyState.FOCUSED) {
			this.resetToState(this.pressedState);
		} else {
			this.resetToState(KeyState.NORMAL);
		}
		this.pressHandled = false;
		this.slipDirection = KeyGesture.CLICK;
		this.keyData.setGesture(this.slipDirection);
	}

	private void updateRectFromKey() {
		LayoutParams layout = this.keyData.getLayoutParams();
		this.bounds.left = layout.getOffsetX();
		this.bounds.top = layout.getOffsetY();
		this.bounds.right = layout.getOffsetX() + layout.getWidth();
		this.bounds.bottom = layout.getOffsetY() + layout.getHeight();
		// roundOut floors left and top and ceils right and bottom, so a key spanning 10.4 to 20.2
		// gets the integer span 10 to 21.
		this.bounds.roundOut(this.boundsRect);
	}

	public Rect getRect() {
		return this.boundsRect;
	}

	public RectF getRectF() {
		return this.bounds;
	}

	private boolean setStateInternal(KeyState state, boolean refresh) {
		boolean str = false;
		if (this.normalState != state) {
			// A DISABLED key keeps its state unless refresh is true, as it is from setDisabled.
			// The result is true whenever the requested state differs from the current one, even
			// when the change was refused.
			if (refresh || this.normalState != KeyState.DISABLED) {
				this.normalState = state;
				this.keyData.setState(this.normalState);
				this.keyStateHolder.bind(this.keyData);
				this.keyboardHost.onBoundsChanged(this.getRect());
				if (state == KeyState.SELECTED) {
					this.keyboardHost.onTargetTouched(this);
				}
			}
			str = true;
		}
		return str;
	}

	final void performClickAction() {
		KeyRole type = this.getCandidateType();
		KeyAction action = this.keyData
				.getAction(this.slipDirection);
		// Candidate, menu and combination keys act by keyIndex. Other keys use the action for the
		// current gesture and take the first case that applies: loop word, function key, key code
		// with preferred text, word list, then text with the key's order.
		switch (type) {
			case CANDIDATE:
				candidateHost.selectCandidate(this.keyIndex,
						candidateHost.getCandidate(this.keyIndex));
				break;
			case MENU:
				candidateHost.setTemplate(this.keyIndex,
						candidateHost.getTemplate(this.keyIndex));
				break;
			case COMBINATION:
				candidateHost
						.selectCombination(this.keyIndex);
				break;
			default:
				if (this.isLoopKey()) {
					String[] words = action.getWords();
					// A loop key sends its current word with false, and finishLoop later sends the
					// same word with true.
					if (this.loopIndex < 0) {
						this.loopIndex = 0;
					}

					if (words != null && words.length > this.loopIndex) {
						this.candidateHost.handleToggle(words[this.loopIndex], false);
					}
				} else if (action.isFunctionKey()) {
					int code = action.getKeyCode();
					// Codes in the custom range are sent together with the key's layout params.
					// Other codes, and keys with a TARGET, are sent with the action param.
					if (KeyCodeRanges.isCustomKey(code) && action.getPriority() == 0) {
						this.candidateHost.handleKeyLayout(code,
								this.keyData.getLayoutParams());
					} else {
						this.candidateHost.handleKey(code, action.getPriority());
					}
				} else if (action.getKeyCode() != 0) {
					this.candidateHost.handleKeyString(action.getKeyCode(),
							action.getPreferredText());
				} else if (action.getWords() != null) {
					this.candidateHost.handleWords(action.getWords());
				} else if (action.getText() != null) {
					this.candidateHost.handleText(action.getText(),
							this.keyData.getOrder());
				}
		}
	}

	private void resetToState(KeyState state) {
		// Besides setting the state, this drops any gesture in progress and the host's pending
		// text.
		this.setState(state);
		this.touchHandler.reset();
		this.candidateHost.clearPendingText();
	}

	public void performClick() {
		this.performClickAction();
	}

	public void finishLoop() {
		if (this.isLoopKey()) {
			String[] words = this.keyData.getAction(this.slipDirection).getWords();
			if (words != null && this.loopIndex >= 0 && words.length >
					this.loopIndex) {
				this.candidateHost.handleToggle(words[this.loopIndex], true);
			}
			// Ends the cycle, so the next press starts again at word 0.
			this.loopIndex = -1;
		}
	}

	public boolean isLoopKey() {
		RepeatMode type = this.getLoopType();
		return type == RepeatMode.LOOP;
	}

	/**
	 * newui-判断按键中是否有可触键元素
	 */
	public boolean isTouchable() {
		// LABEL keys are never touchable. Otherwise loopEnabled allows touches in every touch
		// mode, and without it only modes other than Only_Touch allow them.
		return keyData != null
				&& keyData.getRepeatMode() != RepeatMode.LABEL
				&& (this.loopEnabled || this.touchManager.getTouchMode() !=
				TouchMode.Only_Touch);
	}

	@Override
	public boolean isEnabled() {
		boolean isEnabled = false;
		if (isTouchable()) {
			TouchTarget focus = touchManager.getActiveView();
			// Has a side effect: when the touch manager's active view is this key, the key is set
			// to FOCUSED.
			if (this.normalState == KeyState.FOCUSED) {
				isEnabled = true;
			} else if (focus != null) {
				if (focus == this) {
					this.setState(KeyState.FOCUSED);
					isEnabled = true;
				}
			}
		}
		return isEnabled;
	}

	@Override
	public TouchTarget getParentTarget() {
		return null;
	}

	@Override
	public boolean isVisible() {
		return this.isTouchable();
	}

	@Override
	public void reset() {
		if (this.isEnabled()) {
			this.setState(KeyState.NORMAL);
			this.touchManager.clearFocus();
		}
	}

	@Override
	public boolean isPressed() {
		boolean isPressed = false;
		// Takes focus rather than only reporting it: a touchable key becomes FOCUSED and is
		// registered with the manager.
		if (isTouchable()) {
			setState(KeyState.FOCUSED);
			touchManager.setFocus(this);
			isPressed = true;
		}
		return isPressed;
	}

	private void refreshInternal(boolean refresh) {
		this.keyStateHolder.update(refresh);
	}

	@Override
	public LayoutParams getLayout() {
		return keyData.getLayoutParams();
	}

	public LayoutParams getLayoutParams() {
		return keyData.getLayoutParams();
	}

	@Override
	public Appearance getStyle() {
		return this.keyData.getBackgroundSkin();
	}

	@Override
	public RuleMatcher getContent() {
		return this.keyData.getProvider();
	}
}
