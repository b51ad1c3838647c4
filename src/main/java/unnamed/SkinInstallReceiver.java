/*
 * Listens for the shared install-complete broadcast and acts only on install_type 1 with
 * install_result 0. It then reloads the skin list, hides the matching download entry and shows a
 * success toast naming the theme.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.download.DownloadManager;
import com.iflytek.inputmethod.setting.skin.SettingSkinActivity;
import com.renlerix.voiceinput42shandian.R;

public class SkinInstallReceiver extends BroadcastReceiver {

	final SettingSkinActivity activity;

	public SkinInstallReceiver(SettingSkinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.iflytek.inputmethod.action.install_complete".equals(action)) {
			int installType = intent.getIntExtra("install_type", 0);
			// Dictionary installs use install_type 2 on the same action and are left to the
			// dictionary receiver. A missing install_result reads as 0 and counts as success.
			if (1 == installType) {
				int result = intent.getIntExtra("install_result", 0);
				if (0 == result) {
					activity.reloadSkinList();

					long id = intent.getLongExtra("id", -1);
					DownloadManager.getInstance().changeVisibility(id, null,
							false);
					String message = activity.getString(
							R.string.message_install_succeed_format,
							activity.getString(R.string.theme_desc));
					SettingSkinActivity.toastMessage(activity, message);

				}
			}
		}
	}

}
