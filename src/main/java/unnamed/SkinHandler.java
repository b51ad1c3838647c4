/*
 * Handles SettingSkinActivity's skin results by message code on the handler's thread. Code 0
 * completes a theme switch and 1 reports a failed switch. Codes 2 and 8 close the progress dialog
 * and reload the list, and 3 and 7 close it with a failure toast. Code 6 merges downloaded and
 * pending skins into the local list, and 9 shows a toast.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.inputmethod.setting.skin.SettingSkinActivity;
import com.renlerix.voiceinput42shandian.R;

public class SkinHandler extends Handler {

	final SettingSkinActivity activity;

	public SkinHandler(SettingSkinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 0:
			SkinItem item = (SkinItem) msg.obj;
			// Saved as the skin's file name and type joined by a comma.
			String skinId = item.getFileName() + ","
					+ item.getType();
			InputSettings.setSkinId(skinId);
			activity.sendBroadcast(new Intent("theme_has_changed"));
			SettingSkinActivity.getSkinAdapter(activity).notifyDataSetChanged();
			SettingSkinActivity.toastResource(activity, R.string.skin_toast_switch_theme_succeed_text);
			break;
		case 1:
			SettingSkinActivity.toastResource(activity, R.string.skin_toast_switch_theme_failed_text);
			break;
		case 2:
			SettingSkinActivity.getProgressDialog(activity).dismiss();
			activity.reloadSkinList();
			break;
		case 3:
			SettingSkinActivity.getProgressDialog(activity).dismiss();
			SettingSkinActivity.toastResource(activity, R.string.skin_toast_install_theme_failed_text);
			break;
		case 6:
			// Downloaded skins go after the local ones and pending skins last, and the adapter is
			// refreshed only once both are added.
			SettingSkinActivity.getLocalSkins(activity).addAll(
					SettingSkinActivity.getDownloadedSkins(activity));
			SettingSkinActivity.getLocalSkins(activity).addAll(
					SettingSkinActivity.getPendingSkins(activity));
			SettingSkinActivity.getSkinAdapter(activity).notifyDataSetChanged();
			break;
		case 7:
			SettingSkinActivity.getProgressDialog(activity).dismiss();
			SettingSkinActivity.toastResource(activity, R.string.skin_toast_del_theme_failed_text);
			break;
		case 8:
			SettingSkinActivity.getProgressDialog(activity).dismiss();
			activity.reloadSkinList();
			SettingSkinActivity.toastResource(activity, R.string.skin_toast_del_theme_succeed_text);
			break;
		case 9:
			SettingSkinActivity.toastResource(activity, R.string.skin_toast_del_old_theme_text);
			break;
		// Any other code, such as 4 or 5, only dismisses the progress dialog.
		default:
			SettingSkinActivity.getProgressDialog(activity).dismiss();
			break;
		}
	}

}
