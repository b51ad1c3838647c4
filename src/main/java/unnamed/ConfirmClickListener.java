package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.SettingsActivity;

/**
 * Answers the user-experience question of the settings screen: yes joins the program, no leaves
 * it.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	public ConfirmClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InputSettings.setUserExperience(which == DialogInterface.BUTTON_POSITIVE);
	}
}
