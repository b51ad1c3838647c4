/*
 * Dialog button callback that starts a local dictionary backup through
 * backupDictionaryToLocal(false) when the positive button is pressed. Other buttons are ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.setting.DictionarySettingsActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {
	final DictionarySettingsActivity activity;

	public CancelDialogListener(DictionarySettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE)
			activity.backupDictionaryToLocal(false);
	}
}
