/*
 * Dialog button callback: on the positive button only, it has DictionarySettingsActivity run its
 * contacts-deletion step. Every other button does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.setting.DictionarySettingsActivity;

public class BackupClickListener implements DialogInterface.OnClickListener {
	final DictionarySettingsActivity activity;

	public BackupClickListener(DictionarySettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE)
			DictionarySettingsActivity.invokeDeleteContacts(activity);
	}
}
