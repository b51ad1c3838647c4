/*
 * Listens for the shared install-complete broadcast, but acts only on install_type 2 with
 * install_result 0. On that path it calls dismissDict on the activity, hides the matching download
 * entry and shows a success toast that names the dictionary.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.download.DownloadManager;
import com.iflytek.inputmethod.setting.lexicon.ClassifiedDictActivity;
import com.renlerix.voiceinput42shandian.R;

public class ClassDictInstallReceiver extends BroadcastReceiver {

	final ClassifiedDictActivity activity;

	public ClassDictInstallReceiver(ClassifiedDictActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.iflytek.inputmethod.action.install_complete".equals(action)) {
			int installType = intent.getIntExtra("install_type", 0);
			// Skin installs use the same action with install_type 1, so this check keeps the two
			// receivers apart. A missing install_result reads as 0 and so counts as success.
			if (2 == installType) {
				int result = intent.getIntExtra("install_result", 0);
				if (0 == result) {
					ClassifiedDictActivity.dismissDict(activity);

					// A missing id yields -1, and that value is still passed to changeVisibility.
					long id = intent.getLongExtra("id", -1);
					DownloadManager.getInstance().changeVisibility(id, null,
							false);

					String message = activity.getString(
							R.string.message_install_succeed_format,
							activity.getString(R.string.classdict_desc));
					ClassifiedDictActivity.showToast(activity, message);

				}
			}
		}
	}

}
