/*
 * Follows one download URL from queueing through install, showing a progress dialog and, on
 * failure, an error dialog through a Navigator. startWatching records the URL, the callback and
 * the dialog settings, then registers a DownloadReceiver and shows an indeterminate progress
 * dialog. The receiver listens for download broadcasts, plus install broadcasts only when an
 * install callback is set, and forwards matching intents to WatcherHandler. The handler then
 * drives updateProgress, the dialog methods and the callbacks. The package-private fields are
 * shared state read and written by the receiver, the handler and the dialog listeners, and
 * stopWatching, cancelDownload and hideDownload each unregister the receiver and clear the
 * callbacks.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Handler;

import com.iflytek.download.DownloadManager;
import com.renlerix.voiceinput42shandian.R;

/**
 * 监听一根链接的进度
 * 
 */
public class DownloadProgressWatcher
{
	Handler handler;

	/**
	 * -1 means not yet bound. DownloadReceiver binds it from the first broadcast whose url extra
	 * equals url, and after that filters by id instead.
	 */
	long downloadId;

	private Navigator dialogHost;

	/**
	 * Cleared by stopWatching, cancelDownload, hideDownload, dismissal of the error dialog, and
	 * some finish or install-complete paths; WatcherHandler drops every message while it is false.
	 */
	boolean watching;

	String url;

	Context context;

	private DialogInterface.OnClickListener buttonListener = new ProgressButtonListener(this);

	ProgressDialog progressDialog;

	AlertDialog alertDialog;

	DownloadFinishedCallback completeCallback;

	InstallCompleteCallback installCallback;

	private String title;

	private int iconRes;

	/**
	 * True from startWatching until a finish, error, stop or removal broadcast clears it;
	 * stopWatching uses it to decide whether the download must also be hidden or cancelled.
	 */
	boolean installing;

	private boolean hideable;

	private DownloadReceiver receiver;

	/**
	 * Makes registering and unregistering each happen at most once per watch; DownloadReceiver
	 * also checks it before forwarding.
	 */
	boolean registered;

	public DownloadProgressWatcher(Context context)
	{
		handler = new WatcherHandler(this);

		downloadId = -1;

		this.context = context;
	}

	/**
	 * Ignores updates with a total of 0 or less, so the dialog stays indeterminate until a size is
	 * known. Max is set only on the switch to determinate: a first total of 5000 fixes max at
	 * 5000, and later totals are not applied. progressDialog must be non-null here.
	 */
	final void updateProgress(int total, int current)
	{
		if (total > 0)
		{
			if (progressDialog.isIndeterminate())
			{
				progressDialog.setIndeterminate(false);
				progressDialog.setMax(total);
			}

			progressDialog.setProgress(current);
		}
	}

	/**
	 * Reuses one AlertDialog across errors and only refreshes its icon, title and text.
	 * DismissListener is attached once, at creation, so closing the dialog ends the watch.
	 */
	final void showErrorDialog(String message)
	{
		if (alertDialog == null)
		{
			alertDialog = (AlertDialog) DialogUtils.createProgressDialog(
					context, context.getResources().getDrawable(iconRes),
					title, message);
			alertDialog.setOnDismissListener(new DismissListener(this));
		}
		else
		{
			alertDialog.setIcon(iconRes);
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
		}
		
		dialogHost.showDialog(context, alertDialog);
	}

