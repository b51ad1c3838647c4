/*
 * Runs a start-only Android service that queues, limits and tracks HTTP downloads, and reports
 * their state through broadcasts, notifications and a task database. Start intents are turned into
 * message codes and posted to a handler whose looper runs on a dedicated HandlerThread. The
 * HttpDownload listener callbacks also post messages rather than changing state directly. The
 * package-private final methods do the work: startDownload moves task ids between a waiting map
 * and a running map under limits from DownloadManager, and each finish, error, stop or delete
 * frees a slot and calls checkWaitingTask to start queued tasks. onCreate must run first, since it
 * builds the handler, the maps and the database reference.
 */
package com.iflytek.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.http.factory.HttpRequestFactory;
import com.iflytek.http.interfaces.HttpContext;
import com.iflytek.http.interfaces.HttpDownload;
import com.iflytek.http.listener.OnHttpDownloadListener;
import com.iflytek.util.log.Logging;
import com.iflytek.util.system.BaseEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * Acts as the HttpContext for every HttpDownload it creates, passing on this service's context and
 * the environment's proxy and credentials, and as the listener for all of their callbacks.
 */
public class DownloadService extends Service implements HttpContext, OnHttpDownloadListener {
    
    static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Codes 1 to 4 carry HttpDownload callbacks; codes 11 to 19 are posted from parsed start
     * intents.
     */
    private static final int MSG_DOWNLOAD_START = 1;
    private static final int MSG_DOWNLOAD_ERROR = 2;
    private static final int MSG_DOWNLOAD_FINISH = 3;
    private static final int MSG_DOWNLOAD_PROGRESS = 4;
    private static final int MSG_ADD_TASK = 11;
    private static final int MSG_CHANGE_ALL_VISIBILITY = 12;
    private static final int MSG_CHANGE_VISIBILITY = 13;
    private static final int MSG_REMOVE_TASK = 14;
    private static final int MSG_RESTART_TASK = 15;
    private static final int MSG_RESUME_TASK = 16;
    private static final int MSG_STOP_TASK = 17;
    private static final int MSG_RESTART_ALL_TASK = 18;
    private static final int MSG_RESUME_ALL_TASK = 19;
    private static final int MSG_REMOVE_ALL_TASK = 20;
    
    /**
     * Handed to the download factory with each new HttpDownload; nothing in this class waits on
     * it.
     */
    private static final int TIME_WAIT_SERVICE_CONNECTED = 1000; 

    
    /**
     * Tasks that passed insertion or a resume but found no free slot, keyed by task id;
     * startDownload puts an id here only when it is not already present.
     */
    private HashMap<Long, DownloadInfo> mWaitingDownloadTasks;
    /**
     * Active downloads keyed by task id; each holder pairs the info with its HttpDownload so stop,
     * delete and restart can cancel it, and the map's size counts toward the total limit.
     */
    private HashMap<Long, DownloadTaskHolder> mRunningDownloadTasks;
    
    private BaseEnvironment mEnvironment;
    private DownloadManager mDownloadManager;
    private ServiceHandler mDownloadHandler;
    private HandlerThread mDownloadHandlerThread;
    private DownloadBroadcast mDownloadBroadcast;

    /**
     * Shared database taken from DownloadManager in onCreate and closed once the service has
     * nothing left to do.
     */
    DownloadTaskDatabase mDownloadDB;
    /**
     * Used here only through calls, for notification updates, cancellation and install after a
     * finish.
     */
    AbsDownloadHandlerBinder mHandlerBinder;
    
    Object mBindLock = new Object();
    /**
     * Holds the result of bindService, so unbinding is attempted only after a bind that reported
     * success.
     */
    private boolean mHasBindHandlerService;
    private HandlerServiceConnection mServiceConnection;
    
