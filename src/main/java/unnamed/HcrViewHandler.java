/*
 * Handles messages for an HcrView: code 1 switches the input method through the controller, code 2
 * resets the view, and any other code is only logged.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.inputmethod.newui.view.display.HcrView;

public class HcrViewHandler extends Handler {
	final HcrView view;

	public HcrViewHandler(HcrView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				view.controller.switchIme();
				break;
			}
			case 2: {
				view.reset();
				break;
			}
			default: {
				AppLogger.d(HcrView.logTag, "Message not handled: " + msg.what);
			}
		}
	}
};
