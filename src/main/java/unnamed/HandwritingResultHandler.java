/*
 * Runs on this handler's looper thread and passes handwriting results to the owner's input view.
 * Only messages with code 1 are handled: obj holds the list and arg1 holds the Han flag.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.List;

// 在主线程中输出手写识别结果
class HandwritingResultHandler extends Handler {
	final HandwritingArea owner;

	HandwritingResultHandler(HandwritingArea handwritingArea) {
		owner = handwritingArea;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 1:
	            boolean isHan = message.arg1 == 1;
	            List resultSet = (List) message.obj;
	            owner.inputContext.setCandidates(resultSet, isHan);
	            break;
	        default:
	        	break;
		}
	}
}
