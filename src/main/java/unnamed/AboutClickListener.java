/*
 * Preference click callback that starts the share flow of the about screen by calling
 * AboutSettingsActivity.launchShare on the activity passed in.
 */
package unnamed;

import android.preference.Preference;

import com.iflytek.inputmethod.setting.about.AboutSettingsActivity;

public class AboutClickListener implements Preference.OnPreferenceClickListener
{
  final AboutSettingsActivity activity;

  public AboutClickListener(AboutSettingsActivity paramAboutSettingsActivity)
  {
    activity = paramAboutSettingsActivity;
  }

  @Override
  public boolean onPreferenceClick(Preference paramPreference)
  {
    AboutSettingsActivity.launchShare(activity);
    // Returning true marks the click as handled.
    return true;
  }
}