	/**
	 * Replaces the download dialog with a new spinner dialog shown directly rather than through
	 * dialogHost, with no buttons or cancel listener.
	 */
	final void showInstallProgress()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}

		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIcon(iconRes);
		progressDialog.setTitle(title);

		progressDialog.setMessage(context.getString(R.string.install_start));
		progressDialog.show();
	}

	final void dismissProgressDialog()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}

		progressDialog = null;
	}

	private void dismissAlertDialog()
	{
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
		
		alertDialog = null;
	}

	/**
	 * Does nothing unless registered, so the many callers may invoke it more than once.
	 */
	final void unregisterReceiver()
	{
		if (registered)
		{
			context.unregisterReceiver(receiver);
			receiver = null;
			registered = false;
		}
	}

	private void registerReceiver()
	{
		if (!registered)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.download.waiting");
			filter.addAction("com.iflytek.download.pendding");
			filter.addAction("com.iflytek.download.running");
			filter.addAction("com.iflytek.download.stopped");
			filter.addAction("com.iflytek.download.error");
			filter.addAction("com.iflytek.download.finished");

			// Install actions are added only when installCallback was set before this call, which
			// the install overload of startWatching does.
			if (installCallback != null)
			{
				filter
						.addAction("com.iflytek.inputmethod.action.install_start");
				filter
						.addAction("com.iflytek.inputmethod.action.install_complete");
			}

			receiver = new DownloadReceiver(this);
			context.registerReceiver(receiver, filter);

			registered = true;
		}
	}

	/**
	 * Any previous progress dialog is closed first, so only one is ever tracked. The hide button
	 * appears only when hideable; the cancel button always appears.
	 */
	private void showProgressDialog()
	{
		if (progressDialog != null)
		{
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			
			progressDialog = null;
		}

		progressDialog = new ProgressDialog(context);
		progressDialog.setIcon(iconRes);
		progressDialog.setTitle(title);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		if (hideable)
			progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, context
					.getText(R.string.button_text_hide_download),
					buttonListener);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context
				.getText(R.string.button_text_cancel), buttonListener);
		progressDialog.setOnCancelListener(new CancelListener(this));

		progressDialog.setIndeterminate(true);

		dialogHost.showDialog(context, progressDialog);
	}

	/**
	 * Removes the download from DownloadManager by URL and resets all watch state without touching
	 * either dialog.
	 */
	final void cancelDownload()
	{
		unregisterReceiver();

		DownloadManager.getInstance().remove(url);

		completeCallback = null;
		installCallback = null;
		installing = false;
		watching = false;
	}

	/**
	 * Acts only when hideable. Unlike cancelDownload, it does not remove the download: it calls
	 * changeVisibility with true for this id and URL, then resets the same state.
	 */
	final void hideDownload()
	{
		if (hideable)
		{
			unregisterReceiver();

			DownloadManager.getInstance().changeVisibility(downloadId, url,
					true);

			completeCallback = null;
			installCallback = null;
			watching = false;
			installing = false;
		}
	}

	/**
	 * Tears down both dialogs and the receiver. An unfinished download is hidden if hideable and
	 * cancelled otherwise, and downloadId returns to -1 so the next watch rebinds by URL.
	 */
	public void stopWatching()
	{
		if (watching)
		{
			dismissProgressDialog();
			dismissAlertDialog();
			unregisterReceiver();
			completeCallback = null;
			installCallback = null;

			if (installing)
			{
				if (hideable)
					hideDownload();
				else
					cancelDownload();

				installing = false;
			}

			watching = false;

			downloadId = -1;
		}
	}

	/**
	 * Returns false and changes nothing while already watching. The receiver is registered before
	 * the dialog is shown, and downloadId is reset so the receiver rebinds by URL.
	 */
	public boolean startWatching(String url, String title, int iconRes,
			boolean hideable, DownloadFinishedCallback callback,
			final Navigator navigator)
	{
		boolean started = true;
		if (watching)
		{
			AppLogger.warning("DownloadProgressWatcher",
					"start watching is already started");
			started = false;
		}
		else
		{
			this.hideable = hideable;
			this.url = url;
			this.completeCallback = callback;
			this.dialogHost = navigator;
			this.title = title;
			this.iconRes = iconRes;

			registerReceiver();
			showProgressDialog();

			installing = true;
			watching = true;
			downloadId = -1; // 需要重新设置downloadId
		}

		return started;
	}

	/**
	 * Same as the other overload but stores an install callback, which also makes registerReceiver
	 * listen for the install actions.
	 */
	public boolean startWatching(String url, String title, int iconRes,
			boolean hideable, InstallCompleteCallback callback,
			Navigator navigator)
	{
		boolean started = true;
		if (watching)
		{
			AppLogger.warning("DownloadProgressWatcher",
					"start watching is already started");
			started = false;
		}
		else
		{
			this.hideable = hideable;
			this.url = url;
			this.installCallback = callback;
			this.dialogHost = navigator;
			this.title = title;
			this.iconRes = iconRes;

			registerReceiver();
			showProgressDialog();

			installing = true;
			watching = true;
			downloadId = -1; // 需要重新设置downloadId
		}

		return started;
	}
	
	public boolean isWatching()
	{
		return watching;
	}
}
