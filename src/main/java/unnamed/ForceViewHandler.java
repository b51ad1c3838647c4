/*
 * Handles messages for an HcrForceView: code 4 cancels the swipe timer, and code 32 logs, sends
 * key code -18 with no layout params, then cancels it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.inputmethod.newui.view.display.HcrForceView;

public class ForceViewHandler extends Handler {
	final HcrForceView view;

	public ForceViewHandler(HcrForceView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			view.swipeDetector.cancelTimer();
			break;

		case 32:
			AppLogger.d(HcrForceView.getLogTag(), "MSG_SEND_EDIT_EVENT");
			view.controller.handleKeyLayout(-18, null);
			view.swipeDetector.cancelTimer();
			break;

		default:
			break;
		}
	}
}
