/*
 * Content observer that refreshes the call log through the manager's helper, ignoring
 * notifications that arrive less than ten seconds after the last accepted one.
 */
package com.iflytek.contact.manager;

import android.database.ContentObserver;

import com.iflytek.util.log.Logging;

final class CallLogObserver extends ContentObserver {
	private ContactManager manager = null;

	protected CallLogObserver(ContactManager manager) {
		// No Handler, so onChange runs on the thread delivering the notification.
		super(null);
		this.manager = manager;
	}

	@Override
	public final void onChange(boolean selfChange) {
		Logging.d(ContactManager.TAG, "CallLogObserver | onChange");

		// E.g. with a change accepted at 0 ms, one at 4000 ms is dropped and one at 12000 ms
		// proceeds.
		long nowtime = System.currentTimeMillis();
		// 修改太快的，屏蔽掉
		if (nowtime - manager.lastCallLogChangedTime < 10000L) {
			Logging.d(ContactManager.TAG, "onChange too soon");
			return;
		}

		manager.lastCallLogChangedTime = System.currentTimeMillis();

		if (manager.helper != null) {
			manager.helper.queryCallLog(10);
		}
	}
}
