package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.inputmethod.newui.view.display.GestureView;

/**
 * Handler on the UI thread of a GestureView: any message redraws the view.
 */
public class GestureViewHandler extends Handler {
	final GestureView view;

	public GestureViewHandler(GestureView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.invalidate();
	}
}
