/*
 * Handles a button click on a dialog tied to ActivationActivity. When the activity's result code
 * is 0 the activity is finished; for any other code the click leaves the activity open.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.pretest.ActivationActivity;

public class ActivationClickListener implements DialogInterface.OnClickListener
{
  final ActivationActivity activity;

  public ActivationClickListener(ActivationActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
      if ((ActivationActivity.getResultCode(activity) != -2) && (ActivationActivity.getResultCode(activity) == -1));

      if(ActivationActivity.getResultCode(activity) == 0)
      {
          this.activity.finish();
          return;
      }
  }
}
