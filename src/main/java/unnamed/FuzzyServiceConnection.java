/*
 * Service binding callback for the fuzzy-input settings screen. On connect it takes the
 * InputDecode from the DecoderBinder and hands it to the activity. On disconnect it sets that
 * value back to null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.inputmethod.setting.basic.SettingsFuzzyActivity;

public class FuzzyServiceConnection implements ServiceConnection
{
	final SettingsFuzzyActivity activity;

	private FuzzyServiceConnection(SettingsFuzzyActivity activity)
	{
		this.activity = activity;
	}

	// The second parameter is not used.
	public FuzzyServiceConnection(SettingsFuzzyActivity activity, Object unused)
	{
		this(activity);
	}

	@Override
	public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
	{
		// The bound service must return a DecoderBinder, otherwise this cast throws.
		SettingsFuzzyActivity.setInputDecode(activity, ((DecoderBinder) paramIBinder).getInputDecode());
	}

	@Override
	public void onServiceDisconnected(ComponentName paramComponentName)
	{
		SettingsFuzzyActivity.setInputDecode(activity, null);
	}
}
