/*
 * Forwards each validation status it receives to the ActivationActivity it was built with, through
 * that activity's static notifyResult method.
 */
package unnamed;

import com.iflytek.inputmethod.pretest.ActivationActivity;

public class ActivationCallback implements ValidateCallback
{
    final ActivationActivity activity;

    public ActivationCallback(ActivationActivity activity)
    {
        this.activity = activity;
    }

  @Override
  public void onResult( int status)
  {
    ActivationActivity.notifyResult(activity, status);
  }


}
