package com.iflytek.download;

import java.util.Collection;

/**
 * Shows and cancels download notifications, keyed by download id.
 */
public interface IDownloadNotification {
	/** update one download notification */
	public void updateNotification(DownloadInfo info);
	
	/** update download notifications */
	public void updateNotification(Collection dataList);
	
	/** cancel download notification */	
	public void cancelNotification(long id);
	
	/** cancel all download notifications*/
	public void cancelAllNotification();

}
