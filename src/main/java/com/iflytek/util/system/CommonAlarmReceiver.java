/*
 * Handles alarm broadcasts for a CommonAlarmManager. A system time change cancels every alarm. Any
 * other intent counts as a fired alarm: it is keyed by its MIME type, reported to the manager's
 * listener, then dropped from the manager's pending intents.
 */
package com.iflytek.util.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.util.log.Logging;

final class CommonAlarmReceiver extends BroadcastReceiver
{

	private CommonAlarmManager manager;

	CommonAlarmReceiver(CommonAlarmManager manager)
	{
		this(manager, (byte) 0);
	}

	private CommonAlarmReceiver(CommonAlarmManager manager, byte b)
	{
		this.manager = manager;
	}

	public final void onReceive(Context context, Intent intent)
	{
		// Runs under the manager's lock, so cancelling, notifying and removing are serialized with
		// other code that holds the same lock.
		synchronized (manager.lock)
		{
			if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction()))
			{
				manager.cancelAllAlarms();
			}
			else
			{
				String type = intent.getType();
				if (Logging.isDebugLogging())
				{
					Logging.d(CommonAlarmManager.TAG, "type = " + type);
				}
				if (manager.listener != null)
				{
					manager.listener.onAlramAction(type);
				}
				manager.pendingIntents.remove(type);
			}
		}
	}
}