    /**
     * Binds by action name with BIND_AUTO_CREATE and reuses a single connection object across
     * calls; a failed bind leaves the flag false, so a later call retries.
     */
    private void bindHandlerService() {
        if (!mHasBindHandlerService) {
            if (mServiceConnection == null) {
                mServiceConnection = new HandlerServiceConnection(this);
            }
            
            Intent intent = new Intent();
            intent.setAction(DownloadConstants.getHandleServiceAction());
            mHasBindHandlerService = bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Sets the visibility flag on every waiting and running task and writes each one to the
     * database, then refreshes notifications for the whole list or cancels them all; rows known
     * only to the database are not touched.
     */
    final void changeAllVisibility(boolean visible) {
        if (mDownloadDB != null) {
            ArrayList<DownloadInfo> infoList = new ArrayList<DownloadInfo>();

            for (DownloadInfo info : mWaitingDownloadTasks.values()) {
                info.mVisibility = visible;

                infoList.add(info);
                mDownloadDB.update(info);
            }

            Set set = mRunningDownloadTasks.entrySet();
            Iterator entries = set.iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                DownloadTaskHolder holder = (DownloadTaskHolder) entry.getValue();
                DownloadInfo info = holder.info;
    
                info.mVisibility = visible;
                infoList.add(info);
    
                mDownloadDB.update(info);
            }
            
            if (visible) {
                mHandlerBinder.updateNotification(infoList);
            } else {
                mHandlerBinder.cancelAllNotification();
            }
        }
    }

    /**
     * Showing a task only affects tasks held in memory and only when the flag actually changes;
     * hiding also reaches tasks that exist only as database rows.
     */
    final void changeVisibility(long id, boolean visible) {
        if (mDownloadDB != null) {
            if (visible) {
                DownloadTaskHolder holder = mRunningDownloadTasks.get(id);
                DownloadInfo info = null;

                if (holder != null) {
                    info = holder.info;
                } else {
                    info = mWaitingDownloadTasks.get(id);
                }

                // Skips both the notification and the write when the flag already matches or the
                // task is neither running nor waiting.
                if (info != null && info.mVisibility != visible) {
                    info.mVisibility = visible;

                    mHandlerBinder.updateNotification(info);
                    mDownloadDB.update(info);
                }
            } else {
                // The notification is cancelled before any lookup, so hiding works even when no
                // record is found; the database row is the fallback for tasks that are not in
                // memory.
                mHandlerBinder.cancelNotification(id);
                
                DownloadTaskHolder holder = mRunningDownloadTasks.get(id);
                DownloadInfo info = holder != null ? holder.info : mWaitingDownloadTasks.get(id);
                if (info == null) {
                    info = mDownloadDB.queryById(id);
                }
                
                if (info != null) {
                    info.mVisibility = visible;
                    mDownloadDB.update(info);
                }
            }
        }
    }

    /**
     * Allows a start only below both the total limit and the per-type limit. Example: total 3,
     * type limit 2, two tasks running. 2 < 3 passes, 2 > 2 fails, so same-type tasks are counted.
     * With one of them of this type, 2 > 1 allows the start; with both of this type, it refuses.
     */
    private boolean checkCanStartDownload(DownloadInfo info) {
        int totalNumber = mDownloadManager.getMaxTotalTaskNumber();
        int typeNumber = mDownloadManager.getMaxTaskNumber(info.mType);
        int runningNumber = mRunningDownloadTasks.size();

        boolean canStart = false;

        if (runningNumber < totalNumber) {
            // When the type limit exceeds the number of all running tasks, the same-type count
            // cannot reach it, so counting is skipped.
            boolean checkTaskType = typeNumber > runningNumber;

            if (checkTaskType) {
                canStart = true;
            } else {
                Set set = mRunningDownloadTasks.entrySet();
                Iterator entries = set.iterator();
                int sameTypeNumber = 0;
    
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
    
                    DownloadTaskHolder holder = (DownloadTaskHolder) entry.getValue();
    
                    if (holder.info.mType == info.mType) {
                        sameTypeNumber++;
                    }
                }
    
                if (typeNumber > sameTypeNumber) {
                    canStart = true;
                }
            }
        }

        return canStart;
    }

