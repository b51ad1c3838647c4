/*
 * Chooses a notification builder by platform version. API level 14 and above use
 * NotificationHelper's Notification.Builder path, older levels use LegacyNotificationHelper, and
 * both get identical arguments.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NotificationFactory
{
	public static android.app.Notification buildNotification(Context context, int appIconId, Intent intent, 
			Intent deleteIntent, String title, String content)
	{
		// Build.VERSION.SDK is the API level as a string and is parsed on every call; a device
		// reporting "10" takes the legacy path.
		if (Integer.parseInt(Build.VERSION.SDK) >= 14)
		{
			return NotificationHelper.buildNotification(context, appIconId, intent, deleteIntent, title, content);
		}
		else
		{
			return LegacyNotificationHelper.buildNotification(context, appIconId, intent, deleteIntent, title, content);
		}
	}
	
	public static android.app.Notification buildProgressNotification(Context context, int appIconId,
    		Intent intent, Intent deleteIntent, String title, String content, long current, long total)
	{
		if (Integer.parseInt(Build.VERSION.SDK) >= 14)
		{
			return NotificationHelper.buildProgressNotification(context, appIconId, intent, deleteIntent, title, content, current, total);
		}
		else
		{
			return LegacyNotificationHelper.buildProgressNotification(context, appIconId, intent, deleteIntent, title, content, current, total);
		}
	}
}
