/*
 * Runs the fade after a stroke for a StrokeRenderer: message 2 fades the bitmap and repeats every
 * 200 ms for five passes, then message 1 empties the path and points.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class StrokeHandler extends Handler {
	final StrokeRenderer owner;
	
	StrokeHandler(StrokeRenderer owner){
		this.owner=owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// fade step, repeated five times before clearing
			owner.refresh();
			// The renderer also zeroes pendingCount on touch down and clear().
			owner.pendingCount++;
			if (owner.pendingCount < 5) {
				owner.handler.sendEmptyMessageDelayed(
						2, 200);
			} else {
				owner.handler.sendEmptyMessage(1);
			}
			break;
		case 1:
			// clear the stroke
			owner.handler
					.removeMessages(2);
			owner.pendingCount = 0;
			owner.path.reset();
			owner.points.clear();
			if (owner.speed == ScrollMode.QUICK) {
				owner.callback.onReset();
			}
			break;
		}
	}
}
