/*
 * Runs download-service operations on the given Looper by turning message codes into calls on
 * DownloadService. Messages sent through sendMessageTracked raise a pending count, and each
 * dispatch lowers it and then asks the service to check whether it can stop. The service is held
 * through a WeakReference, so the handler does not keep it alive; once it is collected, messages
 * are ignored. Each message first waits up to one second for the handler binder and is dropped if
 * it is still missing.
 */
package com.iflytek.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.util.log.Logging;

import java.lang.ref.WeakReference;

final class ServiceHandler extends Handler {
    /**
     * Messages sent by sendMessageTracked and not yet dispatched; read and changed under the
     * handler's lock.
     */
    private int pendingCount = 0;
    private WeakReference serviceRef;
    /**
     * Set once by quit; after that sendMessageTracked refuses every message.
     */
    private volatile boolean quitting = false; 
    public ServiceHandler(DownloadService service,Looper looper) {
		super(looper);
		serviceRef = new WeakReference(service);
	}
    
    private void adjustPendingCount(boolean isAdd) {
        // Re-entrant lock, so this also works when called from sendMessageTracked, which already
        // holds it.
        synchronized (this) {
            if (isAdd) {
                pendingCount++;
            } else {
                pendingCount--;
            }
            Logging.d(DownloadService.TAG, "add or remove : "+isAdd+", current count : "+pendingCount);
        }
    }
    
    private void resetPendingCount() {
        synchronized (this) {
            pendingCount = 0;
        }
    }
    
    /** 停止接受消息并退出Looper*/
    public final void quit() { 
    	// Sending is closed and queued messages are dropped under the same lock as senders, so
    	// resetting the count to zero matches the empty queue.
    	synchronized (this) {
    		quitting = true;
    		super.removeCallbacksAndMessages(null);
    		resetPendingCount();
    	}
    	// Stops the Looper outside the lock, after the queue is emptied.
    	Looper looper = getLooper();
    	if(looper != null)
    		looper.quit();
    }
     
    public final boolean sendMessageTracked(Message msg){
    	synchronized (this) {
    		if (quitting){
    			return false;
    		}
    		// Only a send the queue accepted is counted, so a refused message does not leave the
    		// count one too high.
    		boolean result = super.sendMessage(msg);
    		if(result){
    			adjustPendingCount(true);
    		}
    		return result;
    	}
    }
    
    public final int getPendingCount() {
        synchronized (this) {
            return pendingCount;
        }
    }
    
    @Override
    public final void dispatchMessage(Message msg) {
    	super.dispatchMessage(msg);
    	// Lowered after handleMessage returns, so with two messages queued, checkServiceCanStop
    	// sees 1 after the first.
    	adjustPendingCount(false);
    	DownloadService service = (DownloadService) serviceRef.get();
    	if(null != service){
    		service.checkServiceCanStop();
    	}
    }

	@Override
	public final void handleMessage(Message msg) {
		DownloadService service = (DownloadService) serviceRef.get();
		if (service != null) {
			synchronized (service.mBindLock) {
				if (service.mHandlerBinder == null) {
					try {
						// wait releases mBindLock so onServiceConnected can set the binder and
						// notify; it returns on notify or after one second.
						service.mBindLock.wait(1000);
					} catch (InterruptedException e) {
					}
				}
				if(null == service.mHandlerBinder){
					return;
				}
			}
		} else {
			return;
		}
		DownloadInfo tmp = null;
		// Codes 1 to 4 report transfer events; 11 to 20 are task commands; any other code does
		// nothing.
		switch (msg.what) {
		case 4: // download progress
			tmp = (DownloadInfo) msg.obj;
			if(null != tmp){
				service.downloadProgress(tmp.mCurrentBytes, msg.arg1, tmp.mId);
			}
			break;
		case 2: // download error
			// arg1 holds the error code and obj must hold the download id as a Long.
			service.downloadError(msg.arg1, (Long) msg.obj);
			break;
		case 3: // download finish
			tmp = (DownloadInfo) msg.obj;
			if(null != tmp){
				service.downloadFinish(tmp.mFilePath, tmp.mId);
			}
			break;
		case 1: // download start
			tmp = (DownloadInfo) msg.obj;
			if(null != tmp){
				service.downloadStart(tmp.mTotalBytes, tmp.mMimeType, tmp.mFilePath, tmp.mETag, tmp.mId);
			}
			break;
		case 11: // insert download
			DownloadInfo addInfo = (DownloadInfo) msg.obj;
			service.insertDownload(addInfo);
			break;
		case 14: // delete download
			//get id by url
			DownloadInfo deleteInfo = (DownloadInfo) msg.obj;
			long urlId = deleteInfo.getId();
			// A negative id falls back to a URL lookup: for id -1 and a URL stored in row 7,
			// deleteDownload gets 7; with no match, the negative id is passed on.
			if(urlId < 0 && null != deleteInfo.getUrl()){
				DownloadInfo tempInfo = service.mDownloadDB.queryByUrl(deleteInfo.getUrl());
				if(null != tempInfo){
					urlId = tempInfo.getId();
				}
			}
			service.deleteDownload(urlId);
			break;
		case 20: // delete all downloads
			service.deleteAllDownload();
			break;
		case 15: // restart download
			Long restartId = (Long) msg.obj;
			service.restartDownload(restartId);
			break;
		case 18: // restart all downloads
			service.restartAllDownload();
			break;
		case 17: // stop download
			Long stopId = (Long) msg.obj;
			service.stopDownload(stopId);
			break;
		case 19: // resume all downloads
			service.resumeAllDownload();
			break;
		case 16: // resume download
			Long resumeId = (Long) msg.obj;
			service.resumeDownload(resumeId);
			break;
		case 12: // change visibility of all downloads
			service.changeAllVisibility((Boolean) msg.obj);
			break;
		case 13: // change visibility of one download
			DownloadInfo visibilityInfo = (DownloadInfo) msg.obj;
			long visibilityId = visibilityInfo.getId();
			// Same URL fallback as delete before the visibility change.
			if(visibilityId < 0 && null != visibilityInfo.getUrl()){
				DownloadInfo tempInfo = service.mDownloadDB.queryByUrl(visibilityInfo.getUrl());
				if(null != tempInfo){
					visibilityId = tempInfo.getId();
				}
			}
			service.changeVisibility(visibilityId, visibilityInfo.mVisibility);
			break;
		}
	}
    
}
