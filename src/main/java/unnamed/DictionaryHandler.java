/*
 * Main-thread end of the dictionary backup and restore jobs: message 17 comes from BackupTask and
 * 18 from RecoverTask, and each carries its result text in obj. Both cases close any progress
 * dialog still showing. They then build and show a new dialog, titled for backup or for restore,
 * and store it as the activity's alert dialog.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.inputmethod.setting.DictionarySettingsActivity;
import com.renlerix.voiceinput42shandian.R;

public class DictionaryHandler extends Handler
{
	final DictionarySettingsActivity activity;

	public DictionaryHandler(DictionarySettingsActivity paramDictionarySettingsActivity)
	{
		activity = paramDictionarySettingsActivity;
	}

	@Override
	public void handleMessage(Message paramMessage)
	{
		switch (paramMessage.what)
		{
			case 17:
				// The null and isShowing checks let this run whether or not a progress dialog was
				// ever opened.
				if ((DictionarySettingsActivity.getProgressDialog(activity) != null) && (DictionarySettingsActivity.getProgressDialog(activity).isShowing()))
					DictionarySettingsActivity.getProgressDialog(activity).dismiss();
				// The previous alert dialog reference is replaced, not reused.
				DictionarySettingsActivity.setAlertDialog(activity, DialogUtils.createProgressDialog(activity, null, activity.getString(R.string.setting_dictionary_local_backup), (String) paramMessage.obj));
				DictionarySettingsActivity.getAlertDialog(activity).show();
				break;
			case 18:
				if ((DictionarySettingsActivity.getProgressDialog(activity) != null) && (DictionarySettingsActivity.getProgressDialog(activity).isShowing()))
					DictionarySettingsActivity.getProgressDialog(activity).dismiss();
				DictionarySettingsActivity.setAlertDialog(activity, DialogUtils.createProgressDialog(activity, null, activity.getString(R.string.setting_dictionary_recover_local_title), (String) paramMessage.obj));
				DictionarySettingsActivity.getAlertDialog(activity).show();
				break;
			default:
				break;
		}
	}
}
