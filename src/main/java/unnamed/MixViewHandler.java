/*
 * Dispatches HcrMixView messages by code: 1 switches the input method, 2 resets, 16 resets
 * keyboard input, 8 and 64 forward a queued touch, and 4 and 32 stop the timers.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.iflytek.inputmethod.newui.view.display.HcrMixView;

import java.util.Iterator;

/**
 * 混合模式消息处理
 */
public class MixViewHandler extends Handler {

	final HcrMixView view;

	public MixViewHandler(HcrMixView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// 重置混合模式
			view.reset();
			break;
		case 4:
			HcrMixView.getPressDetector(view).cancelTimer();
			// The swipe timer is cancelled only while handwriting is pending.
			if (HcrMixView.isHcrPending(view)) {
				view.swipeDetector.cancelTimer();
			}
			break;
		case 1:
			view.controller.switchIme();
			break;
		case 32:
			// Code 32 first sends key code -18 with no layout params.
			view.controller.handleKeyLayout(-18, null);
			HcrMixView.getPressDetector(view).cancelTimer();
			if (HcrMixView.isHcrPending(view)) {
				view.swipeDetector.cancelTimer();
			}
			break;
		case 16:
			view.keyboardListener.resetInput();
			break;
		case 8:
			++view.cursor;
			view.forwardTouch((MotionEvent) msg.obj, false);
			break;
		case 64:
			view.forwardTouch((MotionEvent) msg.obj, true);
			// Clears the deferring flag first, then replays every deferred event through
			// onTouchEvent and empties the queue.
			HcrMixView.setDeferring(view, false);
			// 将延迟的事件从队列中取出来执行
			if (!HcrMixView.getDeferredEvents(view).isEmpty()) {
				Iterator<MotionEvent> it = HcrMixView.getDeferredEvents(view).iterator();
				while (it.hasNext()) {
					MotionEvent event = it.next();
					view.onTouchEvent(event);
				}
				HcrMixView.getDeferredEvents(view).clear();
			}
			break;

		default:
			break;
		}
	}
}
