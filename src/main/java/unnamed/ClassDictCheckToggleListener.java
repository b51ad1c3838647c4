/*
 * Handles a tap on a local dictionary's check box: it asks the adapter's callback to flip the
 * entry's loaded state, then resyncs the box from the entry.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;

class ClassDictCheckToggleListener implements
		android.view.View.OnClickListener {

	final ClassDictAdapter adapter;
	final ClassDictInfo info;

	ClassDictCheckToggleListener(ClassDictAdapter adapter, ClassDictInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onDictToggle(info, !info.isLoaded());
		CheckBox check = (CheckBox) v;
		// The box has already toggled itself by the time onClick runs, so resetting it from
		// isLoaded undoes that change when the callback left the state as it was.
		check.setChecked(info.isLoaded());
	}

}
