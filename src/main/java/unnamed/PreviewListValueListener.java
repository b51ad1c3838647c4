/*
 * Notified with the entry value string chosen in a PreviewListPreference.
 */
package unnamed;

import android.preference.Preference;

public interface PreviewListValueListener {

	public void onValueChanged(Preference preference, String value);

}
