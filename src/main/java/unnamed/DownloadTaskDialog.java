/*
 * Decides how to start a download for one URL and shows the matching dialog through a Navigator.
 * showDownloadDialog stores the type, title, message and URL, then either asks for confirmation,
 * whose positive button calls checkAndDownload, or calls checkAndDownload directly.
 * checkAndDownload queries DownloadManager: a finished entry with a complete file offers install,
 * any other existing entry offers the downloads screen, and otherwise downloadFile queues the URL.
 * downloadFile follows progress with a DownloadProgressWatcher when one was set, and otherwise
 * passes true as visibleToDownloads.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.download.DownloadInfo;
import com.iflytek.download.DownloadManager;
import com.iflytek.util.system.SDCardHelper;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;

/**
 * download Task dialog
 *
 */
public class DownloadTaskDialog
{
    /**
     * Last dialog shown, whichever branch produced it; isDialogShowing reports on it.
     */
    private Dialog dialog;

    private DownloadProgressWatcher progressWatcher;

    private String title;

    private String message;

    private int downloadType;

    /**
     * Package-private so StartDownloadClickListener can read it when the confirm button is
     * pressed.
     */
    String downloadUrl;

    /**
     * This field and navigator are also read by the click listeners this class creates.
     */
    Context context;
    
    Navigator navigator;
    
    public DownloadTaskDialog(Context context, Navigator navigator)
    {
        this.context = context;
        this.navigator = navigator;
    }

    void checkAndDownload(String url)
    {
        boolean exist = false;
        // 先从已有的下载列表中查询该链接的下载
        DownloadInfo info = DownloadManager.getInstance().query(url);
        if (info != null)
        {
            // Only a status-3 entry with a file path is checked against disk. A missing file,
            // whose length reads as 0, or any size that differs from getTotleBytes leads to
            // removal and a fresh download.
            if (info.getStatus() == 3
                    && !TextUtils.isEmpty(info.getFilePath()))
            {
                // 如果下载已经结束，判断文件是否存在
                File file = new File(info.getFilePath());
                if (file.length() == info.getTotleBytes())
                {
                    dialog = (AlertDialog) DialogUtils.createConfirmDialog(
                            context, null, title, context
                                    .getString(R.string.setting_application_download_finish_and_install),
                            new InstallClickListener(this, info));
                    navigator.showDialog(context, dialog);
                    
                    exist = true;
                }
                else
                {
                    // 下载完成后文件被删除了，则需要重新下载
                    DownloadManager.getInstance().remove(url);
                }
            }
            else
            {
                // A status-3 entry without a file path also lands here, so it is treated as a
                // running task and nothing new is queued.
                exist = true;
                // 如果下载没有完成，提示跳转到下载管理界面
                dialog = (AlertDialog) DialogUtils.createConfirmDialog(
                        context, null, title, context
                                .getString(R.string.donwload_task_exist),
                        new OpenDownloadsClickListener(this));
                navigator.showDialog(context, dialog);
            }
        }

        // Reached when there was no entry, or when the finished entry's file did not match.
        if (!exist)
        {
            downloadFile(url);
        }
    }

    private void showConfirmDialog()
    {
        dialog = (AlertDialog) DialogUtils.createTwoButtonDialog(
                context,
                null,
                title,
                message,
                new StartDownloadClickListener(this),
                context.getString(R.string.button_text_confirm_download),
                context.getString(R.string.button_text_cancel));
        navigator.showDialog(context, dialog);
    }

    private void downloadFile(String url)
    {
        // On failure only a message dialog is shown and nothing is queued.
        if (SDCardHelper.checkSDCardStatus())
        {
            if (progressWatcher != null)
            {
                // With a watcher, the download is added with visibleToDownloads false, and the
                // watcher shows progress with the hide button enabled and no completion callback.
                DownloadManagerHelper.getInstance().addDownload(downloadType,
                        url, false);
                progressWatcher.startWatching(url, title,
                        R.drawable.app_icon, true,
                        (DownloadFinishedCallback) null, navigator);
            }
            else
            {
                // Without a watcher, the only feedback is the download added with
                // visibleToDownloads true.
                DownloadManagerHelper.getInstance().addDownload(downloadType,
                        url, true);
            }
        }
        else
        {
            dialog = (AlertDialog) DialogUtils.createProgressDialog(context,
                    null, title, context
                            .getString(R.string.download_sdcard_invalid));
            navigator.showDialog(context, dialog);
        }
    }

    /**
     * @param needConfirm
     *            是否需要显示确认下载对话框
     */
    public void showDownloadDialog(int type, String title, String message,
            String messageSuffix, String url, boolean needConfirm)
    {
        this.downloadType = type;
        // A null title or message falls back to the setting_update string, and a suffix goes on a
        // new line: message "A" with suffix "B" becomes "A\nB".
        this.title = title == null? context.getString(R.string.setting_update) : title;
        this.message = message == null ? context.getString(R.string.setting_update) : message;
        if (messageSuffix != null)
        {
            this.message += "\n" + messageSuffix;
        }
        this.downloadUrl = url;
        if (needConfirm)
        {
            showConfirmDialog();
        }
        else
        {
            checkAndDownload(url);
        }
    }

    public void setProgressWatcher(DownloadProgressWatcher watcher)
    {
        this.progressWatcher = watcher;
    }

    /**
     * False before any dialog has been created.
     */
    public boolean isDialogShowing()
    {
        return dialog != null ? dialog.isShowing() : false;
    }
}
