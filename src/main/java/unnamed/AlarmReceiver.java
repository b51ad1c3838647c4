/*
 * Handles the alarm broadcasts for the shared AlarmScheduler. Each recognized action clears that
 * task's scheduled flag on the scheduler and then asks the scheduler's listener to run the task. A
 * system clock change cancels every alarm instead, and unrecognized actions are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlarmReceiver extends BroadcastReceiver
{
    final AlarmScheduler service;

    AlarmReceiver(AlarmScheduler service)
    {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        AppLogger.d(AlarmScheduler.TAG, "action = " + action);

        // Putting the literal first makes the comparison false, not a NullPointerException, when
        // the intent carries no action.
        if ("BlcAlarmManager.getNotice".equals(action))
        {
            // The flag is cleared before the request, so the alarm already counts as fired while
            // the listener runs.
            service.noticeScheduled = false;
            service.listener.requestNotifyInfo(null, null, InputSettings.getUserAccount());
        }
        else if ("BlcAlarmManager.getVersionAndHotword".equals(action))
        {
            service.hotwordScheduled = false;
            service.listener.requestServerInfo();
        }
        else if ("BlcAlarmManager.uploadLog".equals(action))
        {
            service.logScheduled = false;
            service.listener.uploadStatisticsLog();
        }
        else if ("android.intent.action.TIME_SET".equals(action))
        {
            // A changed clock runs no task; it only cancels all alarms through the scheduler.
            service.cancelAll();
        }
        else if ("BlcAlarmManager.uploadnetclassdict".equals(action))
        {
            service.netClassDictScheduled = false;
            service.listener.uploadDictionary();
        }
        else if ("BlcAlarmManager.syncontact".equals(action))
        {
            service.contactSyncScheduled = false;
            service.listener.syncContacts();
        }
        else if ("BlcAlarmManager.getConfig".equals(action))
        {
            service.configScheduled = false;
            service.listener.getRunConfig(null);
        }
    }
}
