/*
 * Callback for ClassDictAdapter rows: actions on network entries and load toggles on local
 * entries.
 */
package unnamed;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;

public interface ClassDictCallback {

	void onDictAction(ClassDictInfo info);

	boolean onDictToggle(ClassDictInfo info, final boolean enable);

}
