/*
 * Drives the stroke-package download. requestStrokeDownload checks network and SD card, creates
 * the operation manager on first use with itself as listener, requests the package URL, and shows
 * a progress dialog tied to that request id. The answer returns through onOperation. For operation
 * type 16, a successful StrokeInfo leads to startDownload. startDownload refuses when the download
 * database already knows the URL; otherwise it applies the package and has the candidate bar watch
 * the download. Failures are reported through dialogs shown by the host.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.iflytek.business.operation.entity.StrokeInfo;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.download.DownloadManager;
import com.iflytek.util.system.SDCardHelper;
import com.renlerix.voiceinput42shandian.R;

public class StrokeDownloader implements OperationCallback {
    ImeServiceHost host;
    /**
     * Created on the first request and then reused; the cancel listeners also read it to cancel a
     * pending request by id.
     */
    OperationManager operationManager;
    /**
     * Handed to the candidate bar's watcher, so its dialogs reach the host; its activity method
     * does nothing.
     */
    private Navigator callback = new ActivityDialogCallback(this);
    private Context context;

    public StrokeDownloader(ImeServiceHost host) {
        this.host = host;
        this.context = this.host.getContext();
    }

    /**
     * Any non-zero database status means a task for this URL already exists, so the user is
     * offered the download list instead of a second download.
     */
    private void startDownload(String url) {
        // 检测是否已存在该笔画包的下载任务
        switch(DownloadManager.getInstance().checkDownloadDB(url)) {
            case 0:
                break;
            default: {
                showMessageDialog(context.getString(R.string.message_downlaod_stroke_title), context.getString(R.string.donwload_task_exist));
                return;
            }
        }

        // 开始下载
        StrokePackageManager.applyPackage(context, url);
        String title = context.getString(R.string.message_downlaod_stroke_title);
        // Passes a null finished callback along with the Navigator above.
        host.getCandidateBar().startWatching(url, title, R.drawable.app_icon, true, (DownloadFinishedCallback) null, callback);
    }

    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.app_icon);
        builder.setTitle(title);
        builder.setNegativeButton(R.string.button_text_confirm, null);
        builder.setMessage(message);
        host.showDialog(builder.create());
    }

    private void handleOperationResult(int operationType, int resultCode, OperationInfo result) {
        // Only operation type 16 is handled; results of other types are ignored.
        if(16 == operationType) {
            Context context = host.getContext();
            if(resultCode != 0) {
                showErrorDialog(context.getString(R.string.message_downlaod_stroke_title), context.getString(R.string.message_downlaod_stroke_require_failed));
            } else {
                // A zero result code is not enough on its own: a null or unsuccessful StrokeInfo
                // falls through to the same failure dialog.
                StrokeInfo strokeInfo = (StrokeInfo)result;
                if(strokeInfo != null && strokeInfo.isSuccessful()) {
                    startDownload(strokeInfo.getLinkUrl());
                    return;
                }

                showErrorDialog(context.getString(R.string.message_downlaod_stroke_title), context.getString(R.string.message_downlaod_stroke_require_failed));
            }
        }
    }

    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.app_icon);
        builder.setTitle(title);
        // Button roles are swapped: the negative button carries the confirm label and opens the
        // download activity, while the positive button carries the cancel label and only dismisses
        // the dialog.
        builder.setNegativeButton(R.string.button_text_confirm, new DownloadActivityOpener(this));
        builder.setPositiveButton(R.string.button_text_cancel, null);
        builder.setMessage(message);
        host.showDialog(builder.create());
    }

    public void requestStrokeDownload() {
        // The network is checked before the SD card, so when both are missing only the network
        // error is shown.
        if(!AppEnvironment.getInstance().isNetworkAvailable()) {
            showErrorDialog(context.getString(R.string.message_downlaod_stroke_title), context.getString(R.string.tip_connection_network_fail_dialog));
        } else if(!SDCardHelper.checkSDCardStatus()) {
            showErrorDialog(context.getString(R.string.message_downlaod_stroke_title), context.getString(R.string.download_sdcard_invalid));
        } else {
            if(operationManager == null) {
                OperationHelper helper = new OperationHelper(context);
                helper.setListener(this);
                operationManager = helper.getOperationManager();
            }

            // Both cancel listeners capture this id, so the cancel button and a back-press cancel
            // the same request.
            long requestId = operationManager.getSrokeUrl();
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setIcon(R.drawable.app_icon);
            dialog.setTitle(R.string.message_downlaod_stroke_title);
            dialog.setMessage(context.getString(R.string.message_downlaod_stroke_require));
            dialog.setButton(context.getString(R.string.button_text_cancel), new CancelDownloadClickListener(this, requestId));
            dialog.setOnCancelListener(new CancelDownloadCancelListener(this, requestId));
            host.showDialog(dialog);
        }
    }

    @Override
    public void onOperation(int operate_type, int result_code, OperationInfo result) {
        handleOperationResult(operate_type, result_code, result);
    }
}
