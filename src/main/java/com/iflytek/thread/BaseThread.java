package com.iflytek.thread;

/**
 * A worker thread whose loop, threadProc(), runs while <code>running</code> is true.
 * stop() clears the flag and interrupts the thread, so a loop blocked on a queue wakes up.
 */
public abstract class BaseThread extends Thread {
	protected volatile boolean running = false;

	/**
	 * The thread's loop; it should return once <code>running</code> turns false.
	 */
	protected abstract void threadProc();

	@Override
	public synchronized void start() {
		running = true;
		super.start();
	}

	@Override
	public final void run() {
		threadProc();
		running = false;
	}

	/**
	 * Asks the loop to end and waits up to waitMillis for it (0: don't wait). Safe to call from
	 * the thread itself.
	 */
	public final void stop(long waitMillis) {
		running = false;
		interrupt();
		if (waitMillis > 0 && Thread.currentThread() != this) {
			try {
				join(waitMillis);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Sleeps the calling thread; an interrupt ends the sleep early.
	 */
	protected final void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
