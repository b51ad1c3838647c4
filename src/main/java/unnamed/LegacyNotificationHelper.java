/*
 * Builds notifications with the plain Notification constructor: a simple auto-cancelling
 * notification, and an ongoing progress notification with a custom RemoteViews layout. Both wrap
 * the tap intent, or an empty Intent when none is given, and the optional delete intent as
 * activity PendingIntents with request code 0 on the application context.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.iflytek.notification.NotificationController;
import com.renlerix.voiceinput42shandian.R;

public class LegacyNotificationHelper
{

    public static android.app.Notification buildNotification(Context context, int appIconId, Intent intent,
            Intent deleteIntent, String title, String content)
    {
    	// An empty or null title falls back to the app name; the progress builder has no such
    	// fallback.
    	if (TextUtils.isEmpty(title))
			title = context.getString(R.string.app_name);
		if (intent == null)
            intent = new Intent();
		// Timestamp 0 with the content as ticker text; setLatestEventInfo then fills the standard
		// layout.
		android.app.Notification notification = new android.app.Notification(appIconId, content, 0);            
        PendingIntent contentIntent = PendingIntent
                .getActivity(context.getApplicationContext(), 0, intent, 0);
        notification.setLatestEventInfo(context, title, content, contentIntent);

        if (deleteIntent != null)
        {
            notification.deleteIntent = PendingIntent.getActivity(context.getApplicationContext(),
                    0, deleteIntent, 0);
        }
        //Notification.FLAG_AUTO_CANCEL
        notification.flags |= 0x10;
        return notification;
    }
	
    public static android.app.Notification buildProgressNotification(Context context, int appIconId, Intent intent,
            Intent deleteIntent, String title, String content, long current, long total)
    {
    	RemoteViews virews = new RemoteViews(context.getPackageName(), R.layout.notice_layout_down);
		virews.setTextViewText(R.id.title, title);

		int titleColor = NotificationController.getInstance().getDefNotificationTitleColor();
		virews.setTextColor(R.id.title, titleColor);

		virews.setImageViewResource(R.id.appIcon, appIconId);

		// percent is current*100/total in long arithmetic: 3000 of 12000 bytes gives 25 and shows
		// "25%". With a total of 0 or less, the bar is indeterminate and no percent text is set.
		int percent = 0;		 
		if (total > 0)
		{
			 percent = (int) (current * 100 / total);
			 virews.setTextViewText(R.id.showProgress, percent + "%");			 
			 virews.setProgressBar(R.id.progress_bar, 100, percent, false);             
		}
		else
		{
			virews.setProgressBar(R.id.progress_bar, 100, percent, true);
		}
		
		// The title and percent text take the default notification colors from
		// NotificationController.
		int Color = NotificationController.getInstance().getDefNotificationContentColor();
		virews.setTextColor(R.id.showProgress, Color);

		android.app.Notification notification = new android.app.Notification(appIconId, content, 0);

		if (intent == null)
            intent = new Intent();
		PendingIntent contentIntent = PendingIntent
                .getActivity(context.getApplicationContext(), 0, intent, 0);
		notification.contentIntent = contentIntent;
		notification.contentView = virews;
		
		if (deleteIntent != null)
        {
            notification.deleteIntent = PendingIntent.getActivity(context.getApplicationContext(),
                    0, deleteIntent, 0);
        }

		// The ongoing flag, with no auto-cancel, keeps the entry from being swiped away.
		notification.flags |= android.app.Notification.FLAG_ONGOING_EVENT;

        return notification;
    }
}