    /**
     * Stops the service only when no handler messages are pending and both task maps are empty,
     * then closes the database.
     */
    final void checkServiceCanStop() {
        Logging.d(TAG, "checkServiceCanStop");

        boolean hasMessage = mDownloadHandler.getPendingCount() > 0;
        
        if (!hasMessage) {
            if (mRunningDownloadTasks.isEmpty() && mWaitingDownloadTasks.isEmpty()) {
                stopSelf();
                if (mDownloadDB != null) {
                    mDownloadDB.close();
                }
            }
        }
    }

    /**
     * Starts waiting tasks until the first one that still finds no free slot; HashMap iteration
     * order decides which task is tried first, and the loop stops there even if a task of another
     * type would fit.
     */
    private void checkWaitingTask() {
        // iterate over a copy, startDownload removes started tasks from the waiting map
        Iterator<DownloadInfo> iter = new ArrayList<DownloadInfo>(mWaitingDownloadTasks.values()).iterator();
        while (iter.hasNext()) {
            DownloadInfo nextInfo = iter.next();

            if (checkCanStartDownload(nextInfo)) {
                startDownload(nextInfo);
            } else {
                break;
            }
        }
    }

    /**
     * Cancels and forgets every task, empties the database, deletes each recorded file, and clears
     * all notifications.
     */
    final void deleteAllDownload() {
        Collection<DownloadTaskHolder> values = mRunningDownloadTasks.values();
        for (DownloadTaskHolder holder : values) {
            holder.httpDownload.cancel();
        }
        mRunningDownloadTasks.clear();
        mWaitingDownloadTasks.clear();
        
        // Rows are read before deleteAll so their file paths are still available for deleting the
        // files.
        List<DownloadInfo> downloadInfos = mDownloadDB.queryAll();
        mDownloadDB.deleteAll();

        for (DownloadInfo info : downloadInfos) {
            String filePath = info.mFilePath;
            if (!TextUtils.isEmpty(filePath)) {
                deleteTempFile(filePath);
            }
        }

        mDownloadBroadcast.sendAllRemovedBroadcast();
        mHandlerBinder.cancelAllNotification();
    }

    /**
     * Cancels the task if it is running, or drops it from the waiting queue. Further cleanup, the
     * broadcast and the queue refill happen only when the database still has a row for the id.
     */
    final void deleteDownload(long id) {
        DownloadTaskHolder holder = mRunningDownloadTasks.get(id);

        if (holder != null) {
            holder.httpDownload.cancel();
            mRunningDownloadTasks.remove(id);
        } else {
            mWaitingDownloadTasks.remove(id);
        }

        DownloadInfo info = mDownloadDB.queryById(id);

        if (info != null) {
            mDownloadDB.delete(id);
            String filePath = info.mFilePath;
            if (!TextUtils.isEmpty(filePath)) {
                deleteTempFile(filePath);
            }

            mDownloadBroadcast.sendRemovedBroadcast(info);
            mHandlerBinder.cancelNotification(id);

            checkWaitingTask();
        }
    }

    /**
     * The result of File.delete is ignored, so a missing file is not an error.
     */
    private void deleteTempFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    /**
     * Handles a failure reported for a running task, and ignores ids that are no longer running,
     * such as ones already stopped or deleted.
     */
    final void downloadError(int error, long id) {
        DownloadTaskHolder holder = mRunningDownloadTasks.get(id);
        if (holder != null) {
            DownloadInfo info = holder.info;
            info.mStatus = 5;
            info.mErrorCode = error;

            // Range-capable tasks keep their row and partial file so a later resume can continue;
            // the others lose both.
            if (info.mRange) {
                mDownloadDB.update(info);
            } else {
                mDownloadDB.delete(id);
                String filePath = info.mFilePath;
                if (!TextUtils.isEmpty(filePath)) {
                    deleteTempFile(filePath);
                }
            }
            mHandlerBinder.updateNotification(info);
            mDownloadBroadcast.sendErrorBroadcast(info);
            // Removing the holder frees its slot before checkWaitingTask counts the running tasks.
            mRunningDownloadTasks.remove(id);
            
            checkWaitingTask();
        }
    }

