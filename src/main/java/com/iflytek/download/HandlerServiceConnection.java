/*
 * Receives bind callbacks for the handler binder, storing it on DownloadService. ServiceHandler
 * waits on mBindLock up to one second before each message, so the notify here releases that wait.
 */
package com.iflytek.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.util.log.Logging;

final class HandlerServiceConnection implements ServiceConnection {
	
    private DownloadService service;
    
    HandlerServiceConnection(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        Logging.d(DownloadService.TAG, "HandlerServiceConnection has connected");
        synchronized (service.mBindLock) {
        	service.mHandlerBinder = (AbsDownloadHandlerBinder) binder;
            service.mBindLock.notify();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    	// Cleared without taking mBindLock; messages handled afterwards wait again, then are
    	// dropped.
    	service.mHandlerBinder = null;
    }

}
