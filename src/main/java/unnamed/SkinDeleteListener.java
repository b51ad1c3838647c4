/*
 * On the dialog's BUTTON1, passes the stored path to DownloadManagerHelper.addThemePackage and
 * clears the skin's network-update flag. Other buttons, or a null path, change nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.setting.skin.SettingSkinActivity;

public class SkinDeleteListener implements DialogInterface.OnClickListener {

	final SettingSkinActivity activity;
	final String path;
	final SkinItem skin;

	public SkinDeleteListener(SettingSkinActivity activity, String path,
			SkinItem skin) {
		this.activity = activity;
		this.path = path;
		this.skin = skin;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (DialogInterface.BUTTON1 == which) {
			if (path != null) {
				DownloadManagerHelper.getInstance().addThemePackage(path);
				skin.setNetworkUpdate(false);
			}
		}
	}

}