    /**
     * Stores the final path and status 3 before the database write and the broadcast, so both see
     * the finished state.
     */
    final void downloadFinish(String filename, long id) {
        DownloadTaskHolder holder = mRunningDownloadTasks.get(id);

        if (holder != null) {
            DownloadInfo info = holder.info;
            info.mFilePath = filename;
            info.mStatus = 3;

            mDownloadDB.update(info);
            mHandlerBinder.updateNotification(info);
            mDownloadBroadcast.sendFinishedBroadcast(info);

            // With the delete flag set, which parseDownloadInfoFromIntent uses as the default, the
            // row is removed right after being written, so the task cannot be resumed or restarted
            // later.
            if (info.isDeleteDB()) {
                mDownloadDB.delete(id);
            }

            mRunningDownloadTasks.remove(id);
            
            checkWaitingTask();
            
            // Install is requested only after the slot has been handed to waiting tasks.
            mHandlerBinder.install(info);
        }
    }

    /**
     * Progress stays in memory and goes only to the notification and the broadcast; the byte count
     * reaches the database on the next update of this info, for example at stop or finish.
     */
    final void downloadProgress(long downloadedBytes, int percent, long id) {
        DownloadTaskHolder holder = mRunningDownloadTasks.get(id);

        if (holder != null) {
            DownloadInfo info = holder.info;
            info.mStatus = 2;
            info.mCurrentBytes = downloadedBytes;

            mHandlerBinder.updateNotification(info);
            mDownloadBroadcast.sendRunningBroadcast(info);
        }
    }

    /**
     * Records what the download reported on connect: length, MIME type, final path and ETag. It
     * persists them so a later startDownload can pass the path and ETag back to
     * HttpDownload.start.
     */
    final void downloadStart(long length, String mimeType, String newPath, String eTag, long id) {
        DownloadTaskHolder holder = mRunningDownloadTasks.get(id);

        if (holder != null) {
            DownloadInfo info = holder.info;
            info.mStatus = 2;
            info.mTotalBytes = length;
            info.mMimeType = mimeType;
            info.mFilePath = newPath;
            info.mETag = eTag;

            mDownloadDB.update(info);
            mHandlerBinder.updateNotification(info);
            mDownloadBroadcast.sendStartedBroadcast(info);
        }
    }

    /**
     * Accepts a new task only when it has a URL and DownloadManager.checkDownload returns 0. The
     * database id then becomes the task id, and the task goes to startDownload, which starts it or
     * queues it.
     */
    final void insertDownload(DownloadInfo info) {
        if (info != null && !TextUtils.isEmpty(info.mUrl)) {
            int errorCode = mDownloadManager.checkDownload(info.mUrl);
            if (errorCode == 0) {
                long id = mDownloadDB.insert(info);

                // A negative id is treated as a failed insert and reported with error code 905
                // instead of starting.
                if (id < 0) {
                    info.setStatus(5);
                    info.setErrorCode(905);

                    mDownloadBroadcast.sendErrorBroadcast(info);
                } else {
                    info.setId(id);
                    startDownload(info);
                }
            } else {
                info.setStatus(5);
                info.setErrorCode(errorCode);
                mDownloadBroadcast.sendErrorBroadcast(info);
            }
        } else {
            // Missing or empty URL is reported with error code 701.
            info.setStatus(5);
            info.setErrorCode(701);
            mDownloadBroadcast.sendErrorBroadcast(info);
        }
    }

