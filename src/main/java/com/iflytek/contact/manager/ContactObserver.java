/*
 * Content observer that only records the time of each contact change on the manager, without
 * running a query; with a null Handler it runs on the delivering thread.
 */
package com.iflytek.contact.manager;

import android.database.ContentObserver;

import com.iflytek.util.log.Logging;

final class ContactObserver extends ContentObserver {
	private ContactManager manager = null;

	public ContactObserver(ContactManager manager) {
		super(null);
		this.manager = manager;
	}

	@Override
	public final void onChange(boolean selfChange) {
		Logging.d(ContactManager.TAG, "ContactObserver_Contact| onChange");
		manager.lastContactsChangedTime = System.currentTimeMillis();
	}
}
