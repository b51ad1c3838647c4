/*
 * Handles a choice in a PreviewListPreference dialog: it records the clicked index on the
 * preference, then passes the chosen entry value to the value listener.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.setting.custompreference.PreviewListPreference;

public class PreviewListClickListener implements android.content.DialogInterface.OnClickListener {

	final PreviewListPreference preference;

	public PreviewListClickListener(PreviewListPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PreviewListPreference.setClickedEntryIndex(preference, which);

		CharSequence[] values = preference.getEntryValues();
		// Dialog buttons report negative indices, so the which >= 0 check limits the listener call
		// to list entries.
		if (PreviewListPreference.getValueListener(preference) != null && values != null
				&& (which >= 0)) {
			String value = values[which].toString();
			PreviewListPreference.getValueListener(preference).onValueChanged(preference,
					value);
		}
	}

}
