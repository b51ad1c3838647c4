/*
 * Forwards a tap on a network dictionary's install or update button to the adapter's callback as
 * onDictAction. It does nothing while no callback is set.
 */
package unnamed;

import android.view.View;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;

class ClassDictInstallClickListener implements
		android.view.View.OnClickListener {

	final ClassDictAdapter adapter;
	final ClassDictInfo info;

	ClassDictInstallClickListener(ClassDictAdapter adapter, ClassDictInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onDictAction(info);
		}
	}

}
