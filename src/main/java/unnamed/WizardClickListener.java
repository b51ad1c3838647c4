/*
 * View click callback that starts the wizard of its CustomWizardPreference on every click by
 * calling launchWizard.
 */
package unnamed;

import android.view.View;

import com.iflytek.inputmethod.setting.custompreference.CustomWizardPreference;

public class WizardClickListener
  implements View.OnClickListener
{
  final CustomWizardPreference preference;

  public WizardClickListener(CustomWizardPreference customWizardPreference)
  {
    preference = customWizardPreference;
  }

  @Override
  public void onClick(View view)
  {
    preference.launchWizard();
  }
}
