/*
 * Lists the download records held by DownloadManager and lets the user act on one. On resume it
 * calls changeAllVisibility(false), reloads the records and registers statusReceiver for the
 * com.iflytek.download.* broadcasts; on pause it reverses the visibility call and the
 * registration. handleStatusIntent applies one such broadcast to the matching list entry in place.
 * Tapping a row opens a menu whose items and listener depend on the row's status. Finished
 * downloads of some types can be opened through the package installer or FlyDeliverActivity.
 */
package com.iflytek.inputmethod.download;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.iflytek.download.DownloadInfo;
import com.iflytek.download.DownloadManager;
import com.iflytek.inputmethod.install.FlyDeliverActivity;
import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.DownloadDismissListener;
import unnamed.DownloadMenuClickListener;
import unnamed.DownloadRetryClickListener;
import unnamed.DownloadRemoveClickListener;
import unnamed.DownloadStatusReceiver;
import unnamed.FinishOnClickListener;
import unnamed.FinishOnCancelListener;
import unnamed.DownloadListAdapter;
import unnamed.AppLogger;

public class DownloadActivity extends ListActivity {
	
	/**
	 * Result of DownloadManager.queryAll(), replaced on every loadDownloadList(); may be null or
	 * empty, and updateInfoFromIntent() edits its entries in place instead of re-querying.
	 */
	private ArrayList downloadInfos;
	private DownloadInfo selectedInfo;
	private DialogInterface.OnClickListener stoppedItemListener = new DownloadMenuClickListener(this);
	private DialogInterface.OnClickListener finishedItemListener = new DownloadRetryClickListener(this);
	private DialogInterface.OnClickListener runningItemListener = new DownloadRemoveClickListener(this);
	/**
	 * Single slot shared by the empty-list prompt and the row menu; each new dialog overwrites the
	 * reference, and onDestroy dismisses whatever is still showing.
	 */
	private AlertDialog dialog;
	/**
	 * Registered in onResume and unregistered in onPause, so status broadcasts only arrive between
	 * those two calls.
	 */
	private BroadcastReceiver statusReceiver = new DownloadStatusReceiver(this);
	private IntentFilter statusIntentFilter;
	private static int stoppedItemsArray = R.array.downloadactivity_stopped_item_selection_array;
	private static int finishedItemsArray = R.array.downloadactivity_finished_item_selection_array;
	private static int runningItemsArray = R.array.downloadactivity_running_item_selection_array;

	/**
	 * The static helpers from here through getDialog let other classes reach this activity's
	 * private fields and methods, each taking the activity instance as its first argument.
	 */
	public static AlertDialog setDialog(DownloadActivity activity, AlertDialog dialog) {
		activity.dialog = dialog;
		return dialog;
	}

	public static DownloadInfo getSelectedInfo(DownloadActivity activity) {
		return activity.selectedInfo;
	}

	public static DownloadInfo setSelectedInfo(DownloadActivity activity,
		DownloadInfo downloadinfo) {
		activity.selectedInfo = downloadinfo;
		return downloadinfo;
	}

	public static void handleStatusIntent(DownloadActivity activity, Intent intent) {
		activity.updateInfoFromIntent(intent);
	}

	public static ArrayList getDownloadInfos(DownloadActivity activity) {
		return activity.downloadInfos;
	}

	public static void openDownload(DownloadActivity activity, DownloadInfo downloadinfo) {
		activity.openFinishedDownload(downloadinfo);
	}

	public static void reloadDownloadList(DownloadActivity activity) {
		activity.loadDownloadList();
	}

	public static AlertDialog getDialog(DownloadActivity activity) {
		return activity.dialog;
	}

	/**
	 * Re-queries all records and refreshes the adapter. When the result is null or empty it shows
	 * a prompt, but skips that if a dialog is already showing, so repeated resumes do not stack
	 * prompts. The adapter is notified in every case, including the empty one.
	 */
	private void loadDownloadList() {
		downloadInfos = DownloadManager.getInstance().queryAll();
		if (downloadInfos == null || downloadInfos.isEmpty()) {
			AppLogger.d("DownloadActivity", "download info list is empty");
			if (dialog == null || !dialog.isShowing()) {
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setIcon(R.drawable.app_icon);
				adb.setTitle(R.string.download_title);
				adb.setMessage(getString(R.string.donwload_task_empty));
				adb.setPositiveButton(R.string.button_text_confirm,
					new FinishOnClickListener(this));
				adb.setOnCancelListener(new FinishOnCancelListener(this));
				dialog = adb.create();
				dialog.show();
			}
		}
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	}

