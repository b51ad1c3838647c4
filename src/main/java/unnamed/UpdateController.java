/*
 * Drives the client self-update flow through dialogs that a Navigator shows. checkForUpdate checks
 * storage and network via DownloadManager, starts a version query on OperationHelper and shows a
 * cancelable progress dialog. The helper reports back through onOperation, which dismisses that
 * dialog and shows the update information or a failure message. handleDownloadState uses the
 * download state of a given URL to offer a new download, a retry, an install or the download page,
 * each through a confirm dialog wired to one of the listener classes. The dialog field holds the
 * last dialog this class created.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;

import com.iflytek.business.operation.entity.UpdateInfo;
import com.iflytek.business.operation.entity.UpdateType;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.download.DownloadInfo;
import com.iflytek.download.DownloadManager;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;

/**
 * 客户端升级检测、更新操作。
 * 
 * 
 */
public class UpdateController implements OperationCallback
{
    /**
     * Package-visible so the listener classes can reach the context and the navigator.
     */
    Context context;
    Navigator dialogHost;
    private Dialog dialog;

    private DownloadManager downloadManager;
    private DownloadTaskDialog updateNotifier;
    /**
     * Package-visible for DialogCancelListener, which cancels a running check through it.
     */
    OperationHelper versionChecker;

    public UpdateController(Context context, Navigator dialogHost)
    {
        this.context = context;
        this.dialogHost = dialogHost;

        // Registers this controller as the callback, so check results arrive in onOperation.
        this.versionChecker = new OperationHelper(context);
        this.versionChecker.setListener(this);

        this.downloadManager = DownloadManager.getInstance();
        this.updateNotifier = new DownloadTaskDialog(context, dialogHost);

    }

    // 显示版本更新信息，如果有更新，显示下载软件升级确认框。
    private void showUpdateInfo(UpdateInfo info)
    {
        if (info != null)
        {
            // No download is offered when the type is NoNeed or no URL came back. The server text,
            // or a default "no update needed" string when it is empty, goes into an informational
            // dialog. Otherwise the download dialog opens with the server text or a default
            // prompt.
            if (UpdateType.NoNeed == info.getUpdateType()
                    || info.getDownloadUrl() == null)
            {
                String text = info.getUpdateInfo();
                if (text == null || text.length() == 0)
                {
                    text = context
                            .getString(R.string.message_default_need_not_update_softwire);
                    info.setUpdateInfo(text);
                }

                dialog = (AlertDialog) DialogUtils.createProgressDialog(
                        context,
                        null,
                        context.getString(R.string.setting_update),
                        text);

                dialogHost.showDialog(context, dialog);

            }
            else
            {
                String text = info.getUpdateInfo();

                if (text == null || text.length() == 0)
                {
                    text = context
                            .getString(R.string.message_default_ask_update_softwire);
                    info.setUpdateInfo(text);
                }

                // Shown through DownloadTaskDialog, so the dialog field is not reassigned on this
                // path.
                updateNotifier.showDownloadDialog(
                        3,
                        context.getString(R.string.setting_update),
                        text,
                        null,
                        info.getDownloadUrl(),
                        true);
            }
        }
        else
        {
            dialog = (AlertDialog) DialogUtils
                    .createProgressDialog(
                            context,
                            null,
                            context.getString(R.string.setting_update),
                            context.getString(R.string.message_default_no_version_info));
            dialogHost.showDialog(context, dialog);
        }
    }

    private void checkUpdate(boolean showDialog)
    {
        // The task id is captured so that cancelling the progress dialog cancels exactly this
        // check.
        long taskId = versionChecker.checkVersion(showDialog);
        OnCancelListener canceller = new DialogCancelListener(this, taskId);

        // onOperation dismisses this progress dialog when the type-4 result arrives.
        dialog = (AlertDialog) DialogUtils.createCancelableProgressDialog(
                this.context,
                null,
                this.context.getString(R.string.setting_update),
                this.context.getString(R.string.message_get_version_info),
                canceller);
        dialogHost.showDialog(this.context, dialog);
    }

    /**
     * 检查当前SD卡、网络状态，如果通过，向服务器查询版本更新信息
     */
    public void checkForUpdate()
    {
        // Status 801 shows the missing-SD-card message and 900 the network-failure message. Any
        // other value removes update-kind menu items and starts the version check.
        switch (downloadManager.checkSdAndNet())
        {
            case 801:
                dialog = (AlertDialog) DialogUtils.createProgressDialog(
                        context,
                        null,
                        context.getString(R.string.setting_version_and_update),
                        context.getString(R.string.error_sdCardNotExist));
                dialogHost.showDialog(context, dialog);
                break;
            case 900:
                dialog = (AlertDialog) DialogUtils.createProgressDialog(
                        context,
                        null,
                        context.getString(R.string.setting_version_and_update),
                        context.getString(R.string.tip_connection_network_fail_dialog));
                dialogHost.showDialog(context, dialog);
                break;
            default:
                MenuDataManager.getInstance().removeItemByKind(
                        UpdateType2.UPDATE);

                checkUpdate(false);
                break;
        }
    }

