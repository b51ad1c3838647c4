/*
 * Runs on the thread whose Looper was current when the watcher was built, and applies each
 * forwarded broadcast to the watcher's state and dialogs. It reads the action of the intent in
 * msg.obj and acts only while the watcher is watching. Depending on the action, it updates
 * progress, ends the watch, fires a completion callback once and clears it, or shows an error
 * dialog.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renlerix.voiceinput42shandian.R;

class WatcherHandler extends Handler
{
	final DownloadProgressWatcher owner;

	WatcherHandler(DownloadProgressWatcher watcher)
	{
		super();
		
		owner = watcher;
	}
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (owner.watching)
		{
			Intent intent = (Intent)msg.obj;
			String action = intent.getAction();

			if ("com.iflytek.download.running".equals(action))
			{
				// 显示下载的进度
				int totalBytes = (int) intent.getLongExtra("total_length", 0);
				int curBytes = (int) intent.getLongExtra("current_length", 0);

				AppLogger.debug("DownloadProgressWatcher", "****** status is running, totalBytes "
						+ totalBytes + ", curBytes " + curBytes + " *******");

				// updateProgress ignores a total of 0, so a download of unknown size keeps the bar
				// indeterminate.
				owner.updateProgress(totalBytes, curBytes);
			}
			else if ("com.iflytek.download.waiting".equals(action)
					|| "com.iflytek.download.pendding".equals(action))
			{
				// do nothing
				AppLogger.debug("DownloadProgressWatcher", "waiting or pedding");
			}
			else if ("com.iflytek.download.finished".equals(action))
			{
				AppLogger.debug("DownloadProgressWatcher", "finished");
				// 下载完成
				owner.installing = false;

				// With a download callback the watch ends here. With an install callback, the
				// receiver stays registered and watching stays true, so the install broadcasts
				// that follow still arrive. With neither, the watch simply ends.
				if (owner.completeCallback != null)
				{
					owner.dismissProgressDialog();
					owner.unregisterReceiver();
					owner.watching = false;

					long id = intent.getLongExtra("id", -1);
					String filePath = intent.getStringExtra("file_path");

					// The id comes from the broadcast rather than owner.downloadId, and the
					// callback is cleared afterwards so it fires once.
					owner.completeCallback.onDownloadFinished(id, owner.url, filePath);

					owner.completeCallback = null;
					
				}
				else if (owner.installCallback != null)
				{
					owner.dismissProgressDialog();

				}
				else
				{
					// 不需要记数，没有安装进度
					owner.unregisterReceiver();
					owner.dismissProgressDialog();
					owner.watching = false;
				}

			}
			else if ("com.iflytek.inputmethod.action.install_start"
					.equals(action))
			{
				// showInstallProgress replaces the closed download dialog with a spinner until
				// install completes.
				AppLogger.debug("DownloadProgressWatcher", "install start");
				// 安装开始
				owner.showInstallProgress();
			}
			else if ("com.iflytek.inputmethod.action.install_complete"
					.equals(action))
			{
				AppLogger.debug("DownloadProgressWatcher", "install complete");
				// 安装完成
				owner.unregisterReceiver();
				// Install completion ends the watch even when no callback is set.
				owner.dismissProgressDialog();
				owner.watching = false;

				if (owner.installCallback != null)
				{
					// Missing extras default to -1 before they reach the callback.
					long id = intent.getLongExtra("id", -1);
					int installType = intent.getIntExtra("install_type", -1);
					int result = intent.getIntExtra("install_result", -1);
					
					owner.installCallback
							.onInstallComplete(id, installType, result);

					owner.installCallback = null;
				}
			}
			else if ("com.iflytek.download.error".equals(action))
			{
				AppLogger.debug("DownloadProgressWatcher", "download error");
				// 下载出错
				owner.unregisterReceiver();
				// watching stays true until the error dialog is dismissed and DismissListener
				// clears it; both callbacks are dropped so neither fires.
				owner.dismissProgressDialog();
				owner.installing = false;
				owner.completeCallback = null;
				owner.installCallback = null;

				// A missing error_code reads as 0, which getErrorMessage maps to http_error_ok.
				int errorCode = intent.getIntExtra("error_code", 0);
				owner.showErrorDialog(DownloadManagerHelper.getErrorMessage(owner.context, errorCode));
			}
			else if ("com.iflytek.download.stopped".equals(action)
					|| "com.iflytek.download.allstopped".equals(action))
			{
				// Handled like an error but with a fixed message instead of a code lookup.
				AppLogger.debug("DownloadProgressWatcher", "download stopped");
				owner.unregisterReceiver();
				owner.dismissProgressDialog();
				owner.installing = false;
				owner.completeCallback = null;
				owner.installCallback = null;
				
				owner.showErrorDialog(owner.context.getString(R.string.download_stopped));
			}
			else if ("com.iflytek.download.removed".equals(action)
					|| "com.iflytek.download.allremoved".equals(action))
			{
				AppLogger.debug("DownloadProgressWatcher", "download removed");

				// Removal matters only while the download is unfinished; after a finish it is
				// ignored and the dialogs are left alone.
				if (owner.installing)
				{
					owner.unregisterReceiver();
					owner.dismissProgressDialog();
					owner.installing = false;
					owner.watching = false;
					owner.completeCallback = null;
					owner.installCallback = null;
				}
			}
			else
			{
				// Any other action is logged as an error and otherwise ignored.
				AppLogger.error("DownloadProgressWatcher", "unknown download action");
			}
		}	}
}
