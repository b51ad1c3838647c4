/*
 * Turns download task state into Android broadcasts that only the app's own package receives. Each
 * send method builds a fresh Intent, sets a fixed action from DownloadConstants, copies chosen
 * fields of a DownloadInfo (or a bare id or url with an error code) into extras under the shared
 * EXTRA_* keys, and sends it through the stored Context. sendBroadcast(ArrayList) replays a whole
 * list by picking the per-status method from each task's status. No state is kept between calls
 * beyond the Context.
 */
package com.iflytek.download;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class DownloadBroadcast {
	
	/**
	 * Used both for the package name that scopes every intent and for sending; the constructor
	 * stores it as given with no null check, so a null context throws NullPointerException at the
	 * first send.
	 */
	private Context mContext;
	
	public DownloadBroadcast(Context context) {
		mContext = context;
	}
	
	/**
	 * Carries no extras at all; receivers learn only that every task was removed, not which ones.
	 */
	public void sendAllRemovedBroadcast() {
		Intent i = new Intent();
		// Setting the package limits delivery to receivers inside this app; the same step repeats
		// in every send method below.
		i.setPackage(mContext.getPackageName());
		i.setAction(DownloadConstants.ACTION_DOWNLOAD_ALLREMOVED);
		mContext.sendBroadcast(i);
	}

	/**
	 * Like the all-removed broadcast, it carries no task details.
	 */
	public void sendAllStoppedBroadcast() {
		Intent i = new Intent();
		i.setPackage(mContext.getPackageName());
		i.setAction(DownloadConstants.ACTION_DOWNLOAD_ALLSTOPPED);
		mContext.sendBroadcast(i);
	}
	
	/**
	 * Raw list: every element must be a DownloadInfo or the cast throws ClassCastException. Only
	 * statuses 0, 1, 2, 3 and 5 produce a broadcast; a task with status 4 or any other value is
	 * skipped without notice, and started, stopped and removed broadcasts are never sent from
	 * here. For example, a list holding tasks with statuses 2 and 4 yields one running broadcast.
	 * An empty list sends nothing and a null list throws NullPointerException.
	 */
	public void sendBroadcast(ArrayList list) {
		for(Object o : list) {
			DownloadInfo info = (DownloadInfo) o;
			// status: 0 waiting, 1 pending, 2 running, 3 finished, 5 error
			switch(info.getStatus()) {
			case 0: {
				sendWaitingBroadcast(info);
				break;
			}
			case 1: {
				sendPenddingBroadcast(info);
				break;
			}
			case 2: {
				sendRunningBroadcast(info);
				break;
			}
			case 3: {
				sendFinishedBroadcast(info);
				break;
			}
			case 5: {
				sendErrorBroadcast(info);
				break;
			}
			}
		}
	}

	/**
	 * Sends only the id and the error code, so receivers of this variant find no url, type or path
	 * extras; the url overload below carries the url in place of the id.
	 */
	public void sendErrorBroadcast(int errorCode, long id) {
		Intent i = new Intent();
		i.setPackage(mContext.getPackageName());
		i.setAction(DownloadConstants.ACTION_DOWNLOAD_ERROR);
		i.putExtra(DownloadConstants.EXTRA_ID, id);
		i.putExtra(DownloadConstants.EXTRA_ERROR_CODE, errorCode);
		mContext.sendBroadcast(i);
	}
	
	public void sendErrorBroadcast(int errorCode, String url) {
		Intent i = new Intent();
		i.setPackage(mContext.getPackageName());
		i.setAction(DownloadConstants.ACTION_DOWNLOAD_ERROR);
		i.putExtra(DownloadConstants.EXTRA_URL, url);
		i.putExtra(DownloadConstants.EXTRA_ERROR_CODE, errorCode);
		mContext.sendBroadcast(i);	
	}
	
	/**
	 * Full error report: unlike the two overloads above it also carries type, status, file path
	 * and visibility, though no byte counts.
	 */
	public void sendErrorBroadcast(DownloadInfo info) {
		Intent i = new Intent();
		i.setPackage(mContext.getPackageName());
		i.setAction(DownloadConstants.ACTION_DOWNLOAD_ERROR);
		i.putExtra(DownloadConstants.EXTRA_ID, info.getId());
		i.putExtra(DownloadConstants.EXTRA_URL, info.getUrl());
		i.putExtra(DownloadConstants.EXTRA_TYPE, info.getType());
		i.putExtra(DownloadConstants.EXTRA_STATUS, info.getStatus());
		i.putExtra(DownloadConstants.EXTRA_ERROR_CODE, info.getErrorCode());
		i.putExtra(DownloadConstants.EXTRA_FILE_PATH, info.getFilePath());
		i.putExtra(DownloadConstants.EXTRA_VISIBILITY, info.isVisibility());
		mContext.sendBroadcast(i);
	}
	
	/**
	 * Same extras as the running broadcast, so a receiver can read the final total and current
	 * byte counts from it.
	 */
	public void sendFinishedBroadcast(DownloadInfo info) {
		Intent i = new Intent();
		i.setPackage(mContext.getPackageName());
		i.setAction(DownloadConstants.ACTION_DOWNLOAD_FINISHED);
		i.putExtra(DownloadConstants.EXTRA_ID, info.getId());
		i.putExtra(DownloadConstants.EXTRA_URL, info.getUrl());
		i.putExtra(DownloadConstants.EXTRA_TYPE, info.getType());
		i.putExtra(DownloadConstants.EXTRA_STATUS, info.getStatus());
		i.putExtra(DownloadConstants.EXTRA_TOTAL_LENGTH, info.getTotleBytes());
		i.putExtra(DownloadConstants.EXTRA_CURRENT_LENGTH, info.getCurrentBytes());
		i.putExtra(DownloadConstants.EXTRA_FILE_PATH, info.getFilePath());
		i.putExtra(DownloadConstants.EXTRA_VISIBILITY, info.isVisibility());
		mContext.sendBroadcast(i);
	}
	
	/**
	 * Carries no byte counts, unlike the running and finished broadcasts.
	 */
	public void sendPenddingBroadcast(DownloadInfo info) {
		Intent i = new Intent();
		i.setPackage(mContext.getPackageName());
		i.setAction(DownloadConstants.ACTION_DOWNLOAD_PENDDING);
		i.putExtra(DownloadConstants.EXTRA_ID, info.getId());
		i.putExtra(DownloadConstants.EXTRA_URL, info.getUrl());
		i.putExtra(DownloadConstants.EXTRA_TYPE, info.getType());
		i.putExtra(DownloadConstants.EXTRA_STATUS, info.getStatus());
		i.putExtra(DownloadConstants.EXTRA_FILE_PATH, info.getFilePath());
		i.putExtra(DownloadConstants.EXTRA_VISIBILITY, info.isVisibility());
		mContext.sendBroadcast(i);
	}
	
	/**
	 * Carries only id, url, type and file path; there is no status or visibility extra, so
	 * receivers must not expect them here.
	 */
	public void sendRemovedBroadcast(DownloadInfo info) {
		Intent i = new Intent();
		i.setPackage(mContext.getPackageName());
		i.setAction(DownloadConstants.ACTION_DOWNLOAD_REMOVED);
		i.putExtra(DownloadConstants.EXTRA_ID, info.getId());
		i.putExtra(DownloadConstants.EXTRA_URL, info.getUrl());
		i.putExtra(DownloadConstants.EXTRA_TYPE, info.getType());
		i.putExtra(DownloadConstants.EXTRA_FILE_PATH, info.getFilePath());
		mContext.sendBroadcast(i);
	}

	/**
	 * This and the finished broadcast carry the progress. Total and current byte counts are sent
	 * as longs, so read them with getLongExtra.
	 */
	public void sendRunningBroadcast(DownloadInfo info) {
		Intent i = new Intent();
		i.setPackage(mContext.getPackageName());
		i.setAction(DownloadConstants.ACTION_DOWNLOAD_RUNNING);
		i.putExtra(DownloadConstants.EXTRA_ID, info.getId());
		i.putExtra(DownloadConstants.EXTRA_URL, info.getUrl());
		i.putExtra(DownloadConstants.EXTRA_TYPE, info.getType());
		i.putExtra(DownloadConstants.EXTRA_STATUS, info.getStatus());
		i.putExtra(DownloadConstants.EXTRA_TOTAL_LENGTH, info.getTotleBytes());
		i.putExtra(DownloadConstants.EXTRA_CURRENT_LENGTH, info.getCurrentBytes());
		i.putExtra(DownloadConstants.EXTRA_FILE_PATH, info.getFilePath());
		i.putExtra(DownloadConstants.EXTRA_VISIBILITY, info.isVisibility());
		mContext.sendBroadcast(i);
	}
	
	/**
	 * Same extras as the waiting and stopped broadcasts, only added in a different order, which
	 * makes no difference to Intent extras.
	 */
	public void sendStartedBroadcast(DownloadInfo info) {
		Intent i = new Intent();
		i.setPackage(mContext.getPackageName());
		i.setAction(DownloadConstants.ACTION_DOWNLOAD_STARTED);
		i.putExtra(DownloadConstants.EXTRA_ID, info.getId());
		i.putExtra(DownloadConstants.EXTRA_URL, info.getUrl());
		i.putExtra(DownloadConstants.EXTRA_FILE_PATH, info.getFilePath());
		i.putExtra(DownloadConstants.EXTRA_STATUS, info.getStatus());
		i.putExtra(DownloadConstants.EXTRA_TYPE, info.getType());
		i.putExtra(DownloadConstants.EXTRA_VISIBILITY, info.isVisibility());
		mContext.sendBroadcast(i);
	}
	
	/**
	 * Carries no byte counts, so progress at the moment of stopping is not reported here.
	 */
	public void sendStoppedBroadcast(DownloadInfo info) {
		Intent i = new Intent();
		i.setPackage(mContext.getPackageName());
		i.setAction(DownloadConstants.ACTION_DOWNLOAD_STOPPED);
		i.putExtra(DownloadConstants.EXTRA_ID, info.getId());
		i.putExtra(DownloadConstants.EXTRA_URL, info.getUrl());
		i.putExtra(DownloadConstants.EXTRA_TYPE, info.getType());
		i.putExtra(DownloadConstants.EXTRA_STATUS, info.getStatus());
		i.putExtra(DownloadConstants.EXTRA_FILE_PATH, info.getFilePath());
		i.putExtra(DownloadConstants.EXTRA_VISIBILITY, info.isVisibility());
		mContext.sendBroadcast(i);
	}
	
	public void sendWaitingBroadcast(DownloadInfo info) {
		Intent i = new Intent();
		i.setPackage(mContext.getPackageName());
		i.setAction(DownloadConstants.ACTION_DOWNLOAD_WAITING);
		i.putExtra(DownloadConstants.EXTRA_ID, info.getId());
		i.putExtra(DownloadConstants.EXTRA_URL, info.getUrl());
		i.putExtra(DownloadConstants.EXTRA_TYPE, info.getType());
		i.putExtra(DownloadConstants.EXTRA_STATUS, info.getStatus());
		i.putExtra(DownloadConstants.EXTRA_FILE_PATH, info.getFilePath());
		i.putExtra(DownloadConstants.EXTRA_VISIBILITY, info.isVisibility());
		mContext.sendBroadcast(i);
	}
	
}
