package com.iflytek.thread;

/**
 * A private thread used for looping a <code>WaitableThread</code>
 */
final class WaitableThreadLoop extends Thread {
	private boolean  m_abStop  = false;
	private WaitableThread  m_waitable = null;
	
	/**
	 * Constructor
	 * @param waitable
	 * 		a <code>WaitableThread</code> implementation
	 */
	WaitableThreadLoop(WaitableThread waitable) {
		super();
		
		m_waitable = waitable;
	}
	
	/**
	 * Wakes up the loop in <code>run()</code> if it is waiting.
	 */
	private void notifyWaiter() {
		synchronized (this) {
			notify();
		}
	}
	
	/**
	 * Causes this thread to begin execution. The Java Virtual Machine calls the <code>run()</code> method
	 * of this thread.
	 */
	public final void startRunning() {
		m_abStop = true;
		start();
	}
	
	/**
	 * Requests the <code>run()</code> method of <code>Runnable</code> to stop and return
	 */
	public final void requestStop() {
		m_abStop = false;
		notifyWaiter();
	}
	
	/**
	 * Indicates whether the thread is running
	 * @return true if the <code>run()</code> method of <code>Runnable</code> is running, 
	 * false otherwise
	 */
	public final boolean isRunning() {
		return m_abStop;
	}
	
	@Override
	public final void run() {
		synchronized (this) {
			while (m_abStop) {
				m_waitable.run();
				if (!m_abStop || m_waitable.mWaitTime <= 0) {
					break;
				}
				
				try {
					this.wait(m_waitable.mWaitTime);
				} catch (InterruptedException e) {
					continue;
				}
				continue;
			}
		}
	}
}
