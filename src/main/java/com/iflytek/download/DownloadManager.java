/*
 * Process-wide entry point for starting and controlling downloads. Control calls (add, pause,
 * resume, restart, remove, visibility and foreground changes) only pack a DownloadConstants action
 * code and its arguments into an explicit intent for DownloadService and start it, so their work
 * happens later inside the service. Queries and pre-download checks run synchronously: they read
 * DownloadTaskDatabase directly, closing it after each read, and look at the SD card and network
 * state. The singleton must be created with newInstance before getInstance or
 * DownloadConstants.getHandleServiceAction is used; task-count limits and notification flags are
 * kept here for other code to read.
 */
package com.iflytek.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.SparseIntArray;

import com.iflytek.util.system.BaseEnvironment;
import com.iflytek.util.system.SDCardHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

	/**
	 * Null until newInstance first runs; getInstance hands it out unchanged.
	 */
	private static DownloadManager mInstance;

	private Context mContext;

	private DownloadTaskDatabase mDownloadTaskDatabase;
	
	/**
	 * Public and built with this manager at construction time; it only listens between
	 * registerConnectionReceiver and unRegisterConnectionReceiver.
	 */
	public BroadcastReceiver mConnectionReceiver = new ConnectionReceiver(this);
	
	private BaseEnvironment mEnvironment;
	
	private String mPackageName;
	
	/**
	 * These two flags are only stored and read here; both stay false until set.
	 */
	private boolean mMergeNotification = false;
	
	private boolean mHandleNotification = false;

	/**
	 * Per-type task limits, created lazily by setMaxTaskNumber; null means no per-type limit was
	 * ever set.
	 */
	private SparseIntArray mTaskMaxNumber;
	
	/**
	 * 0 until set, and read through getMaxTotalTaskNumber, which maps 0 to the default.
	 */
	private int mMaxTotalNumber;
	
	private final static int DEFAULT_MAX_TASK_NUMBER = 20;
	
	public static final int DOWNLOAD_READY = 0;

	private DownloadManager(Context context, BaseEnvironment env,String packageName) {
		mContext = context;
		mEnvironment = env;
		mPackageName = packageName;
		mDownloadTaskDatabase = new DownloadTaskDatabase(mContext);
	}

	public static DownloadManager getInstance() {
		return mInstance;
	}

	/**
	 * Only the first call creates the manager; later calls return it and ignore their arguments,
	 * so a different context, environment or package name passed later has no effect.
	 */
	public static DownloadManager newInstance(Context context, BaseEnvironment env,String packageName) {
		if (mInstance == null) {
			mInstance = new DownloadManager(context, env,packageName);
		}
		return mInstance;
	}

	/**
	 * The caller's specified path travels under EXTRA_FILE_PATH; no title, cover or delete-db
	 * extra is set, so the service finds them absent.
	 */
	public void add(String url, String specifiedPath, boolean visibility,boolean foreground,int type,boolean range) {
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra(DownloadConstants.EXTRA_ACTION,DownloadConstants.ACTION_VALUE_ADD);
		i.putExtra(DownloadConstants.EXTRA_URL, url);
		i.putExtra(DownloadConstants.EXTRA_FILE_PATH, specifiedPath);
		i.putExtra(DownloadConstants.EXTRA_VISIBILITY, visibility);
		i.putExtra(DownloadConstants.EXTRA_FOREGROUND, foreground);
		i.putExtra(DownloadConstants.EXTRA_TYPE, type);
		i.putExtra(DownloadConstants.EXTRA_RANGE, range);
		mContext.startService(i);
	}
	
	public void add(String url, String specifiedPath, boolean visibility,boolean foreground,int type,boolean range, boolean deleteDB) {
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra(DownloadConstants.EXTRA_ACTION,DownloadConstants.ACTION_VALUE_ADD);
		i.putExtra(DownloadConstants.EXTRA_URL, url);
		i.putExtra(DownloadConstants.EXTRA_FILE_PATH, specifiedPath);
		i.putExtra(DownloadConstants.EXTRA_VISIBILITY, visibility);
		i.putExtra(DownloadConstants.EXTRA_FOREGROUND, foreground);
		i.putExtra(DownloadConstants.EXTRA_TYPE, type);
		i.putExtra(DownloadConstants.EXTRA_RANGE, range);
		i.putExtra(DownloadConstants.EXTRA_DELETE_DB, deleteDB);
		mContext.startService(i);
	}
	
	/**
	 * The fullest add: the same keys as the shorter overloads plus title and cover.
	 */
	public void add(String title, String url, String specifiedPath, boolean visibility,boolean foreground,int type,boolean range,boolean cover, boolean deleteDB) {
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra(DownloadConstants.EXTRA_ACTION,DownloadConstants.ACTION_VALUE_ADD);
		i.putExtra(DownloadConstants.EXTRA_URL, url);
		i.putExtra(DownloadConstants.EXTRA_FILE_PATH, specifiedPath);
		i.putExtra(DownloadConstants.EXTRA_VISIBILITY, visibility);
		i.putExtra(DownloadConstants.EXTRA_FOREGROUND, foreground);
		i.putExtra(DownloadConstants.EXTRA_TYPE, type);
		i.putExtra(DownloadConstants.EXTRA_TITLE, title);
		i.putExtra(DownloadConstants.EXTRA_RANGE, range);
		i.putExtra(DownloadConstants.EXTRA_COVER, cover);
		i.putExtra(DownloadConstants.EXTRA_DELETE_DB, deleteDB);
		mContext.startService(i);
	}
	
	/**
	 * Uses the same action value as changeForeground but sends no id or url, so the two requests
	 * differ only by those missing extras.
	 */
	public void changeAllForeground(boolean foreground) {
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra(DownloadConstants.EXTRA_ACTION,DownloadConstants.ACTION_VALUE_CHANGE_FOREGROUND);
		i.putExtra(DownloadConstants.EXTRA_FOREGROUND, foreground);
		mContext.startService(i);
	}
	
	public void changeAllVisibility(boolean visibility) {
		Intent j = new Intent(mContext, DownloadService.class);
		j.putExtra(DownloadConstants.EXTRA_ACTION,DownloadConstants.ACTION_VALUE_CHANGE_ALL_VISIBILITY);
		j.putExtra(DownloadConstants.EXTRA_VISIBILITY, visibility);
		mContext.startService(j);
	}
	
	public void changeForeground(long id,String url,boolean foreground) {
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra(DownloadConstants.EXTRA_ACTION,DownloadConstants.ACTION_VALUE_CHANGE_FOREGROUND);
		i.putExtra(DownloadConstants.EXTRA_ID, id);
		i.putExtra(DownloadConstants.EXTRA_URL, url);
		i.putExtra(DownloadConstants.EXTRA_FOREGROUND, foreground);
		mContext.startService(i);
	}
	
	public void changeVisibility(long id, String url, boolean visibility) {
		Intent j = new Intent(mContext, DownloadService.class);
		j.putExtra(DownloadConstants.EXTRA_ACTION,DownloadConstants.ACTION_VALUE_CHANGE_VISIBILITY);
		j.putExtra(DownloadConstants.EXTRA_ID, id);
		j.putExtra(DownloadConstants.EXTRA_URL, url);
		j.putExtra(DownloadConstants.EXTRA_VISIBILITY, visibility);
		mContext.startService(j);
	}
	
	/**
	 * Device checks run first and the database is read only when they pass. Example: SD card
	 * ready, network up, and a stored task for the url with status 2 gives 901; with the network
	 * down the result is 900 without touching the database.
	 */
	public int checkDownload(String url) {
		int result = checkSdAndNet();
		if (result == DOWNLOAD_READY) {
			result = checkDownloadDB(url);
		}
		return result;
	}
	
	/**
	 * A null query result, meaning no stored task, keeps DOWNLOAD_READY (0). Example: status 3
	 * falls to the default branch and yields 904, while 4 or 5 yields 902.
	 */
	public int checkDownloadDB(String url) {
		int result = DOWNLOAD_READY;
		DownloadInfo info = query(url);
		if(info != null) {
			// 901: running, 902: stopped or failed with error, 904: any other state
			switch(info.getStatus()) {
			case 2: {
				result = 901;
				break;
			}
			case 4:
			case 5: {
				result = 902;
				break;
			}
			default:
				result = 904;
			}
		}
		return result;
	}
	
	public int checkSdAndNet() {
		int result = DOWNLOAD_READY;
		if (!SDCardHelper.checkSDCardStatus()) {
			// SD card not usable
			result = 801;
		} else if (!mEnvironment.isNetworkAvailable()) {
			// network not available
			result = 900;
		}
		
		return result;
	}

	public DownloadTaskDatabase getDownloadTaskDatabase() {
		return mDownloadTaskDatabase;
	}

	public BaseEnvironment getEnvironment() {
		return mEnvironment;
	}
	
	/**
	 * SparseIntArray.get returns 0 for a missing type, and any non-positive value falls back to
	 * the default. Example: after setMaxTaskNumber(1, 3), type 1 gives 3 and type 2 gives 20;
	 * after setMaxTaskNumber(1, 0), type 1 gives 20 again.
	 */
	public int getMaxTaskNumber(int type) {
		int maxNumber = DEFAULT_MAX_TASK_NUMBER;
		if(mTaskMaxNumber != null) {
			int number = mTaskMaxNumber.get(type);
			if(number > 0) {
				maxNumber = number;
			} 
		}
		return maxNumber;
	}
	
	/**
	 * Returns 20 until a positive total is set.
	 */
	public int getMaxTotalTaskNumber() {
		return mMaxTotalNumber > 0 ? mMaxTotalNumber : DEFAULT_MAX_TASK_NUMBER;
	}

	public String getPackageName() {
		return mPackageName;
	}
	
	public boolean isHandleNotification() {
		return mHandleNotification;
	}
	
	public boolean isMergeNotification() {
		return mMergeNotification;
	}
	
	/**
	 * Same action value as pauseAll; only the id extra tells the two requests apart.
	 */
	public void pause(long id) {
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra(DownloadConstants.EXTRA_ACTION, DownloadConstants.ACTION_VALUE_PAUSE);
		i.putExtra(DownloadConstants.EXTRA_ID, id);
		mContext.startService(i);
	}

	public void pauseAll() {
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra(DownloadConstants.EXTRA_ACTION, DownloadConstants.ACTION_VALUE_PAUSE);
		mContext.startService(i);
	}

	/**
	 * Closes the database right after reading, so each query opens and releases it; the result may
	 * be null, which checkDownloadDB treats as no stored task.
	 */
	public DownloadInfo query(String url) {
		DownloadInfo info = mDownloadTaskDatabase.queryByUrl(url);
		mDownloadTaskDatabase.close();
		return info;
	}

	/**
	 * Raw list straight from the database, which is closed again afterwards; resumeAll treats a
	 * null or empty result as nothing to resume.
	 */
	public ArrayList queryAll() {

		ArrayList downloadList = mDownloadTaskDatabase.queryAll();
		
		mDownloadTaskDatabase.close();

		return downloadList;
	}

	public void registerConnectionReceiver() {
		// Listens for the platform's connectivity-change broadcast; pair each call with one
		// unRegisterConnectionReceiver, since unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		mContext.registerReceiver(mConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	
	public void remove(long id) {
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra(DownloadConstants.EXTRA_ACTION, DownloadConstants.ACTION_VALUE_REMOVE);
		i.putExtra(DownloadConstants.EXTRA_ID, id);
		mContext.startService(i);
	}
	

	public void remove(String url) {
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra(DownloadConstants.EXTRA_ACTION, DownloadConstants.ACTION_VALUE_REMOVE);
		i.putExtra(DownloadConstants.EXTRA_URL, url);
		mContext.startService(i);
	}

	/**
	 * Sends no id or url extra, unlike the two remove overloads that use the same action value.
	 */
	public void removeAll() {
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra(DownloadConstants.EXTRA_ACTION, DownloadConstants.ACTION_VALUE_REMOVE);
		mContext.startService(i);
	}

	public void restart(long id) {
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra(DownloadConstants.EXTRA_ACTION, DownloadConstants.ACTION_VALUE_RESTART);
		i.putExtra(DownloadConstants.EXTRA_ID, id);
		mContext.startService(i);
	}

	/**
	 * Sends ACTION_VALUE_RESTART like restart, only without the id extra.
	 */
	public void restartAll() {
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra(DownloadConstants.EXTRA_ACTION, DownloadConstants.ACTION_VALUE_RESTART);
		mContext.startService(i);
	}

	public void resume(long id) {
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra(DownloadConstants.EXTRA_ACTION, DownloadConstants.ACTION_VALUE_RESUME);
		i.putExtra(DownloadConstants.EXTRA_ID, id);
		mContext.startService(i);
	}

	/**
	 * Reads the whole task list synchronously before contacting the service, so when nothing is
	 * stored the service is not started at all.
	 */
	public void resumeAll() {
		List list = queryAll();
		if(list == null || list.isEmpty()) {
			return ;
		}
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra(DownloadConstants.EXTRA_ACTION, DownloadConstants.ACTION_VALUE_RESUME_ALL);
		mContext.startService(i);
	}

	public void setHandleNotification(boolean isHandleNotification) {
		this.mHandleNotification = isHandleNotification;
	}

	/**
	 * Creates the array on first use; a later call for the same type replaces the earlier value,
	 * and a value of 0 or below is stored but ignored by getMaxTaskNumber.
	 */
	public void setMaxTaskNumber(int type, int maxNumber) {
		if(mTaskMaxNumber == null) {
			mTaskMaxNumber = new SparseIntArray();
		}
		mTaskMaxNumber.put(type, maxNumber);
	}
	
	/**
	 * Non-positive input resets the limit to the default. Example: setMaxTotalTaskNumber(-1)
	 * leaves getMaxTotalTaskNumber returning 20.
	 */
	public void setMaxTotalTaskNumber(int maxNumber) {
		if(maxNumber > 0) {
			 mMaxTotalNumber = maxNumber;
		} else {
			mMaxTotalNumber = DEFAULT_MAX_TASK_NUMBER;
		}
	}

	public void setMergeNotification(boolean isMergeNotification) {
		this.mMergeNotification = isMergeNotification;
	}

	public void unRegisterConnectionReceiver() {
		// Throws IllegalArgumentException if the receiver is not currently registered, so call it
		// only after registerConnectionReceiver.
		mContext.unregisterReceiver(mConnectionReceiver);
	}
	
}
