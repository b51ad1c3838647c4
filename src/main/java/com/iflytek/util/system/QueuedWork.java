/*
 * Keeps a process-wide queue of finisher tasks and one lazily created single-thread executor.
 * waitToFinish drains and runs the queued finishers on the calling thread until the queue is
 * empty.
 */
package com.iflytek.util.system;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QueuedWork
{

	private static final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
	private static ExecutorService executor = null;

	public static void add(Runnable finisher)
	{
		queue.add(finisher);
	}

	public static void remove(Runnable finisher)
	{
		queue.remove(finisher);
	}

	/**
	 * Creating it under the class lock means every caller shares one executor, so tasks submitted
	 * through it run one at a time, in order.
	 */
	public static ExecutorService singleThreadExecutor()
	{
		synchronized (QueuedWork.class)
		{
			if (executor == null)
			{
				executor = Executors.newSingleThreadExecutor();
			}
			return executor;
		}
	}

	public static void waitToFinish()
	{
		Runnable toFinish;
		while ((toFinish = (Runnable) queue.poll()) != null)
		{
			toFinish.run();
		}
	}
}
