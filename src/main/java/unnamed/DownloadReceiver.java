/*
 * Filters download broadcasts down to the one the watcher follows and posts each match to the
 * watcher's handler as message 0, with the intent as its object.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载广播接收器
 * 
 * 
 */
class DownloadReceiver extends BroadcastReceiver
{
	final DownloadProgressWatcher owner;
	
	DownloadReceiver(DownloadProgressWatcher watcher)
	{
		owner = watcher;
	}
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppLogger.debug("DownloadProgressWatcher", "....BroadcastReceiver onReceive, intent's action "
				+ intent.getAction() + "....");

		String url = intent.getStringExtra("url");
		long id = intent.getLongExtra("id", -1);
		// While unbound (-1), the url extra must equal the watched URL and its id is then kept;
		// once bound, only ids are compared, so with 12 bound an id of 13 is dropped.
		if (owner.downloadId > -1)
		{
			if (owner.downloadId != id)
			{
				return;
			}
		}
		else
		{
			if (!owner.url.equals(url))
			{
				return;
			}

			// 第一次发现此下载有效的，记录其下载ID
			owner.downloadId = id;
		}

		// Broadcasts arriving after unregistration are logged and dropped.
		if (!owner.registered)
		{
			AppLogger.debug("DownloadProgressWatcher", "********** mRegistered is false **********");
		}
		else
		{
			owner.handler.sendMessage(owner.handler.obtainMessage(0, intent));
		}
	}
}
