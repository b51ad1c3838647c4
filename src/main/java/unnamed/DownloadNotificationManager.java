/*
 * Turns download and install states into status-bar notifications. Visible downloads in status 0,
 * 1 or 2 are kept in activeDownloads and redrawn together on every refresh as progress
 * notifications. Finished, failed and install states are posted one at a time. The update and
 * install callbacks synchronize on this instance. The install callbacks first redraw the active
 * downloads, then overwrite the given info's status with 100 or 101 so that buildNotificationItem
 * picks the install messages.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.download.DownloadInfo;
import com.iflytek.download.IDownloadNotification;
import com.iflytek.inputmethod.download.DownloadActivity;
import com.iflytek.inputmethod.setting.lexicon.ClassifiedDictActivity;
import com.iflytek.inputmethod.setting.skin.SettingSkinActivity;
import com.iflytek.notification.NotificationController;
import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class DownloadNotificationManager implements IDownloadNotification {

    /**
     * Also used as the notification tag on every controller call, so ids are matched within this
     * tag.
     */
    private static final String TAG = DownloadNotificationManager.class.getSimpleName();
    
    private Context context;
    
    private NotificationController notificationController;
    
    /**
     * Maps an id to its merged item; it is cleared and rebuilt on each non-empty
     * updateNotifications call.
     */
    private HashMap notificationItems;
    
    /**
     * Maps an id to the last DownloadInfo that was seen as active. An entry is only removed by a
     * cancel or remove call, so finished entries stay here and are skipped when
     * showActiveDownloads filters them.
     */
    private HashMap activeDownloads;
    
    
    public DownloadNotificationManager(Context context) {
        this.context = context;
        this.notificationController = NotificationController.newInstance(context);
        this.notificationItems = new HashMap();
        this.activeDownloads = new HashMap();
    }

    /**
     * An empty map posts nothing, so any progress notifications already shown stay as they are.
     */
    private void showActiveDownloads() {
        if(!activeDownloads.isEmpty()) {
            ArrayList list = new ArrayList();
            
            for(Object value: activeDownloads.values()) {
                if(isActive((DownloadInfo)value)) {
                    list.add((DownloadInfo)value);
                }
            }

            AppLogger.d(TAG, "active download size : " + list.size());
            updateNotifications(list);
        }
    }
    
    private void postNotificationItem(NotificationItem item) {
        if(item != null) {
            // The title joins up to two names and adds "..." for more. Titles A and B with
            // itemCount 3 give "A, B...".
            StringBuilder sb = new StringBuilder(item.titles[0]);
            if(item.itemCount > 1) {
                sb.append(", ").append(item.titles[1]);
                if(item.itemCount > 2) {
                    sb.append("...");
                }
            }
            
            // A running item whose total is unknown is described as paused, whatever its status
            // text was.
            if(item.running && item.totalBytes <= 0) {
                item.description = context.getString(R.string.download_running_paused);
            }
            
            String text = sb.toString();

            if(AppLogger.isDebugLogging()) {
                AppLogger.d(TAG, "NotificationItem title : " + text + " , description : " + 
                        item.description + " , id : " + item.id + ", running : " + item.running);
            }
            
            // Running items get a progress notification with the summed byte counts. Other items
            // get a plain notification.
            Notification notification = item.running ?
                    NotificationFactory.buildProgressNotification(context, item.icon, item.contentIntent,
                            item.deleteIntent, text, item.description, item.currentBytes, item.totalBytes) :
                    NotificationFactory.buildNotification(context, item.icon, item.contentIntent,
                            item.deleteIntent, text, item.description);
            
            notificationController.postNotification(TAG, item.id, notification);
        }
    }
    
    
    private void updateNotifications(Collection downloads) {
        
        // An empty collection leaves both the items map and the shown notifications unchanged.
        if(!downloads.isEmpty()) {

            notificationItems.clear();
            
            for(Object object: downloads) {
                DownloadInfo info = (DownloadInfo)object;

                if(AppLogger.isDebugLogging()) {
                    AppLogger.d(TAG, "DownloadInfo type : " + info.getType() + 
                        " , visibility : " + info.isVisibility() +
                        " , status : " + info.getStatus());
                }
                
                NotificationItem item = buildNotificationItem(info);
                
                if(item != null) {
                    
                    long itemId = item.id;
                    
                    AppLogger.e(TAG, "---- create download item id : " + itemId);

                    // A second download with the same id is merged into the first item, which adds
                    // its bytes and name.
                    if(notificationItems.containsKey(itemId)) {
                        NotificationItem currentItem = (NotificationItem)notificationItems.get(itemId);
                        currentItem.addProgress(item.titles[0], info.getCurrentBytes(), info.getTotleBytes());
                    } else {
                        notificationItems.put(itemId, item);
                    }
                }
            }
            
            for(Object object: notificationItems.values()) {
                NotificationItem item = (NotificationItem)object;
                AppLogger.e(TAG, " +++++ update download item id : " + item.id);
                postNotificationItem(item);
            }
        }
    }
    
    
    /**
     * Returns null for hidden downloads and for any status outside 0–5, 100 and 101;
     * postNotificationItem ignores a null item. The deleteIntent is left null in every branch.
     */
    private NotificationItem buildNotificationItem(DownloadInfo info) {

        if(info.isVisibility()) {
            
            // 1.id
            long id = info.getId();
            
            // 2.title
            String title = DownloadManagerHelper.getDownloadTypeName(context, info.getType());

            // 3.icon , contentIntent , deleteIntent , description , running
            int icon = R.drawable.app_icon;
            Intent contentIntent = null;
            Intent deleteIntent = null;
            String description = null;
            boolean running = false;
            
            final int status = info.getStatus();
            
            if(isActive(info)) {

                icon = android.R.drawable.stat_sys_download;
                // Status 2 gives the running text and 1 the pending text. The remaining active
                // status, 0, gives the paused text.
                description = status == 2 ? context.getString(R.string.download_running) : 
                    status == 1 ? context.getString(R.string.download_pending) : 
                    context.getString(R.string.download_running_paused);
                running = true;

                contentIntent = new Intent(context, DownloadActivity.class);
                contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
                        Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
            } else if(status == 5 || status == 4) {
                contentIntent = new Intent(context, DownloadActivity.class);
                contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
                        Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                description = DownloadManagerHelper.getErrorMessage(
                        context, info.getErrorCode());

            } else if(status == 3) {
                
                // Only types 3 and 8 open the finished file, as an APK through ACTION_VIEW on a
                // file URI. Other finished types get no content intent.
                if(info.getType() == 3 || 
                        info.getType() == 8) {
                    contentIntent = new Intent(Intent.ACTION_VIEW);
                    contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contentIntent.setDataAndType(
                            Uri.parse("file://" + info.getFilePath()),
                            "application/vnd.android.package-archive");
                }
                
                description = context.getString(R.string.download_finished);
            } else if(status == 100) {
                
                description = InstallManager.getInstance().getFormattedMessage(R.string.message_install_waiting_format, 
                        info.getType());
                
            } else if(status == 101) {
                
                int errorCode = info.getErrorCode();
                
                // Error code 0 means success: type 1 opens SettingSkinActivity and type 2 opens
                // ClassifiedDictActivity. For type 6 the hot-word text replaces the success
                // message unless that text is empty.
                if(errorCode == 0) {
                    
                    switch(info.getType()) {
                    case 1:
                        contentIntent = new Intent(context, SettingSkinActivity.class);
                        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
                                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;
                    case 2:
                        contentIntent = new Intent(context, ClassifiedDictActivity.class);
                        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
                                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;
                    }
                    
                    String succeedMessage = InstallManager.getInstance().getFormattedMessage(R.string.message_install_succeed_format, 
                            info.getType());
                    description = succeedMessage;
                    
                    if(info.getType() == 6) {
                        description = InputSettings.getHotWordUpdatingDesc();
                        if(TextUtils.isEmpty(description)) description = succeedMessage;
                    }
                } else {
                    // Any non-zero code is shown as the install manager's error message for that
                    // code and type.
                    description = InstallManager.getInstance().getInstallErrorMessage(errorCode, info.getType());
                }
            } else {
                return null;
            }
            
            // 4.instance
            NotificationItem item = new NotificationItem();
            item.id = id;
            item.icon = icon;
            item.description = description;
            item.contentIntent = contentIntent;
            item.deleteIntent = deleteIntent;
            item.running = running;
            // Seeds the byte totals and the first title, so a new item counts as one download.
            item.addProgress(title, info.getCurrentBytes(), info.getTotleBytes());
            return item;            
        } else {
            return null;
        }
    }
    
    
    /**
     * True only for visible downloads in status 0, 1 or 2.
     */
    private boolean isActive(DownloadInfo info) {
        if(info.isVisibility()) {
            int status = info.getStatus();
            switch(status) {
            case 0:
            case 1:
            case 2:
                return true;
            default:
                return false;
            }
        }
        return false;
    }
    
    /**
     * Unlike cancelNotification, this calls the controller's remove method; both drop the id from
     * activeDownloads.
     */
    public void removeNotification(long id) {
        notificationController.removeNotificationId(TAG, id);
        activeDownloads.remove(id);
    }
    
    
    /**
     * Redraws the active downloads first, then sets the caller's info to 100 so it reads as
     * waiting for install. A hidden info builds no item, so nothing extra is posted.
     */
    public void onStartInstall(DownloadInfo info) {
        synchronized (this) {
            
            if(AppLogger.isDebugLogging()) {
                AppLogger.d(TAG, "updateStartInstallNotification");
            }
            
            showActiveDownloads();
            info.setStatus(100);
            NotificationItem item = buildNotificationItem(info);
            postNotificationItem(item);
        }
    }

    /**
     * Status 101 together with the stored error code makes buildNotificationItem choose between
     * the success message and the error message.
     */
    public void onFinishInstall(DownloadInfo info, int errorCode) {
        synchronized (this) {
            
            if(AppLogger.isDebugLogging()) {
                AppLogger.d(TAG, "updateFinishInstallNotification");
            }
            
            showActiveDownloads();
            info.setStatus(101);
            info.setErrorCode(errorCode);
            NotificationItem item = buildNotificationItem(info);
            postNotificationItem(item);
        }
    }

    /**
     * Clearing the map stops later refreshes from posting the cancelled progress notifications
     * again.
     */
    @Override
    public void cancelAllNotification() {

        if(AppLogger.isDebugLogging()) {
            AppLogger.d(TAG, "cancelAllNotification");
        }

        notificationController.cancelAllNotifications();
        activeDownloads.clear();
    }

    @Override
    public void cancelNotification(long id) {

        if(AppLogger.isDebugLogging()) {
            AppLogger.d(TAG, "cancelNotification id = " + id);
        }
        
        notificationController.cancelNotification(TAG, id);
        activeDownloads.remove(id);
    }

    /**
     * An active info is stored, and all active downloads are redrawn. A hidden info has its
     * notification cancelled. Any other info causes a redraw of the actives, and then its own
     * final state is posted.
     */
    @Override
    public void updateNotification(DownloadInfo info) {

        synchronized (this) {

            if(AppLogger.isDebugLogging()) {
                AppLogger.d(TAG, "updateNotification");
            }
            
            if (info != null) {
                if (isActive(info)) {
                    activeDownloads.put(info.getId(), info);
                    showActiveDownloads();
                } else if (!info.isVisibility()) {
                    cancelNotification(info.getId());
                } else {
                    showActiveDownloads();
                    postNotificationItem(buildNotificationItem(info));
                }
            }
        }
    }

    /**
     * Each download is sorted into active (stored), visible but finished (collected) or hidden
     * (cancelled). The actives are posted before the finished ones.
     */
    @Override
    public void updateNotification(Collection downloads) {

        synchronized (this) {
            if (downloads != null && !downloads.isEmpty()) {
                
                ArrayList completedDownloads = new ArrayList();

                for(Object object: downloads) {
                    DownloadInfo info = (DownloadInfo)object;
                    
                    if (isActive(info)) {
                        activeDownloads.put(info.getId(), info);
                    } else if (info.isVisibility()){
                        completedDownloads.add(info);
                    } else {
                        cancelNotification(info.getId());
                    }
                }

                showActiveDownloads();
                
                for(Object object: completedDownloads.toArray()) {
                    DownloadInfo info = (DownloadInfo)object;
                    postNotificationItem(buildNotificationItem(info));
                }
            }            
        }
    }

}
