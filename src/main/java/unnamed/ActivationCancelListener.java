/*
 * Reacts to the cancelling of a dialog tied to ActivationActivity by reading the activity's
 * current result code. A code of -2 or -1 clears the code input field, and a code of 0 finishes
 * the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.pretest.ActivationActivity;

public class ActivationCancelListener implements DialogInterface.OnCancelListener
{
  final ActivationActivity activity;

  public ActivationCancelListener(ActivationActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface)
  {
      if ((ActivationActivity.getResultCode(activity) == -2) || (ActivationActivity.getResultCode(activity) == -1))
        ActivationActivity.getCodeInput(activity).setText("");

      if(ActivationActivity.getResultCode(activity) == 0)
      {
          activity.finish();
          return;
      }
  }
}
