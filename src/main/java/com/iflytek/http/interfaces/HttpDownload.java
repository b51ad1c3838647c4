package com.iflytek.http.interfaces;

import com.iflytek.http.listener.OnHttpDownloadListener;

/**
 * One download of a URL into a file; results go to the OnHttpDownloadListener.
 */
public interface HttpDownload {
	public void setOnHttpDownloadListener(OnHttpDownloadListener listener);

	/**
	 * @param currentPath   a partial file to resume, or null
	 * @param specifiedPath the target directory or file
	 * @param keepName      keep the name given in specifiedPath
	 * @param extra         the ETag of the partial file, or null
	 */
	public void start(String url, String currentPath, String specifiedPath, boolean keepName, String extra);

	public void cancel();

	public long getId();

	public int getType();
}