    @Override
    public void onOperation(int type, int result, OperationInfo info)
    {
        switch (type)
        {
            // Only operation type 4 is handled. Result 0 shows the returned info, and any other
            // result shows the no-version-info message.
            case 4:
                dialog.dismiss();

                if (result == 0)
                {
                    // A null info is accepted; showUpdateInfo then shows its no-version-info
                    // dialog.
                    showUpdateInfo((UpdateInfo) info);
                }
                else
                {
                    dialog = (AlertDialog) DialogUtils
                            .createProgressDialog(
                                    context,
                                    null,
                                    context.getString(R.string.setting_update),
                                    context.getString(R.string.message_default_no_version_info));
                    dialogHost.showDialog(context, dialog);
                }
                break;
        }
    }

    /**
     * 设置下载Watcher
     */
    public void setUpdateCallback(DownloadProgressWatcher watcher)
    {
        // Forwards the watcher to the DownloadTaskDialog that shows the download prompt in
        // showUpdateInfo.
        updateNotifier.setProgressWatcher(watcher);
    }

    /**
     * Request to do install of software or installed it
     * 
     * @param url
     *            Url of apk
     * @param msg
     *            Information needed to show
     */
    public void handleDownloadState(final String url, String msg)
    {
        String title = context.getString(R.string.setting_update);

        // Result 0 offers a new download; 801 and 900 reuse the storage and network messages from
        // checkForUpdate; any other value inspects the existing download record.
        switch (downloadManager.checkDownload(url))
        {
            case 0:
                {
                    // Each confirm path removes update-kind menu items first. The 801, 900 and
                    // offline paths leave them.
                    MenuDataManager.getInstance().removeItemByKind(
                            UpdateType2.UPDATE);

                    // A null or empty message falls back to the default update prompt.
                    if (msg == null || msg.length() <= 0)
                    {
                        msg = context
                                .getString(R.string.message_default_ask_update_softwire);
                    }

                    OnClickListener listener = new UpdateDownloadListener(this, url);

                    dialog = (AlertDialog) DialogUtils.createConfirmDialog(
                            context,
                            null,
                            title,
                            msg,
                            listener);
                    dialogHost.showDialog(context, dialog);
                }
                break;
            case 801:
                dialog = (AlertDialog) DialogUtils.createProgressDialog(
                        context,
                        null,
                        context.getString(R.string.setting_version_and_update),
                        context.getString(R.string.error_sdCardNotExist));
                dialogHost.showDialog(context, dialog);
                break;
            case 900:
                dialog = (AlertDialog) DialogUtils.createProgressDialog(
                        context,
                        null,
                        context.getString(R.string.setting_version_and_update),
                        context.getString(R.string.tip_connection_network_fail_dialog));
                dialogHost.showDialog(context, dialog);
                break;
            default:
                {
                    DownloadInfo info = downloadManager.query(url);
                    File file = new File(info.getFilePath());
                    // Status 3 with a matching file size offers installation. Status 3 with a
                    // different size drops the record and offers a retry, or shows the network
                    // message when offline. Any other status points to the download page.
                    if (info.getStatus() == 3)
                    {
                        // Example: a record of 5,000,000 total bytes with a 4,200,000-byte file is
                        // removed and re-offered. A missing file has length 0 and takes the same
                        // path unless the total is also 0.
                        if (file.length() != info.getTotleBytes())
                        {
                            // The record is removed before the network check, so it is gone
                            // whether or not the retry is offered.
                            DownloadManager.getInstance().remove(url);

                            AppEnvironment env = AppEnvironment
                                    .getInstance();
                            if (!env.isNetworkAvailable())
                            {
                                dialog = (AlertDialog) DialogUtils
                                        .createProgressDialog(
                                                context,
                                                null,
                                                context.getString(R.string.setting_version_and_update),
                                                context.getString(R.string.tip_connection_network_fail_dialog));
                                dialogHost.showDialog(context, dialog);
                            }
                            else
                            {
                                MenuDataManager.getInstance().removeItemByKind(
                                        UpdateType2.UPDATE);

                                if (msg == null || msg.length() <= 0)
                                {
                                    msg = context
                                            .getString(R.string.message_default_ask_update_softwire);
                                }

                                OnClickListener listener = new RetryDownloadListener(this, url);

                                dialog = (AlertDialog) DialogUtils
                                        .createConfirmDialog(
                                                context,
                                                null,
                                                title,
                                                msg,
                                                listener);
                                dialogHost.showDialog(context, dialog);
                            }
                        }
                        else
                        {
                            MenuDataManager.getInstance().removeItemByKind(
                                    UpdateType2.UPDATE);

                            // The record is passed so the listener installs from its file path.
                            OnClickListener listener = new InstallDownloadedListener(this, info);
                            dialog = (AlertDialog) DialogUtils
                                    .createConfirmDialog(
                                            context,
                                            null,
                                            title,
                                            context.getString(R.string.setting_application_download_finish_and_install),
                                            listener);
                            dialogHost.showDialog(context, dialog);
                        }
                    }
                    else
                    {
                        MenuDataManager.getInstance().removeItemByKind(
                                UpdateType2.UPDATE);

                        OnClickListener listener = new OpenDownloadPageListener(this);
                        dialog = (AlertDialog) DialogUtils.createConfirmDialog(
                                context,
                                null,
                                title,
                                context.getString(R.string.download_exists),
                                listener);
                        dialogHost.showDialog(context, dialog);
                    }
                }
                break;
        }
    }
}