	private void updateInfoFromIntent(Intent intent) {
		if (downloadInfos == null) {
			return;
		}
		long intentId = intent.getLongExtra("id", -1);
		DownloadInfo info = null;
		// Linear search: info is reset to null on each mismatch, so it is non-null after the loop
		// only when an id matched. With stored ids 7 and 9 and an intent id of 8, both checks fail
		// and the intent is ignored.
		for (Iterator it = downloadInfos.iterator(); it.hasNext();) {
			info = (DownloadInfo) it.next();
			if (intentId == info.getId()) {
				break;
			} else {
				info = null;
			}
		}
		if (info != null) {
			String action = intent.getAction();
			// Only the started and finished actions set the file path, and only the error action
			// sets the error code. The fields below are overwritten for every matched action,
			// falling back to -1 or null when an extra is absent, so an intent without "status"
			// sets the status to -1.
			if ("com.iflytek.download.started".equals(action)
				|| "com.iflytek.download.finished".equals(action)) {
				info.setFilePath(intent.getStringExtra("file_path"));
			} else if ("com.iflytek.download.error".equals(action)) {
				info.setErrorCode(intent.getIntExtra("error_code", -1));
			}
			info.setStatus(intent.getIntExtra("status", -1));
			info.setUrl(intent.getStringExtra("url"));
			info.setTotleBytes(intent.getLongExtra("total_length", -1));
			info.setCurrentBytes(intent.getLongExtra("current_length", -1));
		}
	}

	private DownloadInfo findStoredInfo(long id) {
		ArrayList infos = DownloadManager.getInstance().queryAll();
		if (infos != null) {
			for (Iterator it = infos.iterator(); it.hasNext();) {
				DownloadInfo stored = (DownloadInfo) it.next();
				if (stored != null && stored.getId() == id) {
					return stored;
				}
			}
		}
		return null;
	}

	/**
	 * Looks up the stored record for the given id, so the caller's object only needs a correct id
	 * and its possibly stale status or path is ignored. Only status 3 opens anything: types 3 and
	 * 8 go to the package installer, type 1 to FlyDeliverActivity, and any other type does
	 * nothing.
	 */
	private void openFinishedDownload(DownloadInfo downloadinfo) {
		Intent intent;
		downloadinfo = findStoredInfo(downloadinfo.getId());
		if (downloadinfo == null) {
			return;
		}
		if (downloadinfo.getStatus() == 3) {
			if (downloadinfo.getType() == 3 ||
			    downloadinfo.getType() == 8) {
				// open download apk
				intent = new Intent("android.intent.action.VIEW");
				// 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(0x10000000);
				intent.setDataAndType(Uri.parse("file://" + downloadinfo.getFilePath()),
					"application/vnd.android.package-archive");
				startActivity(intent);
			} else if (downloadinfo.getType() == 1) {
				intent = new Intent(this, FlyDeliverActivity.class);
				// 0x14000000 combines FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TOP
				// (0x04000000).
				intent.setFlags(0x14000000);
				intent.setData(Uri.parse("file://" + downloadinfo.getFilePath()));
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		statusIntentFilter = new IntentFilter();
		statusIntentFilter.addAction("com.iflytek.download.started");
		statusIntentFilter.addAction("com.iflytek.download.error");
		statusIntentFilter.addAction("com.iflytek.download.waiting");
		statusIntentFilter.addAction("com.iflytek.download.pendding");
		statusIntentFilter.addAction("com.iflytek.download.stopped");
		statusIntentFilter.addAction("com.iflytek.download.finished");
		statusIntentFilter.addAction("com.iflytek.download.removed");
		statusIntentFilter.addAction("com.iflytek.download.running");
		statusIntentFilter.addAction("com.iflytek.download.allremoved");
		statusIntentFilter.addAction("com.iflytek.download.allstopped");
		setListAdapter(new DownloadListAdapter(this, null));
	}

	@Override
	public void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed before super.onDestroy().
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView listview, View view, int pos, long id) {
		DownloadInfo downloadinfo = (DownloadInfo) listview.getItemAtPosition(pos);
		if (downloadinfo != null) {
			selectedInfo = new DownloadInfo(downloadinfo);
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setIcon(R.drawable.app_icon);
			adb.setTitle(R.string.download_title);
			// Status 4 or 5 gets the stopped items, 3 the finished items, and any other value,
			// such as 0 or 2, the running items, each with its matching listener field.
			if (downloadinfo.getStatus() == 4 || downloadinfo.getStatus() == 5) {
				adb.setItems(stoppedItemsArray, stoppedItemListener);
			} else if (downloadinfo.getStatus() == 3) {
				adb.setItems(finishedItemsArray, finishedItemListener);
			} else {
				adb.setItems(runningItemsArray, runningItemListener);
			}
			dialog = adb.create();
			dialog.show();
			dialog.setOnDismissListener(new DownloadDismissListener(this));
		}
	}

	/**
	 * Undoes the two calls made in onResume; unregisterReceiver throws if the receiver is not
	 * registered, which the resume-before-pause lifecycle order prevents.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DownloadManager.getInstance().changeAllVisibility(true);
		unregisterReceiver(statusReceiver);
	}

	/**
	 * The list is loaded before the receiver is registered, so incoming status intents find a
	 * filled downloadInfos to update.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DownloadManager.getInstance().changeAllVisibility(false);
		loadDownloadList();
		registerReceiver(statusReceiver, statusIntentFilter);
	}

}
