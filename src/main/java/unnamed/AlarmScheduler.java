/*
 * Arms one-shot wake-up alarms for six background jobs and receives their broadcasts through an
 * AlarmReceiver registered at runtime. The constructor builds one broadcast PendingIntent per job
 * action. register() subscribes the receiver to those actions plus the system TIME_SET broadcast,
 * and unregister() cancels every alarm before dropping the receiver. Each schedule method checks a
 * per-job boolean, so a job that is already armed is not armed again. Within this class, only
 * cancelAll and cancelNetClassDict clear those flags, and the flags are package-visible.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AlarmScheduler {
    private AlarmManager alarmManager;
    private Context context;
    private AlarmReceiver receiver;
    OperationCoordinator listener;
    private PendingIntent noticeIntent;
    private PendingIntent hotwordIntent;
    private PendingIntent logIntent;
    private PendingIntent netClassDictIntent;
    private PendingIntent contactSyncIntent;
    private PendingIntent configIntent;
    static final String TAG = AlarmScheduler.class.getSimpleName();

    /**
     * Armed flags, one per job. Each is set by its schedule method and read back by that method
     * and, for notice and log, by isBusy.
     */
    boolean contactSyncScheduled;
    boolean noticeScheduled;
    boolean hotwordScheduled;
    boolean logScheduled;
    boolean netClassDictScheduled;
    boolean configScheduled;
    
    public AlarmScheduler(Context ct, OperationCoordinator ls) {
        context = ct;
        listener = ls;
        alarmManager = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
        // The receiver holds a reference back to this scheduler.
        receiver = new AlarmReceiver(this);
        Intent i = new Intent("BlcAlarmManager.getNotice");
        Intent i2 = new Intent("BlcAlarmManager.getVersionAndHotword");
        Intent i3 = new Intent("BlcAlarmManager.uploadLog");
        Intent i4 = new Intent("BlcAlarmManager.uploadnetclassdict");
        Intent i5 = new Intent("BlcAlarmManager.syncontact");
        Intent i6 = new Intent("BlcAlarmManager.getConfig");
        // All six use request code 0 but stay separate PendingIntents because their actions
        // differ. FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its
        // extras instead of creating a second one.
        noticeIntent = PendingIntent.getBroadcast(ct, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        hotwordIntent = PendingIntent.getBroadcast(ct, 0, i2,
                PendingIntent.FLAG_UPDATE_CURRENT);
        logIntent = PendingIntent.getBroadcast(ct, 0, i3,
                PendingIntent.FLAG_UPDATE_CURRENT);
        netClassDictIntent = PendingIntent.getBroadcast(ct, 0, i4,
                PendingIntent.FLAG_UPDATE_CURRENT);
        contactSyncIntent = PendingIntent.getBroadcast(ct, 0, i5, PendingIntent.FLAG_UPDATE_CURRENT);
        configIntent = PendingIntent.getBroadcast(ct, 0, i6, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * After this every flag is false, so the next call to any schedule method arms its alarm
     * again.
     */
    final void cancelAll() {
        cancelNetClassDict();
        contactSyncScheduled = false;
        noticeScheduled = hotwordScheduled = logScheduled = configScheduled = false;
        netClassDictScheduled = false;
        alarmManager.cancel(noticeIntent);
        alarmManager.cancel(hotwordIntent);
        alarmManager.cancel(logIntent);
        alarmManager.cancel(contactSyncIntent);
        alarmManager.cancel(configIntent);
        alarmManager.cancel(netClassDictIntent);
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BlcAlarmManager.getNotice");
        intentFilter.addAction("BlcAlarmManager.getVersionAndHotword");
        intentFilter.addAction("BlcAlarmManager.uploadLog");
        // TIME_SET arrives when the wall clock is changed, and all alarms here are set against
        // wall-clock (RTC) time.
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("BlcAlarmManager.uploadnetclassdict");
        intentFilter.addAction("BlcAlarmManager.syncontact");
        intentFilter.addAction("BlcAlarmManager.getConfig");
        // Must be balanced by unregister(); unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        this.context.registerReceiver(this.receiver, intentFilter);
    }

    public void scheduleNotice(long waitTime) {
        if (!noticeScheduled) {
            // waitTime is an absolute trigger time in milliseconds on the
            // System.currentTimeMillis() clock, not a delay. For one hour from now, pass
            // currentTimeMillis() + 3600000. A second call while the flag is set is ignored, even
            // if it passes a different time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, waitTime, noticeIntent);
            noticeScheduled = true;
        }
    }

    public void unregister() {
        // Alarms are cancelled before the receiver goes away, so none of them keeps firing
        // broadcasts that nothing here listens for.
        cancelAll();
        this.context.unregisterReceiver(this.receiver);
    }

    public void scheduleHotword(long waitTime) {
        if (!hotwordScheduled) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, waitTime, hotwordIntent);
            hotwordScheduled = true;
        }
    }

    public void cancelNetClassDict() {
        netClassDictScheduled = false;
        alarmManager.cancel(netClassDictIntent);
    }

    public void scheduleLog(long waitTime) {
        if (!logScheduled) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, waitTime, logIntent);
            logScheduled = true;
        }
    }

    public void scheduleNetClassDict(long waitTime) {
        if (!netClassDictScheduled) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, waitTime, netClassDictIntent);
            netClassDictScheduled = true;
        }
    }

    public boolean isBusy() {
        // Only the notice and log jobs count; armed hotword, dictionary, contact or config alarms
        // leave this false.
        return noticeScheduled || logScheduled;
    }

    public void scheduleContactSync(long waitTime) {
        if (!contactSyncScheduled) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, waitTime, contactSyncIntent);
            contactSyncScheduled = true;
        }
    }
    
    public void scheduleConfig(long waitTime) {
        if (!configScheduled) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, waitTime, configIntent);
            configScheduled = true;
        }
    }
}
