/*
 * Sends a dialog button click to ClassifiedDictActivity.doAction for the dictionary entry captured
 * at construction. The clicked button index is not checked, so any button of the dialog runs the
 * action.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;
import com.iflytek.inputmethod.setting.lexicon.ClassifiedDictActivity;

public class ClassDictActionListener implements
		android.content.DialogInterface.OnClickListener {

	final ClassifiedDictActivity activity;
	final ClassDictInfo info;

	public ClassDictActionListener(ClassifiedDictActivity activity,
			ClassDictInfo info) {
		this.activity = activity;

		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ClassifiedDictActivity.doAction(activity, info);
	}

}
