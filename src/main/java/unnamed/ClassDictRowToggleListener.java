/*
 * Handles a tap on a local dictionary row: it asks the adapter's callback to flip the entry's
 * loaded state, then sets the row's check box to the state the entry ends up in.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;
import com.renlerix.voiceinput42shandian.R;

class ClassDictRowToggleListener implements android.view.View.OnClickListener {

	final ClassDictAdapter adapter;
	final ClassDictInfo info;

	ClassDictRowToggleListener(ClassDictAdapter adapter, ClassDictInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onDictToggle(info, !info.isLoaded());
		// The clicked view must be the row's LinearLayout, because the box is looked up inside it
		// by install_box.
		CheckBox check = (CheckBox) ((LinearLayout) v).findViewById(R.id.install_box);
		check.setChecked(info.isLoaded());
	}

}
