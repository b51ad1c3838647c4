/*
 * Service that acts on finished downloads: handleAction routes a file to an InstallManager call
 * chosen by its type code. DownloadNotificationManager is told when installing starts and ends,
 * and the download's notification is removed each time. Static helpers give other classes the
 * handler, the notifier and the routing. Two public methods broadcast install start and completion
 * with the download id and type. The binder and notifier are created in onCreate, while the
 * Handler is built with the instance.
 */
package com.iflytek.inputmethod.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.iflytek.download.DownloadInfo;

import unnamed.DownloadHandlerBinder;
import unnamed.DownloadNotificationManager;
import unnamed.InstallManager;
import unnamed.ServiceMessageHandler;

public class DownloadHandlerService extends Service {
	
	private Handler handler = new ServiceMessageHandler(this);
	private DownloadHandlerBinder binder;
	private DownloadNotificationManager installNotifier;

	public static int dispatchAction(DownloadHandlerService service, String filePath, int type) {
		return service.handleAction(filePath, type);
	}

	/**
	 * Type 2 calls installClassDict, 6 installUserDict, 1 installTheme and 5 installStrokeMap
	 * (which ignores filePath), each returning InstallManager's result. Types 3 and 8 start an APK
	 * install that returns nothing, so they, like any unknown type, return -1.
	 */
	private int handleAction(String filePath, int type) {
		int iRet = -1;
		switch (type) {
			case 2:
				iRet = InstallManager.getInstance().installClassDict(null, filePath, false);
				break;
			case 6:
				iRet = InstallManager.getInstance().installUserDict(filePath);
				break;
			case 3:
			case 8:
				InstallManager.startApkInstall(this, filePath);
				break;
			case 1:
				iRet = InstallManager.getInstance().installTheme(filePath, false);
				break;
			case 5:
				iRet = InstallManager.getInstance().installStrokeMap();
				break;
			default:
				break;
		}
		return iRet;
	}

	public static DownloadNotificationManager getInstallNotifier(DownloadHandlerService service) {
		return service.installNotifier;
	}

	public static void callNotifyDownloadFinished(DownloadHandlerService service, DownloadInfo info) {
		service.notifyDownloadFinished(info);
	}

	public static void callNotifyInstallResult(DownloadHandlerService service, DownloadInfo info, int iRet) {
		service.notifyInstallResult(info, iRet);
	}

	public static Handler getHandler(DownloadHandlerService service) {
		return service.handler;
	}

	/**
	 * Tells the notifier installing has started, then removes the download's notification by id.
	 */
	private void notifyDownloadFinished(DownloadInfo info) {
		installNotifier.onStartInstall(info);
		installNotifier.removeNotification(info.getId());
	}

	private void notifyInstallResult(DownloadInfo info, int iRet) {
		DownloadNotificationManager inotificationmanager = installNotifier;
		inotificationmanager.onFinishInstall(info, iRet);
		inotificationmanager.removeNotification(info.getId());
	}

	public void broadcastInstallStart(DownloadInfo downloadinfo) {
		Intent intent = new Intent();
		intent.setAction("com.iflytek.inputmethod.action.install_start");
		intent.putExtra("id", downloadinfo.getId());
		intent.putExtra("type", downloadinfo.getType());
		sendBroadcast(intent);
	}

	public void broadcastInstallComplete(DownloadInfo downloadinfo, int iRet) {
		Intent intent = new Intent();
		intent.setAction("com.iflytek.inputmethod.action.install_complete");
		intent.putExtra("install_result", iRet);
		intent.putExtra("install_type", downloadinfo.getType());
		intent.putExtra("id", downloadinfo.getId());
		sendBroadcast(intent);
	}

	/**
	 * Returns the binder made in onCreate, which the service lifecycle runs before onBind, so it
	 * is not null here.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DownloadHandlerBinder(this);
		installNotifier = new DownloadNotificationManager(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
