/*
 * Handles message 0 for an HcrEnlargeView: sets the keyboard listener's mode from the view's
 * enlarge offset, turns intercepting on, then leaves the enlarged view. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.inputmethod.newui.view.display.HcrEnlargeView;

/**
 * 放大视图的消息处理
 */
public class EnlargeHandler extends Handler {

	final HcrEnlargeView view;

	public EnlargeHandler(HcrEnlargeView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			view.keyboardListener.setMode(HcrEnlargeView.getEnlargeOffset(view));
			HcrEnlargeView.setIntercepting(view, true);
			HcrEnlargeView.exitEnlargeView(view);
			break;

		default:
			break;
		}
	}
}
