/*
 * Service binding callback for the dictionary screen that keeps both the DecoderBinder and its
 * InputDecode on the activity. RecoverTask later uses that InputDecode to import words.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.inputmethod.setting.DictionarySettingsActivity;

public class InputServiceConnection implements ServiceConnection
{
	final DictionarySettingsActivity activity;

	private InputServiceConnection(DictionarySettingsActivity activity)
	{
		this.activity = activity;
	}

	// The second parameter is not used.
	public InputServiceConnection(DictionarySettingsActivity activity, BackupClickListener unused)
	{
		this(activity);
	}

	@Override
	public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
	{
		// The binder is stored first because the next two lines read it back through the
		// activity's getter.
		DictionarySettingsActivity.setDecoderBinder(activity, (DecoderBinder) paramIBinder);
		DictionarySettingsActivity.setInputDecode(activity, DictionarySettingsActivity.getDecoderBinder(activity).getInputDecode());
		// Import is resumed only after the decode has been set on the activity.
		DictionarySettingsActivity.getDecoderBinder(activity).resumeImport();
	}

	@Override
	public void onServiceDisconnected(ComponentName paramComponentName)
	{
		// Only the decode is cleared; the stored binder stays.
		DictionarySettingsActivity.setInputDecode(activity, (InputDecode) null);
	}
}
