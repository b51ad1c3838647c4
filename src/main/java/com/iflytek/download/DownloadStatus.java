package com.iflytek.download;

/**
 * Download states as stored in DownloadInfo: 0 waiting, 1 pending, 2 running, 3 finished,
 * 4 stopped, 5 error.
 */
public class DownloadStatus {

	/** A stopped or failed download can be resumed or restarted. */
	public static boolean isStatusStopped(int status) {
		return status == 4 || status == 5;
	}
}
