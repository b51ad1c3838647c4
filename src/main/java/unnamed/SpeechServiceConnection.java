/*
 * Service binding callback for the speech settings screen. On connect it logs and passes the
 * InputDecode from the DecoderBinder to the activity. On disconnect it clears that value to null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.inputmethod.setting.SpeechSettingsActivity;

public class SpeechServiceConnection implements ServiceConnection
{
	final SpeechSettingsActivity activity;

	private SpeechServiceConnection(SpeechSettingsActivity activity)
	{
		this.activity = activity;
	}

	// The second parameter is not used.
	public SpeechServiceConnection(SpeechSettingsActivity activity, SpeechCancelListener unused)
	{
		this(activity);
	}

	@Override
	public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
	{
		AppLogger.i("SpeechSettingsActivity", "onServiceConnected");
		// The bound service must return a DecoderBinder, or this cast throws.
		SpeechSettingsActivity.setInputDecode(activity, ((DecoderBinder) paramIBinder).getInputDecode());
	}

	@Override
	public void onServiceDisconnected(ComponentName paramComponentName)
	{
		SpeechSettingsActivity.setInputDecode(activity, null);
	}
}
