/*
 * Callbacks a download reports through: start details, progress with current size and speed,
 * completion with a URL, or an integer error code, each with its task.
 */
package com.iflytek.http.listener;

import com.iflytek.http.interfaces.HttpDownload;

public interface OnHttpDownloadListener {
	public void onStart(long totalSize, String contentType,
			String contentLocation, String destination, HttpDownload task);

	public void onProgress(long currentSize, int speed, HttpDownload task);

	public void onFinish(String finelURL, HttpDownload task);

	public void onError(int errorCode, HttpDownload task);
}
