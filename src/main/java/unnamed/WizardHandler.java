package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.inputmethod.WizardActivity;

/**
 * Shows the wizard's delayed tips: message 1 toasts the text carried in obj.
 */
public class WizardHandler extends Handler {
	final WizardActivity activity;

	public WizardHandler(WizardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	}
}
