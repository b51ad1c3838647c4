package com.iflytek.thread;

/**
 * A task that a <code>WaitableThreadLoop</code> runs on its own thread; after each run the loop
 * waits <code>mWaitTime</code> ms (no wait when 0 or less).
 */
public abstract class WaitableThread implements Runnable {
	protected long mWaitTime = 0;
	private WaitableThreadLoop mLoop = null;

	public abstract void run();

	public final synchronized void start() {
		if (mLoop == null || !mLoop.isRunning()) {
			mLoop = new WaitableThreadLoop(this);
			mLoop.startRunning();
		}
	}

	public final synchronized void stop() {
		if (mLoop != null) {
			mLoop.requestStop();
			mLoop = null;
		}
	}

	public final synchronized boolean isRunning() {
		return mLoop != null && mLoop.isRunning();
	}
}
