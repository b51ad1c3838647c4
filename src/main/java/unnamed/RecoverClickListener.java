/*
 * Dialog button callback: on the positive button only, it has DictionarySettingsActivity show the
 * result of deleting its own dictionary. Other buttons do nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.setting.DictionarySettingsActivity;

public class RecoverClickListener implements DialogInterface.OnClickListener {
	final DictionarySettingsActivity activity;

	public RecoverClickListener(DictionarySettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE)
			DictionarySettingsActivity.invokeShowDeleteSelfDictResult(activity);
	}
}
