/*
 * Notified with the radio value chosen in a RadioGroupPreference.
 */
package unnamed;

import com.iflytek.inputmethod.setting.custompreference.RadioGroupPreference;

public interface RadioGroupValueListener
{

	public abstract void onValueChanged(RadioGroupPreference radiogrouppreference, String s);
}
