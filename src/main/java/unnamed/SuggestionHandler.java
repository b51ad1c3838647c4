/*
 * Relays feedback results to the suggestion screen. Message 100 is unpacked into type (arg1),
 * status (arg2) and OperationInfo (obj) and passed to dispatchFeedbackResult. Other codes are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.inputmethod.setting.SuggestionActivity;

public class SuggestionHandler extends Handler
{
	final SuggestionActivity activity;

	public SuggestionHandler(SuggestionActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		default:
			return;
		case 100:
		}
		int msgType = msg.arg1;
		int status = msg.arg2;
		OperationInfo info = (OperationInfo) msg.obj;
		SuggestionActivity.dispatchFeedbackResult(activity, msgType, status, info);
	}
}
