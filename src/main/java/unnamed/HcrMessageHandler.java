/*
 * Handles two messages for HcrPopupController on the handler's looper: 1 retries showing the
 * popup, and 2 reapplies bottomOffset and passes the recognition candidates, with arg1 flagging
 * end of stroke, to the input view.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class HcrMessageHandler extends Handler {
	final HcrPopupController owner;
	HcrMessageHandler(HcrPopupController paramHcrPopupController) {
		super();
		this.owner = paramHcrPopupController;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if (this.owner.popupWindow != null
					&& !this.owner.popupWindow.isShowing()) {
				this.owner.retryCount = 1 + this.owner.retryCount;
				// Counts 1 and 2 call showWindow; a third consecutive retry resets the count and
				// stops.
				if (this.owner.retryCount > 2) {
					this.owner.retryCount = 0;
				} else {
					this.owner.showWindow();
				}
			}

			return;
		case 2:
			this.owner.setMode(this.owner.bottomOffset);
			boolean bool = (message.arg1 == 1 ? true : false);
			List list = (List) message.obj;
			this.owner.host2.setCandidates(list, bool);
		}
	}
}
