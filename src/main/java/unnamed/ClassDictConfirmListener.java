/*
 * Calls ClassifiedDictActivity.onConfirmed only when the dialog's BUTTON1 is pressed. Any other
 * button index is ignored and leaves the activity untouched.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.setting.lexicon.ClassifiedDictActivity;

public class ClassDictConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final ClassifiedDictActivity activity;

	public ClassDictConfirmListener(ClassifiedDictActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (DialogInterface.BUTTON1 == which) {
			ClassifiedDictActivity.onConfirmed(activity);
		}
	}

}
