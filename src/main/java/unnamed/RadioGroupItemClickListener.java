/*
 * Makes the children of a RadioGroupPreference act as one radio group. A click checks the clicked
 * child, unchecks all the others, and reports the clicked child's radio value to the group's value
 * listener.
 */
package unnamed;

import android.preference.Preference;

import com.iflytek.inputmethod.setting.custompreference.RadioGroupPreference;

public class RadioGroupItemClickListener
	implements android.preference.Preference.OnPreferenceClickListener
{

	final RadioGroupPreference preference;

	public RadioGroupItemClickListener(RadioGroupPreference preference)
	{
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// Walks every child by index and casts each one to RadioPreference, so the group must hold
		// only that type.
		int i = this.preference.getPreferenceCount();
		int j = 0;
		do
		{
			if (j >= i)
				break;
			Preference preference1 = this.preference.getPreference(j);
			if (preference == preference1)
				((RadioGroupPreference.RadioPreference)preference1).setRadioChecked(true);
			else
				((RadioGroupPreference.RadioPreference)preference1).setRadioChecked(false);
			j++;
		} while (true);
		String s = ((RadioGroupPreference.RadioPreference)preference).getRadioValue();
		if (RadioGroupPreference.getValueListener(this.preference) != null)
			RadioGroupPreference.getValueListener(this.preference).onValueChanged(this.preference, s);
		// Returning true marks the click as handled.
		return true;
	}

}
