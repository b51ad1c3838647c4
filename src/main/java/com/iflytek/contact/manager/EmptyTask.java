/*
 * Runnable that does nothing; ContactCompareManager posts it to its worker thread.
 */
package com.iflytek.contact.manager;

final class EmptyTask implements Runnable {
	@Override
	public final void run() {
		// Do nothing.
	}
}
