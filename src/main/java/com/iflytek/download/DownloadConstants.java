/*
 * Shared string keys and integer codes that tie the download client, service and broadcasts
 * together. EXTRA_* strings name intent extras; ACTION_VALUE_* ints travel under EXTRA_ACTION in
 * intents sent to DownloadService; ACTION_DOWNLOAD_* strings are the actions of outgoing
 * broadcasts; COLUMN_* names reuse the extra keys. getHandleServiceAction builds a
 * package-specific action string from the DownloadManager singleton.
 */
package com.iflytek.download;

public class DownloadConstants {

	/**
	 * Key whose int value selects the requested operation; every intent DownloadManager sends to
	 * the service puts one of the ACTION_VALUE_* codes here.
	 */
	public static final String EXTRA_ACTION = "com.iflytek.download.action";
	
	public static final String EXTRA_ID = "id";
	
	public static final String EXTRA_URL = "url";
	
	public static final String EXTRA_TOTAL_LENGTH = "total_length";
	
	public static final String EXTRA_CURRENT_LENGTH = "current_length";
	
	public static final String EXTRA_FILE_PATH = "file_path";
	
	public static final String EXTRA_STATUS = "status";
	
	public static final String EXTRA_TYPE = "type";
	
	public static final String EXTRA_VISIBILITY = "visibility";
	
	public static final String EXTRA_FOREGROUND = "foreground";
	
	public static final String EXTRA_ERROR_CODE = "error_code";
	
	public static final String EXTRA_TITLE = "title";
	
	public static final String EXTRA_ETAG = "etag";
	
	public static final String EXTRA_RANGE = "range";
	
	public static final String EXTRA_COVER = "cover";
	
	public static final String EXTRA_DELETE_DB = "delete_db";
	
	public static final String EXTRA_MIME_TYPE = "mime_type";
	
	public static final String EXTRA_RETRY_CNT = "retry_cnt";
	

	/**
	 * Plain int codes; the requested operation is identified by this number together with which
	 * other extras, such as id or url, are present.
	 */
	public static final int ACTION_VALUE_ADD = 1;
	
	public static final int ACTION_VALUE_RESUME = 2;
	
	public static final int ACTION_VALUE_RESUME_ALL = 3;
	
	public static final int ACTION_VALUE_RESTART = 4;
	
	public static final int ACTION_VALUE_PAUSE = 5;
	
	public static final int ACTION_VALUE_REMOVE = 6;
	
	public static final int ACTION_VALUE_CHANGE_VISIBILITY = 7;
	
	public static final int ACTION_VALUE_RESTART_ALL = 8;
	
	public static final int ACTION_VALUE_CHANGE_ALL_VISIBILITY = 9;
	
	public static final int ACTION_VALUE_CHANGE_FOREGROUND = 10;
	
	public static final int ACTION_VALUE_CHANGE_ALL_FOREGROUND = 11;
	
	public static final int ACTION_VALUE_NOTHING = 0;
	

	/**
	 * Fixed broadcast actions, each used by one DownloadBroadcast send method; unlike the service
	 * action below they do not depend on the host package name.
	 */
	public static final String ACTION_DOWNLOAD_WAITING = "com.iflytek.download.waiting";
	
	public static final String ACTION_DOWNLOAD_PENDDING = "com.iflytek.download.pendding";
	
	public static final String ACTION_DOWNLOAD_STARTED = "com.iflytek.download.started";
	
	public static final String ACTION_DOWNLOAD_RUNNING = "com.iflytek.download.running";
	
	public static final String ACTION_DOWNLOAD_STOPPED = "com.iflytek.download.stopped";
	
	public static final String ACTION_DOWNLOAD_FINISHED = "com.iflytek.download.finished";
	
	public static final String ACTION_DOWNLOAD_ERROR = "com.iflytek.download.error";
	
	public static final String ACTION_DOWNLOAD_ALLSTOPPED = "com.iflytek.download.allstopped";
	
	public static final String ACTION_DOWNLOAD_REMOVED = "com.iflytek.download.removed";
	
	public static final String ACTION_DOWNLOAD_ALLREMOVED = "com.iflytek.download.allremoved";
	
	

	/**
	 * Column names alias the extra keys, so each column and its intent extra share one string;
	 * changing an EXTRA_* value renames the matching column as well.
	 */
	public static final String COLUMN_ID = EXTRA_ID;
	
	public static final String COLUMN_URL = EXTRA_URL;
	
	public static final String COLUMN_TOTAL_LENGTH = EXTRA_TOTAL_LENGTH;
	
	public static final String COLUMN_CURRENT_LENGTH = EXTRA_CURRENT_LENGTH;
	
	public static final String COLUMN_FILE_PATH = EXTRA_FILE_PATH;
	
	public static final String COLUMN_STATUS = EXTRA_STATUS;
	
	public static final String COLUMN_TYPE = EXTRA_TYPE;
	
	public static final String COLUMN_VISIBILITY = EXTRA_VISIBILITY;
	
	public static final String COLUMN_FOREGROUND = EXTRA_FOREGROUND;
	
	public static final String COLUMN_ERROR_CODE = EXTRA_ERROR_CODE;
	
	public static final String COLUMN_TITLE = EXTRA_TITLE;
	
	/**
	 * The only column without an EXTRA_* counterpart; DownloadManager.add sends the caller's
	 * specified path under EXTRA_FILE_PATH instead.
	 */
	public static final String COLUMN_SPECIFIED_PATH = "specified_path";
	
	public static final String COLUMN_ETAG = EXTRA_ETAG;
	
	public static final String COLUMN_RANGE = EXTRA_RANGE;
	
	public static final String COLUMN_COVER = EXTRA_COVER;
	
	public static final String COLUMN_DELETE_DB = EXTRA_DELETE_DB;
	
	public static final String COLUMN_MIME_TYPE = EXTRA_MIME_TYPE;
	
	public static final String COLUMN_RETRY_CNT = EXTRA_RETRY_CNT;
	
	
	/**
	 * Suffix appended to the host package name; the leading dot makes the result read as a
	 * sub-name of that package.
	 */
	private static final String SERVICE_ACTION = ".download.handler_service";
	
	/**
	 * Needs DownloadManager.newInstance to have run first, since getInstance returns null until
	 * then and this call would throw NullPointerException. For a package name "a.b" the result is
	 * "a.b.download.handler_service".
	 */
	public static String getHandleServiceAction() {
		return DownloadManager.getInstance().getPackageName() + SERVICE_ACTION;
	}
}
