/*
 * Turns one key's gestures into state changes and input calls. onDown and onMove mark the press,
 * onSwipe and onLongPress pick the gesture whose action is used, and onRelease performs the click
 * and clears the bookkeeping. onReset restores the state held before the press. It writes the
 * controller's package fields directly and mirrors slipDirection into the key with setGesture.
 */
package unnamed;

import android.text.TextUtils;
import android.view.MotionEvent;

class KeyGestureListener implements GestureCallback {
	final KeyController controller;

	KeyGestureListener(KeyController controller) {
		this.controller = controller;
	}

	@Override
	public void onRelease() {
		if (AppLogger.isDebugLogging()) {
			AppLogger.d(KeyController.TAG, "onUp");
		}
		// 可选择状态下重置为可选择状态
		if (this.controller.isSelected()) {
			this.controller.setState(KeyState.SELECTED);
		} else if (this.controller.pressedState == KeyState.FOCUSED) {
			this.controller.setState(KeyState.FOCUSED);
		} else {
			this.controller.setState(KeyState.NORMAL);
		}
		// Pending text left in the host is sent as a single word in place of the key's own click
		// action.
		String cancel = this.controller.candidateHost.clearPendingText();
		if (!TextUtils.isEmpty(cancel)) {
			this.controller.candidateHost
					.handleWords(new String[]{cancel});
		} else {
			this.controller.performClickAction();
		}
		// Runs before slipDirection is put back to CLICK, so the key code comes from the gesture
		// actually made.
		this.controller.candidateHost.isKeyPressed(this.controller.keyData
				.getAction(this.controller.slipDirection).getKeyCode());
		this.controller.slipDirection = KeyGesture.CLICK;
		this.controller.pressedState = null;
		this.controller.pressHandled = false;
		this.controller.keyData.setGesture(this.controller.slipDirection);
	}

	@Override
	public void onDown(MotionEvent event) {
		if (AppLogger.isDebugLogging())
			AppLogger.d(KeyController.TAG, "onDown| action = " + event.getAction());
		// 点击
		this.controller.slipDirection = KeyGesture.CLICK;
		// Saves the shown state before PRESSED, so release or cancel can bring back SELECTED or
		// FOCUSED.
		this.controller.pressedState = this.controller.normalState;
		this.controller.pressHandled = true;
		this.controller.setState(KeyState.PRESSED);
		KeyAction item = this.controller.keyData
				.getAction(this.controller.slipDirection);
		this.controller.candidateHost.isModeActive(item.getKeyCode());
		this.controller.keyData.setGesture(this.controller.slipDirection);
		this.controller.candidateHost.handleTouchAt(
				this.controller.keyData, event, 0);
		// Each down on a loop key advances the word index and wraps around: with three words,
		// index 2 goes to 0, and -1 also goes to 0.
		if (this.controller.isLoopKey()) {
			String[] words = item.getWords();
			if (words != null && words.length > 0) {
				this.controller.loopIndex = (this.controller.loopIndex + 1) % words.length;
			}
		}
	}

	@Override
	public void onSwipe(MotionEvent event, Direction target) {
		if (AppLogger.isDebugLogging())
			AppLogger.d(KeyController.TAG, "onNormalSlip| direction = " + target);
		// Only an upward swipe gets an offset, which is the distance from the key's top to the
		// touch: a top of 100 with a touch at 60 gives 40. Keys without gestures stay on CLICK.
		int offsetY = 0;
		if (this.controller.hasSlip()) {
			switch (target) {
				case DOWN: {
					this.controller.slipDirection = KeyGesture.DOWN;
					break;
				}
				case LEFT: {
					this.controller.slipDirection = KeyGesture.LEFT;
					break;
				}
				case RIGHT: {
					this.controller.slipDirection = KeyGesture.RIGHT;
					break;
				}
				case UP: {
					this.controller.slipDirection = KeyGesture.UP;
					int eventY = (int) event.getY();
					offsetY = Math.abs((int) this.controller.keyData.getLayoutParams()
							.getOffsetY() - eventY);
					break;
				}
				default: {
					this.controller.slipDirection = KeyGesture.CLICK;
					break;
				}
			}
		} else {
			this.controller.slipDirection = KeyGesture.CLICK;
		}
		this.controller.setState(KeyState.PRESSED);
		this.controller.keyData.setGesture(this.controller.slipDirection);
		this.controller.candidateHost.handleTouchAt(
				this.controller.keyData, event, offsetY);
	}

	@Override
	public boolean onSlip(Direction direction) {
		return true;
	}

	@Override
	public void onReset() {
		if (AppLogger.isDebugLogging()) {
			AppLogger.d(KeyController.TAG, "onCancel");
		}
		this.controller.restoreState();
		this.controller.pressedState = null;
		this.controller.pressHandled = false;
		this.controller.candidateHost.clearPendingText();
	}

	@Override
	public void onLongPress(MotionEvent event) {
		if (AppLogger.isDebugLogging()) {
			AppLogger.d(KeyController.TAG, "onLongPressed| action = " + event.getAction());
		}
		// A candidate key defers to the host. If the host handles the long press, the key returns
		// to its earlier state and the keyboard touch is cancelled.
		if (this.controller.getCandidateType() == KeyRole.CANDIDATE) {
			if (this.controller.candidateHost.longPressCandidate(
					this.controller.keyIndex, this.controller.candidateHost
							.getCandidate(this.controller.keyIndex))) {
				this.controller.restoreState();
				if (this.controller.keyboardHost != null) {
					this.controller.keyboardHost.onCancel();
				}
				this.controller.candidateHost.clearPendingText();
			}
		} else {
			KeyAction item = this.controller.keyData
					.getAction(KeyGesture.LONG_PRESS);
			// Other keys switch to LONG_PRESS only when they define an action for it.
			if (item != null) {
				this.controller.slipDirection = KeyGesture.LONG_PRESS;
				this.controller.keyData.setGesture(KeyGesture.LONG_PRESS);
				this.controller.candidateHost.handleTouchAt(
						this.controller.keyData, event, 0);
			}
		}
	}

	@Override
	public void onMove(MotionEvent event) {
		if (AppLogger.isDebugLogging())
			AppLogger.d(KeyController.TAG, "onNormalMove| action = " + event.getAction());
		// Registers the press only if none has been registered for this touch, saving the state as
		// onDown does.
		if (!this.controller.pressHandled) {
			this.controller.pressedState = this.controller.normalState;
			this.controller.pressHandled = true;
			this.controller.setState(KeyState.PRESSED);
			this.controller.candidateHost.handleTouchAt(
					this.controller.keyData, event, 0);
		}
	}

	@Override
	public boolean isRepeating() {
		KeyAction item = this.controller.keyData
				.getAction(this.controller.slipDirection);
		// Whether repeating continues is the host's answer for the current gesture's key code and
		// priority.
		return this.controller.candidateHost.handleCommand(item.getKeyCode(), item.getPriority());
	}

	@Override
	public void onTapTimeout() {
		this.controller.candidateHost.isEnabledKey(this.controller.keyData
				.getAction(this.controller.slipDirection).getKeyCode());
	}

	@Override
	public void onLongPressMove(MotionEvent event) {
		if (AppLogger.isDebugLogging()) {
			AppLogger.d(KeyController.TAG, "onLongPressMove");
		}
		this.controller.candidateHost.handleTouch(event);
	}

	@Override
	public void onRepeatTimeout() {
		// Commits the current loop word when the repeat window ends.
		this.controller.finishLoop();
	}

}
