/*
 * Runnable that asks the manager's helper for the ten latest call log entries, doing nothing
 * without a helper.
 */
package com.iflytek.contact.manager;

final class CallLogQueryTask implements Runnable {
	private ContactManager manager = null;

	CallLogQueryTask(ContactManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		if (manager.helper != null) {
			manager.helper.queryCallLog(10);
		}
	}
}
