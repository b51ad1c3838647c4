/*
 * Binder through which downloads reach the handler service: notification calls go straight to the
 * service's install notifier, and install runs the install of a finished download. Install queues
 * message 1 on the service handler before dispatching and message 2 after it, and these become the
 * finished and install-result notifications. The service broadcasts install start before
 * dispatching and install complete after it.
 */
package unnamed;

import com.iflytek.download.AbsDownloadHandlerBinder;
import com.iflytek.download.DownloadInfo;
import com.iflytek.inputmethod.download.DownloadHandlerService;

import java.util.Collection;

public class DownloadHandlerBinder extends AbsDownloadHandlerBinder {
    final DownloadHandlerService service;
    
    public DownloadHandlerBinder(DownloadHandlerService service) {
        this.service = service;
    }

    @Override
    public void cancelAllNotification() {
        DownloadHandlerService.getInstallNotifier(service).cancelAllNotification();
    }

    @Override
    public void cancelNotification(long id) {
        DownloadHandlerService.getInstallNotifier(service).cancelNotification(id);
    }

    @Override
    public void install(final DownloadInfo info) {
        // A null or foreground download returns here, before any message, broadcast or install.
        if(info == null || info.isForeground()) {
            return;
        }
        
        // A visible download queues message 1 (arg1 = type) to show it as finished. A hidden one
        // has its notification cancelled instead.
        if(info.isVisibility()) {
            DownloadHandlerService.getHandler(service).sendMessage(DownloadHandlerService.getHandler(service).obtainMessage(
                    1, info.getType(), 0, info));            
        } else {
            cancelNotification(info.getId());
        }
        service.broadcastInstallStart(info);
        // The install result is used straight away: a negative value counts as a failure below.
        int result = DownloadHandlerService.dispatchAction(service, info.getFilePath(), info.getType());
        AppLogger.i("DownloadHandlerService", "installResult : " + result + " , type : " + info.getType());
        
        // Only a visible download with a non-negative result queues message 2 (arg2 = result).
        // With a result of -1, or a hidden download, the notification is cancelled and then
        // removed.
        if(info.isVisibility() && result >= 0) {
            DownloadHandlerService.getHandler(service).sendMessage(DownloadHandlerService.getHandler(service).obtainMessage(
                    2, info.getType(), result, info));
        } else {
            DownloadHandlerService.getInstallNotifier(service).cancelNotification(info.getId());
            DownloadHandlerService.getInstallNotifier(service).removeNotification(info.getId());
        }
        
        // Sent after both branches and carries the raw result, including negative ones.
        service.broadcastInstallComplete(info, result);        
    }

    @Override
    public void updateNotification(DownloadInfo info) {
        DownloadHandlerService.getInstallNotifier(service).updateNotification(info);
    }

    @Override
    public void updateNotification(Collection downloads) {
        DownloadHandlerService.getInstallNotifier(service).updateNotification(downloads);
    }

}
