/*
 * Handles messages on its Handler's looper thread. Message 1 reports a finished download, and
 * message 2 reports an install result, with the result carried in arg2. Both carry the
 * DownloadInfo in obj, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.download.DownloadInfo;
import com.iflytek.inputmethod.download.DownloadHandlerService;

public class ServiceMessageHandler extends Handler {
    
    final DownloadHandlerService service;

    public ServiceMessageHandler(DownloadHandlerService service) {
        this.service = service;        
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1:
                DownloadHandlerService.callNotifyDownloadFinished(service, (DownloadInfo)msg.obj);
                break;            

            case 2:
                DownloadHandlerService.callNotifyInstallResult(service, (DownloadInfo)msg.obj, msg.arg2);
                break;
            default:
                break;
        }        
    }

}