    /**
     * Reads the integer extra "com.iflytek.download.action" and posts one message for each
     * request. Actions 1 to 9 map to add, resume, resume all, restart, stop, remove, change
     * visibility, restart all and change all visibility; a null intent, 0 or any other value posts
     * nothing.
     */
    private void parseDownloadInfoFromIntent(Intent intent) {
        if (intent != null) {
            int action = intent.getIntExtra("com.iflytek.download.action", 0);
            // When the intent has no id, -1 is passed on unchanged in the posted message.
            long id = intent.getLongExtra("id", -1L);

            Logging.d(TAG, "parseDownloadInfoFromIntent| action = " + action);

            switch (action) {
                // Defaults for absent extras: visible, range-capable, type 0, no overwrite, delete
                // the row after finishing, not foreground, zero retries.
                case 1:
                    DownloadInfo info = new DownloadInfo();
                    String downloadUrl = intent.getStringExtra("url");
                    String destination = intent.getStringExtra("file_path");
                    boolean visibility = intent.getBooleanExtra("visibility", true);
                    int type = intent.getIntExtra("type", 0);
                    boolean isRange = intent.getBooleanExtra("range", true);
                    String title = intent.getStringExtra("title");
                    boolean cover = intent.getBooleanExtra("cover", false);
                    boolean deleteDB = intent.getBooleanExtra("delete_db", true);
                    boolean foreground = intent.getBooleanExtra("foreground", false);
                    int retryCnt = intent.getIntExtra("retry_cnt", 0);

                    info.setUrl(downloadUrl);
                    info.setVisibility(visibility);
                    info.setSpecifiedPath(destination);
                    info.setType(type);
                    info.setRange(isRange);
                    info.setTitle(title);
                    info.setCover(cover);
                    info.setDeleteDB(deleteDB);
                    info.setForeground(foreground);
                    info.setRetryCnt(retryCnt);

                    Message addMessage = mDownloadHandler.obtainMessage(MSG_ADD_TASK, info);
                    mDownloadHandler.sendMessageTracked(addMessage);
                    break;
                case 2:
                    Message resumeMessage = mDownloadHandler.obtainMessage(MSG_RESUME_TASK, Long.valueOf(id));
                    mDownloadHandler.sendMessageTracked(resumeMessage);
                    break;
                case 3:
                    mDownloadHandler.sendMessageTracked(mDownloadHandler.obtainMessage(MSG_RESUME_ALL_TASK));
                    break;
                case 4:
                    Message restartMessage = mDownloadHandler.obtainMessage(MSG_RESTART_TASK, Long.valueOf(id));
                    mDownloadHandler.sendMessageTracked(restartMessage);
                    break;
                case 5:
                    Message stopMessage = mDownloadHandler.obtainMessage(MSG_STOP_TASK, Long.valueOf(id));
                    mDownloadHandler.sendMessageTracked(stopMessage);
                    break;
                case 6:
                    // Remove and visibility requests use a fresh DownloadInfo only to carry the
                    // id, the URL and the flag.
                    info = new DownloadInfo();
                    downloadUrl = intent.getStringExtra("url");
                    info.setId(id);
                    info.setUrl(downloadUrl);
                    Message removeMessage = mDownloadHandler.obtainMessage(MSG_REMOVE_TASK, info);
                    mDownloadHandler.sendMessageTracked(removeMessage);
                    break;
                case 7:
                    info = new DownloadInfo();
                    downloadUrl = intent.getStringExtra("url");
                    visibility = intent.getBooleanExtra("visibility", true);

                    info.setVisibility(visibility);
                    info.setId(id);
                    info.setUrl(downloadUrl);
                    Message changeVisibilityMessage = mDownloadHandler.obtainMessage(
                            MSG_CHANGE_VISIBILITY, info);
                    mDownloadHandler.sendMessageTracked(changeVisibilityMessage);
                    break;
                case 8:
                    mDownloadHandler.sendMessageTracked(mDownloadHandler.obtainMessage(MSG_RESTART_ALL_TASK));
                    break;
                case 9:
                    visibility = intent.getBooleanExtra("visibility", true);

                    Message changeAllVisibilityMessage = mDownloadHandler.obtainMessage(
                            MSG_CHANGE_ALL_VISIBILITY, Boolean.valueOf(visibility));
                    mDownloadHandler.sendMessageTracked(changeAllVisibilityMessage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cancels everything, clears both maps, then rebuilds from the database: progress, ETag and
     * error code are reset and the partial file is deleted so each download begins from zero.
     */
    final void restartAllDownload() {
        Collection<DownloadTaskHolder> values = mRunningDownloadTasks.values();
        for (DownloadTaskHolder holder : values) {
            holder.httpDownload.cancel();
        }

        mRunningDownloadTasks.clear();
        mWaitingDownloadTasks.clear();

        List<DownloadInfo> downloadInfos = mDownloadDB.queryAll();
        if (downloadInfos != null) {
            for (DownloadInfo info : downloadInfos) {
                info.mErrorCode = 0;
                info.mETag = null;
                info.mCurrentBytes = 0L;
                info.mTotalBytes = 0L;

                String filePath = info.mFilePath;
                if (!TextUtils.isEmpty(filePath)) {
                    deleteTempFile(filePath);
                }

                // startDownload applies the limits, so tasks beyond them go to the waiting map
                // with status 0.
                startDownload(info);
            }
        }
    }

    /**
     * Like restartAllDownload for one id: the running or waiting entry is dropped first, so
     * startDownload does not reject the task as a duplicate.
     */
    final void restartDownload(long id) {
        DownloadTaskHolder holder = mRunningDownloadTasks.get(id);

        if (holder != null) {
            holder.httpDownload.cancel();
            mRunningDownloadTasks.remove(id);
        } else {
            mWaitingDownloadTasks.remove(id);
        }

        DownloadInfo info = mDownloadDB.queryById(id);
        if (info != null) {
            info.mErrorCode = 0;
            info.mETag = null;
            info.mCurrentBytes = 0L;
            info.mTotalBytes = 0L;

            String filePath = info.mFilePath;
            if (!TextUtils.isEmpty(filePath)) {
                deleteTempFile(filePath);
            }

            startDownload(info);
        }
    }

    /**
     * Re-queues unfinished database rows, typically after the service has been recreated; finished
     * rows (status 3) are skipped.
     */
    final void resumeAllDownload() {
        List<DownloadInfo> downloadInfos = mDownloadDB.queryAll();
        if (downloadInfos == null || downloadInfos.isEmpty()) {
            return;
        }

        Iterator<DownloadInfo> iterator = downloadInfos.iterator();
        while (iterator.hasNext()) {
            DownloadInfo info = iterator.next();
            if (info.mStatus == 3) {
                continue;
            }
            // Only range-capable, visible tasks resume. Rows without range support are deleted
            // with their files, while hidden range-capable rows stay in the database untouched.
            if (info.mRange && info.mVisibility) {
                startDownload(info);
            } else {
                // delete download info in db and temp file
                if (!info.mRange) {
                    mDownloadDB.delete(info.mId);
                    String filePath = info.mFilePath;
                    if (!TextUtils.isEmpty(filePath)) {
                        deleteTempFile(filePath);
                    }
                }
            }
        }
    }

    /**
     * Refuses a task already running (901) or already waiting (906), and reports 903 when the
     * database has no row; otherwise startDownload starts or queues it.
     */
    final void resumeDownload(long id) {
        DownloadTaskHolder holder = mRunningDownloadTasks.get(id);
        if (holder != null) {
            mDownloadBroadcast.sendErrorBroadcast(901, id);
            return;
        }

        DownloadInfo waitInfo = mWaitingDownloadTasks.get(id);
        if (waitInfo != null) {
            mDownloadBroadcast.sendErrorBroadcast(906, id);
            return;
        }

        DownloadInfo info = mDownloadDB.queryById(id);
        if (info == null) {
            mDownloadBroadcast.sendErrorBroadcast(903, id);
        } else {
            startDownload(info);
        }
    }

    /**
     * Starts the task when checkCanStartDownload allows it, and otherwise queues it.
     */
    private void startDownload(DownloadInfo info) {
        DownloadTaskHolder holder = mRunningDownloadTasks.get(info.mId);
        // An id already running is reported as error 705 and left alone.
        if (holder != null) {
            info.setStatus(5);
            info.setErrorCode(705);
            mDownloadBroadcast.sendErrorBroadcast(info);
            return;
        }
        
        // Computed before any change so that a successful start can remove the id from the waiting
        // queue afterwards.
        boolean isWaiting = mWaitingDownloadTasks.get(info.mId) != null;
        
        if (checkCanStartDownload(info)) {
            // Each task gets its own HttpDownload carrying its id, type and retry count, with this
            // service as context and listener.
            HttpDownload httpDownload = HttpRequestFactory.
                        newDownloadRequestInstance(info.mId, info.mType, 
                                info.mRetryCnt, TIME_WAIT_SERVICE_CONNECTED, this);
            httpDownload.setOnHttpDownloadListener(this);

            // The stored file path and ETag let a task that already has them pick up its earlier
            // file; both are null for a new or restarted task.
            httpDownload.start(info.getUrl(), info.getFilePath(), info.getSpecifiedPath(),
                    info.isCover(), info.getETag());

            DownloadTaskHolder newHolder = new DownloadTaskHolder(this);
            newHolder.info = info;
            newHolder.httpDownload = httpDownload;

            // Status 1 is written to the database together with the new holder, before the
            // broadcast and the notification.
            info.mStatus = 1;
            mRunningDownloadTasks.put(info.mId, newHolder);

            mDownloadDB.update(info);
            
            if (isWaiting) {
                mWaitingDownloadTasks.remove(info.mId);
            }
            
            mDownloadBroadcast.sendPenddingBroadcast(info);
            mHandlerBinder.updateNotification(info);
        } else {
            // A task already waiting is left as it is, so checkWaitingTask can retry it without
            // repeating the waiting broadcast and notification.
            if (!isWaiting) {
                info.mStatus = 0;
                mWaitingDownloadTasks.put(info.mId, info);

                mDownloadDB.update(info);
                mDownloadBroadcast.sendWaitingBroadcast(info);
                mHandlerBinder.updateNotification(info);
            }
        }
    }

    /**
     * Stops all running tasks as stopDownload does one, then empties both maps. With nothing
     * running, it returns at once and leaves the waiting map and broadcasts alone.
     */
    private void stopAllDownload() {
        if (mRunningDownloadTasks.size() > 0) {
            Collection<DownloadTaskHolder> values = mRunningDownloadTasks.values();
            for (DownloadTaskHolder holder : values) {
                holder.httpDownload.cancel();

                DownloadInfo info = holder.info;
                info.mStatus = 4;

                if (info.mRange) {
                    mDownloadDB.update(info);
                } else {
                    mDownloadDB.delete(info.mId);
                    String filePath = info.mFilePath;
                    if (!TextUtils.isEmpty(filePath)) {
                        deleteTempFile(filePath);
                    }
                }
            }

            mRunningDownloadTasks.clear();
            mWaitingDownloadTasks.clear();

            mDownloadBroadcast.sendAllStoppedBroadcast();
        }
    }

    /**
     * Handles only running tasks; a waiting id is not removed from the queue here.
     */
    final void stopDownload(long id) {
        DownloadTaskHolder holder = mRunningDownloadTasks.get(id);

        if (holder != null) {
            holder.httpDownload.cancel();
            mRunningDownloadTasks.remove(id);

            DownloadInfo info = holder.info;
            info.mStatus = 4;

            // As on error, range-capable tasks keep their row for a later resume, while others are
            // deleted with their files.
            if (info.mRange) {
                mDownloadDB.update(info);
            } else {
                mDownloadDB.delete(id);
                String filePath = info.mFilePath;
                if (!TextUtils.isEmpty(filePath)) {
                    deleteTempFile(filePath);
                }
            }

            mDownloadBroadcast.sendStoppedBroadcast(info);
            mHandlerBinder.updateNotification(info);

            checkWaitingTask();
        }
    }

    /**
     * Clears the flag after unbinding so a second call does nothing.
     */
    private void unbindHandlerService() {
        if (mHasBindHandlerService) {
            unbindService(mServiceConnection);
            mHasBindHandlerService = false;
        }
    }
    
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public HttpHost getHttpHost() {
        // Proxy host and credentials come from the shared environment on each call, so
        // HttpDownload sees current settings.
        return mEnvironment.getHttpHost();
    }

    @Override
    public UsernamePasswordCredentials getUserPasswordCred() {
        return mEnvironment.getUserPasswordCred();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always fails; the service is driven only through start intents.
        throw new UnsupportedOperationException("Cannot bind to Download Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logging.d(TAG, "onCreate");

        // Binding starts before any task exists, so the handler binder can be available when the
        // first notification is needed.
        bindHandlerService();

        // Passes 11 as the HandlerThread's priority; the thread's looper runs every posted
        // message.
        mDownloadHandlerThread = new HandlerThread("Download Handler Thread", 11);
        mDownloadHandlerThread.start();

        mDownloadHandler = new ServiceHandler(this, mDownloadHandlerThread.getLooper());
        mDownloadManager = DownloadManager.getInstance();
        mEnvironment = mDownloadManager.getEnvironment();
        mDownloadDB = mDownloadManager.getDownloadTaskDatabase();
        mDownloadBroadcast = new DownloadBroadcast(this);

        // The maps are created here, and Android calls onCreate before any start callback, so
        // intents never see them as null.
        mWaitingDownloadTasks = new HashMap<Long, DownloadInfo>();
        mRunningDownloadTasks = new HashMap<Long, DownloadTaskHolder>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logging.d(TAG, "onDestroy");

        // Running tasks are cancelled and their rows saved or removed before the handler quits.
        stopAllDownload();

        if (mHasBindHandlerService) {
            unbindService(mServiceConnection);
            mHasBindHandlerService = false;
        }

        // Quitting discards messages still queued, including undelivered download callbacks.
        mDownloadHandler.quit();
    }

    @Override
    public void onError(int error, HttpDownload httpDownload) {
        Logging.d(TAG, "onError errorCode : " + error);

        // The error code goes in arg1, the task type in arg2 and the task id in obj.
        if (mDownloadHandler != null && httpDownload != null) {
            Message msg = mDownloadHandler.obtainMessage(MSG_DOWNLOAD_ERROR, error,
                    httpDownload.getType(), Long.valueOf(httpDownload.getId()));
            mDownloadHandler.sendMessageTracked(msg);
        }
    }

    @Override
    public void onFinish(String newPath, HttpDownload httpDownload) {
        Logging.d(TAG, "onFinish filename : " + newPath);

        if (mDownloadHandler != null && httpDownload != null) {
            // A fresh DownloadInfo only carries the id and the final path to the handler thread.
            DownloadInfo info = new DownloadInfo();

            info.mId = httpDownload.getId();
            info.mFilePath = newPath;

            Message msg = mDownloadHandler.obtainMessage(MSG_DOWNLOAD_FINISH, info);
            mDownloadHandler.sendMessageTracked(msg);
        }
    }

    @Override
    public void onProgress(long currentBytes, int percent, HttpDownload httpDownload) {
        Logging.d(TAG, "onProgress percent : " + percent + " currentBytes : " + currentBytes);

        if (mDownloadHandler != null && httpDownload != null) {
            DownloadInfo info = new DownloadInfo();
            info.mId = httpDownload.getId();
            info.mCurrentBytes = currentBytes;

            // Percent goes in arg1 and the type in arg2; the info carries only the id and the byte
            // count.
            Message msg = mDownloadHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS, percent,
                    httpDownload.getType(), info);
            mDownloadHandler.sendMessageTracked(msg);
        }
    }

    @Override
    public void onStart(long length, String mimeType, String newPath, String eTag,
            HttpDownload httpDownload) {
        Logging.d(TAG, "onStart length : " + length + " mimeType : " + mimeType + " newPath : "
                + newPath + " eTag : " + eTag);

        if (mDownloadHandler != null && httpDownload != null) {
            // The carrier holds only what the download reports on connect, which downloadStart
            // copies into the tracked task.
            DownloadInfo info = new DownloadInfo();
            info.mId = httpDownload.getId();
            info.mTotalBytes = length;
            info.mMimeType = mimeType;
            info.mFilePath = newPath;
            info.mETag = eTag;

            Message msg = mDownloadHandler.obtainMessage(MSG_DOWNLOAD_START, info);
            mDownloadHandler.sendMessageTracked(msg);
        }
    }

    /**
     * Older start callback that Android still routes start intents to; the intent may be null,
     * which the parser ignores.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
        parseDownloadInfoFromIntent(intent);
    }
    
}
