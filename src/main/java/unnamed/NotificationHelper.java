/*
 * Builds the same two notifications as the legacy helper with Notification.Builder: a
 * tap-to-dismiss message and an ongoing progress entry. Tap and delete intents become activity
 * PendingIntents with request code 0 on the application context. A null tap intent is replaced by
 * an empty Intent, so a content intent is always set.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper
{
	public static android.app.Notification buildNotification(Context context, int appIconId,
			Intent intent, Intent deleteIntent, String title, String content)
	{
		android.app.Notification.Builder builder = new android.app.Notification.Builder(context.getApplicationContext());
		builder.setSmallIcon(appIconId);
		builder.setWhen(0);
		builder.setContentText(content);
		builder.setContentTitle(title);
		if (intent == null)
			intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
				intent, 0);
		builder.setContentIntent(contentIntent);
        
		if (deleteIntent != null)
        {
        	builder.setDeleteIntent(PendingIntent.getActivity(context.getApplicationContext(),
                    0, deleteIntent, 0));
		}
        
        builder.setAutoCancel(true);

		// getNotification is the Builder's older equivalent of build().
		return builder.getNotification();
	}
	
    public static android.app.Notification buildProgressNotification(Context context, int appIconId,
    		Intent intent, Intent deleteIntent, String title, String content, long current, long total)
    {
    	android.app.Notification.Builder builder = new android.app.Notification.Builder(context.getApplicationContext());
    	builder.setSmallIcon(appIconId);
		builder.setWhen(0);
        
		// Same percent rule as the legacy helper: 45 of 180 gives 25, with "25%" as content info.
		// A total of 0 or less shows an indeterminate bar.
		int percent = 0;		 
		if (total > 0)
		{
			 percent = (int) (current * 100 / total);
			 builder.setContentInfo(percent + "%");
             builder.setProgress(100, percent, false);
		}
		else
		{
			builder.setProgress(100, percent, true);
		}

		builder.setContentText(content);
		builder.setContentTitle(title);

		if (intent == null)
			intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
				intent, 0);
        builder.setContentIntent(contentIntent);
        
        if (deleteIntent != null)
        {
        	builder.setDeleteIntent(PendingIntent.getActivity(context.getApplicationContext(),
                    0, deleteIntent, 0));
        }

        // With auto-cancel off and ongoing on, tapping or swiping does not remove the entry.
        builder.setAutoCancel(false);
        builder.setOngoing(true);

        return builder.getNotification();
    }
}
