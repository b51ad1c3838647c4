/*
 * Listens for connectivity broadcasts and refreshes the network state held by the manager's
 * environment. When that environment then reports a network, it asks the manager to resume all
 * downloads.
 */
package com.iflytek.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.iflytek.util.system.BaseEnvironment;

/**
 * Resumes the stored downloads when the network comes back. Registered through
 * DownloadManager.registerConnectionReceiver.
 */
final class ConnectionReceiver extends BroadcastReceiver {

	private DownloadManager manager;

	ConnectionReceiver(DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			BaseEnvironment environment = manager.getEnvironment();
			// The environment is updated before it is queried, so isNetworkAvailable reflects this
			// broadcast.
			environment.networkConnectionChange(context);
			if (environment.isNetworkAvailable()) {
				manager.resumeAll();
			}
		}
	}
}
