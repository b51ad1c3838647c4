/*
 * Runnable that fetches all contact names through the manager's helper and passes them to the
 * listener with false, doing nothing if the listener or helper is null.
 */
package com.iflytek.contact.manager;

import com.iflytek.contact.interfaces.ContactListener;

final class ContactNamesTask implements Runnable {
	private ContactManager manager = null;
	private ContactListener listener = null;

	ContactNamesTask(ContactManager manager, ContactListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void run() {
		if (listener != null && manager.helper != null) {
			String[] names = manager.helper.getAllContactNames();
			listener.onContactQueryFinish(names, false);
		}
	}
}
