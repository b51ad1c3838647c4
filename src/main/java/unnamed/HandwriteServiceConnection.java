/*
 * Service binding callback for the handwriting settings screen. It passes the InputDecode from the
 * bound DecoderBinder to the activity on connect and sets it back to null on disconnect, so the
 * activity's value follows the binding.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.inputmethod.setting.HandwriteSettingsActivity;

public class HandwriteServiceConnection
  implements ServiceConnection
{
  final HandwriteSettingsActivity activity;
  
  private HandwriteServiceConnection(HandwriteSettingsActivity paramHandwriteSettingsActivity)
  {
    activity = paramHandwriteSettingsActivity;
  }

  // The second parameter is not used.
  public HandwriteServiceConnection(HandwriteSettingsActivity paramHandwriteSettingsActivity, Object unused)
  {
    this(paramHandwriteSettingsActivity);
  }

  @Override
  public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // The cast requires the bound service to return a DecoderBinder.
    HandwriteSettingsActivity.setInputDecode(activity, ((DecoderBinder)paramIBinder).getInputDecode());
  }

  @Override
  public void onServiceDisconnected(ComponentName paramComponentName)
  {
    HandwriteSettingsActivity.setInputDecode(activity, null);
  }
}
