/*
 * Applies one skin's theme through InstallManager and reports the outcome to the activity's
 * message handler: message 0 carrying the skin on success, or empty message 1 on failure.
 */
package unnamed;

import com.iflytek.inputmethod.setting.skin.SettingSkinActivity;

public class SkinApplyTask implements Runnable {

	final SettingSkinActivity activity;
	final SkinItem skin;

	public SkinApplyTask(SettingSkinActivity activity, SkinItem skin) {
		this.activity = activity;
		this.skin = skin;
	}

	@Override
	public void run() {
		boolean success = InstallManager.getInstance().applyTheme(
				skin.getFileName(), skin.getType());
		if (success) {
			SettingSkinActivity.getMessageHandler(activity).sendMessage(
					SettingSkinActivity.getMessageHandler(activity).obtainMessage(
							0,
							skin));
		} else {
			SettingSkinActivity.getMessageHandler(activity).sendEmptyMessage(1);
		}
	}

}
