package com.iflytek.download;

import android.os.Binder;

/**
 * The binder that the download handler service returns to DownloadService: it shows the
 * download notifications and installs a finished download.
 */
public abstract class AbsDownloadHandlerBinder extends Binder implements IDownloadNotification {

	/** install a finished download */
	public abstract void install(DownloadInfo info);
}
