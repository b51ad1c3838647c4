/*
 * Cancel callback: when the dialog is cancelled, it calls onSyncStart(1) on the activity's contact
 * sync object if one exists. If there is none, it does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.setting.SpeechSettingsActivity;

public class SpeechCancelListener implements DialogInterface.OnCancelListener
{
  final SpeechSettingsActivity activity;

  public SpeechCancelListener(SpeechSettingsActivity paramSpeechSettingsActivity)
  {
    activity = paramSpeechSettingsActivity;
  }

  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
    if (SpeechSettingsActivity.getContactSync(activity) != null)
      SpeechSettingsActivity.getContactSync(activity).onSyncStart(1);
  }
}
