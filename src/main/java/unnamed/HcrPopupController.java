/*
 * Shows a handwriting overlay in a PopupWindow anchored to the keyboard container, sizes it from
 * the support mode and handwrite setting, and relays recognizer results to the input view.
 * onSupportChanged and setVisible call onStart, which registers this as the recognizer listener
 * and posts message 1. HcrMessageHandler then calls showWindow, which sizes forceView and shows
 * the popup; if the container is not ready, it reposts message 1 after 500 ms. onResult posts
 * non-null lists as message 2 so candidates are set on the handler's looper. onStop drops queued
 * messages and dismisses the window. setPressed(true) forces the overlay shown while touches are
 * blocked.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrInput;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrInputListener;
import com.iflytek.inputmethod.newui.view.display.HcrForceView;

import java.util.List;

public class HcrPopupController extends KeyboardViewController implements
		PopupWindow.OnDismissListener, HcrInputListener, GestureController, InputHandler {

	PopupWindow popupWindow;
	InputView host2;
	private HcrForceView forceView;
	private ImageView backgroundImage;
	/**
	 * Set when onStop dismisses the popup and cleared on the next show; isActive returns it.
	 */
	private boolean dismissed;
	/**
	 * True from showWindow until a dismissal, so forceView is closed only once per showing.
	 */
	private boolean windowShowing;
	private boolean hcrAvailable;
	private boolean paused;
	private Handler handler = new HcrMessageHandler(this);
	/**
	 * Shared with HcrMessageHandler, which counts show retries in it.
	 */
	int retryCount = 0;
	private SupportMode supportType;
	private Rect keyboardRect;
	private static final String TAG = HcrPopupController.class.getSimpleName();
	private HcrInput hcrInput;
	private int height;
	int bottomOffset;
	private AppEnvironment screenInfo = AppEnvironment.getInstance();

	public HcrPopupController(Context context, InputView host, TouchController config) {
		super(context, host, config);
		host2 = host;
		hcrInput = host.getHcrInput();
		// Without an HcrInput, no window is made here. onStart then stops, and setPressed creates
		// the window when it is needed.
		if (hcrInput != null) {
			hcrAvailable = true;
			createWindow();
		} else {
			hcrAvailable = false;
		}
	}

	private void createWindow() {
		forceView = new HcrForceView(context, this.host2, this);
		backgroundImage = new ImageView(context);

		// Below SDK 4 the popup holds the force view alone; otherwise a RelativeLayout stacks
		// backgroundImage under it so setMode's strip can show. The -1 and -2 are MATCH_PARENT
		// width and WRAP_CONTENT height.
		if (Integer.parseInt(Build.VERSION.SDK) < 4) {
			popupWindow = new PopupWindow(forceView, -1, -2);
		} else {
			RelativeLayout container = new RelativeLayout(context);
			container.addView(backgroundImage);
			container.addView(forceView);
			popupWindow = new PopupWindow(container, -1, -2);
		}

		popupWindow.setBackgroundDrawable(null);
		popupWindow.setClippingEnabled(false);
		popupWindow.setOnDismissListener(this);
	}

	final void showWindow() {
		// Shows only when the container has a live window token and is shown; otherwise message 1
		// is reposted after 500 ms.
		if (this.container.getWindowToken() != null
				&& this.container.getWindowToken().isBinderAlive()
				&& this.container.isShown()) {
			// The host has handwriting off, so the retry chain ends here.
			if(!this.host2.isHcrEnabled())
			{
				retryCount = 0;
				return;
			}
			forceView.setEnlargeEnabled(false);
			int handwriteSetting = 0;
			// Forced half covers the keyboard height with no offset. Forced full covers the
			// screen, with bottomOffset equal to screen height minus keyboardRect.bottom: 1920 and
			// 800 give 1120 for the strip.
			if (supportType == SupportMode.SUPPORT_FORCE_HALF) {
				forceView.setForceMode(true);
				forceView
						.setSize(this.screenInfo.getScreenWidth(),
								this.screenInfo.getKeyboardHeight());
				forceView.setHitAreaForSize(
						this.screenInfo.getScreenWidth(),
						this.screenInfo.getKeyboardHeight());
				forceView.setHitArea(keyboardRect.left, keyboardRect.top,
						keyboardRect.right, keyboardRect.bottom);
				bottomOffset = 0;
				setMode(bottomOffset);
			} else if (supportType == SupportMode.SUPPORT_FORCE_FULL) {
				forceView.setForceMode(true);
				forceView
						.setSize(this.screenInfo.getScreenWidth(),
								this.screenInfo.getScreenHeight());
				forceView.setHitAreaForSize(
						this.screenInfo.getScreenWidth(),
						this.screenInfo.getScreenHeight());
				forceView.setHitArea(keyboardRect.left, keyboardRect.top,
						keyboardRect.right, keyboardRect.bottom);
				bottomOffset = this.screenInfo.getScreenHeight()
						- keyboardRect.bottom;
				setMode(bottomOffset);
			} else {
				// Otherwise the handwrite setting picks the size: 1 gives keyboard height, 2 gives
				// keyboard height with an enlarged area of getHeightWithMargin, and 3 gives full
				// screen with the hit area's bottom extended by getAvailableHeight. Any other
				// value leaves the size unchanged.
				forceView.setForceMode(false);
				bottomOffset = 0;
				setMode(0);
				handwriteSetting = InputSettings
						.getHandwriteSetting();
				if (handwriteSetting == 1) {
					AppLogger.d(TAG, "isHcrNormalHeight");
					forceView
							.setSize(this.screenInfo.getScreenWidth(),
									this.screenInfo.getKeyboardHeight());
					forceView.setHitAreaForSize(
							this.screenInfo.getScreenWidth(),
							this.screenInfo.getKeyboardHeight());
					forceView.setHitArea(keyboardRect.left, keyboardRect.top,
							keyboardRect.right, keyboardRect.bottom);
				} else if (handwriteSetting == 2) {
					AppLogger.d(TAG, "isHcrExpandHeight");
					forceView
							.setSize(this.screenInfo.getScreenWidth(),
									this.screenInfo.getKeyboardHeight());
					forceView.setEnlargeSize(this.screenInfo.getScreenWidth(),
							this.screenInfo.getHeightWithMargin());
					forceView
							.setHitAreaForSize(
									this.screenInfo.getScreenWidth(),
									this.screenInfo.getHeightWithMargin());
					forceView.setHitArea(keyboardRect.left, keyboardRect.top,
							keyboardRect.right, keyboardRect.bottom);
				} else if (handwriteSetting == 3) {
					AppLogger.d(TAG, "isHcrFullHeight");
					forceView
							.setSize(this.screenInfo.getScreenWidth(),
									this.screenInfo.getScreenHeight());
					forceView.setHitAreaForSize(
							this.screenInfo.getScreenWidth(),
							this.screenInfo.getScreenHeight());
					forceView.setHitArea(keyboardRect.left, keyboardRect.top,
							keyboardRect.right,
							this.screenInfo.getAvailableHeight()
									+ keyboardRect.bottom);
				}

			}
			dismissed = false;
			windowShowing = true;
			// 83 is Gravity.BOTTOM | Gravity.LEFT, which places the popup at the bottom-left of
			// the key view's window.
			popupWindow.showAtLocation(this.getKeyView(), 83, 0, 0);
			// A successful show ends the retry chain and drops any retry still queued.
			retryCount = 0;
			handler.removeMessages(1);
		} else {
			handler.sendEmptyMessageDelayed(1, 500L);
			AppLogger.d(TAG, "showHcrWindow delay");
		}
	}

	@Override
	public void onStart() {
		int handwriteSetting = InputSettings
				.getHandwriteSetting();

		// 跟随系统 || 半屏 || 全屏
		if ((supportType == SupportMode.SUPPORT_SETTING && handwriteSetting != 0)
				|| supportType == SupportMode.SUPPORT_FORCE_HALF
				|| supportType == SupportMode.SUPPORT_FORCE_FULL) {
			if (hcrAvailable) {
				hcrInput.setHcrWorkListener(this);
				handler.sendEmptyMessage(1);
			} else {
				onStop();
			}
		} else {
			onStop();
		}

	}

	@Override
	public void setMode(int height) {
		// Resizes the background strip to the given height and tints it; calling again with the
		// same height does nothing.
		if (this.height != height) {
			AppLogger.d(TAG, "height = " + height);
			this.height = height;
			backgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(
					-1, height));
			backgroundImage.setBackgroundColor(0x44888888);
		}
	}

	@Override
	public void handleTouch(MotionEvent event, boolean touched) {
		this.onTouch(event, touched);
	}

	@Override
	protected void onSupportChanged(SupportMode support, Rect padding) {
		// While touch is blocked, only the force view is told. Otherwise a change of mode or rect
		// tears the overlay down first, which the first call always does because keyboardRect
		// starts null. onStart then runs even when nothing changed.
		if (touchBlocked) {
			if (forceView != null) {
				forceView.setTouchBlocked(true);
			}

		} else {
			if (support != supportType || !padding.equals(keyboardRect)) {
				onStop();
			}
			supportType = support;
			keyboardRect = padding;
			onStart();
		}

	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (touchBlocked) {
			if (forceView != null) {
				forceView.setTouchBlocked(true);
			}
		} else if (visible) {
			onStart();
		} else {
			onStop();
		}
	}

	@Override
	public void onStop() {
		// Dropping queued messages first keeps a pending retry from reopening the window and
		// pending results from reaching the input view after the stop.
		handler.removeMessages(1);
		handler.removeMessages(2);
		if (popupWindow != null && popupWindow.isShowing()) {
			AppLogger.d(TAG, "dismissHcrWindow ok");
			// windowShowing is cleared before dismiss, so the onDismiss that follows does not
			// close forceView a second time.
			this.dismissed = true;
			windowShowing = false;
			popupWindow.dismiss();
			forceView.close();
		}
	}

	@Override
	public void onDown(MotionEvent event) {
		if (forceView != null) {
			forceView.onTouchEvent(event);
		}
	}

	@Override
	public void setEnabled(boolean pauseState) {
		// Pausing clears host input and queued results; while paused, onResult ignores new
		// results.
		if (pauseState) {
			host2.resetInput();
			handler.removeMessages(2);
		}
		this.paused = pauseState;
	}

	@Override
	public void onCancel() {
		onStop();
		if (forceView != null) {
			forceView.reset();
		}
	}

	@Override
	public void onMove(MotionEvent event) {
		if (forceView != null) {
			forceView.onTouchEvent(event);
		}
	}

	@Override
	public void setPressed(boolean blocked) {
		touchBlocked = blocked;
		if (touchBlocked) {
			// The window may not exist when the host had no HcrInput, so it is made here before
			// use.
			if (forceView == null) {
				createWindow();
			}
			forceView.setTouchBlocked(true);
			if (popupWindow != null && !popupWindow.isShowing()) {
				showWindow();
			}
		} else {
			onStop();
		}
	}

	/**
	 * Touches moving from the handwriting overlay to the keys start afresh.
	 */
	@Override
	public void resetInput() {
		resetItem();
	}

	@Override
	public void resetItem() {
		// Collapses the strip and drops queued results before super releases the touch.
		setMode(0);
		handler.removeMessages(2);
		super.resetItem();
	}

	@Override
	public void onEnd() {
		if (forceView != null) {
			forceView.pauseInput();
			forceView.clearState();
		}
	}

	@Override
	public boolean isActive() {
		return dismissed;
	}

	@Override
	public void onDismiss() {
		AppLogger.d(TAG, "onDismiss");
		// Only a dismissal that onStop did not start finds windowShowing still true and closes
		// forceView here.
		if(windowShowing)
		{
			windowShowing = false;
			forceView.close();
		}
	}

	@Override
	public void onError(int errorCode) {
		AppLogger.e(TAG, "errorCode: " + errorCode);
		if (forceView != null) {
			forceView.restartTimer();
		}
	}

	@Override
	public void onFade(int[] fadeIndex) {
	}

	@Override
	public void onHcrBegin() {
		if (forceView != null) {
			forceView.markTouchActive();
		}
	}

	@Override
	public void onResult(List result, boolean isEndStroke) {
		if (paused) {
			return;
		}
		// An end-of-stroke result restarts the force view timer even when the list is null.
		// Non-null lists go through message 2, so setCandidates runs on the handler's looper.
		if (forceView != null && isEndStroke) {
			forceView.restartTimer();
		}
		if (result != null) {
			Message message = handler.obtainMessage();
			message.what = 2;
			message.arg1 = isEndStroke ? 1 : 0;
			message.obj = result;
			handler.sendMessage(message);
		}
	}

}
