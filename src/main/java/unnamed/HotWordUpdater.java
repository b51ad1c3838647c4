/*
 * Checks for hot word dictionary updates and starts them, showing each outcome through dialogs
 * from the navigator. checkHotWordNow checks the SD card and the network, requests hot word info
 * and shows a cancelable progress dialog. The reply reaches onOperation, which dismisses that
 * dialog and passes the timestamp, URL and description to handleHotWordInfo; checkHotWord skips
 * the request and uses the info the caller gives. handleHotWordInfo compares the timestamps, then
 * either applies the update or asks for confirmation first. applyUpdate queues the download and
 * records what is being fetched.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.business.operation.entity.HotWordInfo;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.download.DownloadManager;
import com.iflytek.util.system.SDCardHelper;
import com.renlerix.voiceinput42shandian.R;

public class HotWordUpdater implements OperationCallback {

    private static final String TAG = "HotWordUpdate";

    /**
     * 热词管理
     */
    OperationManager operationManager;
    /**
     * 更新提示信息
     */
    String upgradeInfo;
    /**
     * 上下文对象
     */
    Context context;
    /**
     * 是否需要清除以前的下载记录，由时间戳或者URL的变化决定
     */
    private boolean needCleanDownload = false;
    /**
     * 软件环境
     */
    private AppEnvironment env;
    /**
     * Shows every dialog this class creates.
     */
    Navigator navigator;
    /**
     * Set by handleHotWordInfo; applyUpdate uses them and saves them as the update in progress.
     */
    private String timeStamp, url;

    /**
     * When true, handleHotWordInfo asks the user before calling applyUpdate.
     */
    private boolean needConfirm;
    /**
     * When null, applyUpdate passes true to addHotwordDictionary; when set, it also watches the
     * download progress.
     */
    private DownloadProgressWatcher callback;

    public HotWordUpdater(final Context c, Navigator navigator){
        this.context = c;
        env = AppEnvironment.getInstance();
        this.navigator = navigator;
        // Registers this object as the listener, so replies to hot word requests arrive in
        // onOperation.
        OperationHelper helper = new OperationHelper(c);
        helper.setListener(this);
        operationManager = helper.getOperationManager();
    }
    
    /**
     * Holds the most recently created dialog; onOperation dismisses whatever it holds when a reply
     * arrives.
     */
    Dialog dialog;

    private Dialog createDialogWithRes(int title, int message) {
        return DialogUtils.createProgressDialog(context, null, context.getString(title), context.getString(message));
    }

    Dialog createDialogWithText(int title, String message) {
        return DialogUtils.createProgressDialog(context, null, context.getString(title), message);
    }

    final void applyUpdate(){
        // Read before the settings below are overwritten, so the removal targets the previous
        // download and not the new one.
        String lastHotWordDownloadUrl = InputSettings.getHotWordUpdatingUrl();
        if(needCleanDownload){
            // 清除上次的下载记录
            DownloadManager.getInstance().remove(lastHotWordDownloadUrl);
        }
        DownloadManagerHelper.getInstance().addHotwordDictionary(this.url, callback == null);
        if(callback != null){
            callback.startWatching(url, context.getString(R.string.setting_hot_word_update),
                    R.drawable.app_icon, true, new HotWordCallback(this), navigator);
        }
        // Saved as the update in progress. The next handleHotWordInfo compares a new offer against
        // these values to decide whether the old download must be cleared.
        InputSettings.setHotWordUpdatingTimestamp(timeStamp);
        InputSettings.setHotWordUpdatingUrl(url);
        InputSettings.setHotWordUpdatingDesc(upgradeInfo);
    }

    private void handleHotWordInfo(String timeStamp, String url, String upgradeInfo){
        String savedTimeStamp;
        // Stored first, so applyUpdate sees them even when it is called later from the confirm
        // dialog.
        this.url = url;
        this.upgradeInfo = upgradeInfo;
        this.timeStamp = timeStamp;
        MenuDataManager.getInstance().removeItemByKind(UpdateType2.HOWWORD);
        // 数据有效时才提示用户更新
        if (!TextUtils.isEmpty(timeStamp) && !TextUtils.isEmpty(url)) {
            savedTimeStamp = InputSettings.getHotWordTimestamp(context);
            // Compared with the installed timestamp, not the one in progress. An equal value means
            // no update is needed.
            if (!timeStamp.equals(savedTimeStamp)) {
                // sdcard不可用弹出提示对话框，不添加通知项
                if (!SDCardHelper.checkSDCardStatus()) {
                    AppLogger.d(TAG, "sccard is not ready");
                    dialog = createDialogWithRes(R.string.setting_hot_word_update, R.string.download_sdcard_invalid);
                    navigator.showDialog(context, dialog);
                } else {
                    String lastTimeStamp = InputSettings.getHotWordUpdatingTimestamp();
                    String lastUrl = InputSettings.getHotWordUpdatingUrl();
                    needCleanDownload = false;
                    // Cleaning is needed only when an earlier download is recorded and it differs.
                    // For example, recorded A with u1 and an offer of A with u2 needs a clean,
                    // while an empty record never does.
                    if (!(TextUtils.isEmpty(lastTimeStamp) || TextUtils.isEmpty(lastUrl))) {
                        //上次有下载过
                        if (!timeStamp.equals(lastTimeStamp) || !url.equals(lastUrl)) {
                            needCleanDownload = true;
                        }
                    }
                    if(needConfirm){
                        dialog = DialogUtils.createConfirmDialog(context, null, context.getString(R.string.setting_hot_word_update),
                                context.getString(R.string.setting_hot_word_has_new), new HotWordConfirmListener(this));
                        navigator.showDialog(context, dialog);
                    }else{
                        applyUpdate();
                    }
                }
            } else {
                //时间相同，则不需要更新
                AppLogger.d(TAG, "time stamp is same");
                dialog = createDialogWithRes(R.string.setting_hot_word_update, R.string.setting_hot_word_update_no_need);
                navigator.showDialog(context, dialog);
            }
        } else {
            AppLogger.d(TAG, "time stamp or url is empty");
            dialog = createDialogWithRes(R.string.setting_hot_word_update, R.string.setting_hot_word_update_no_need);
            navigator.showDialog(context, dialog);
        }
    }

    @Override
    public void onOperation(int type, int status, OperationInfo info) {
        // Only operation type 19 is handled; every other type is ignored.
        switch (type) {
            case 19:
                // 关闭进度条
                dialog.dismiss();
                // Only status 0 with a successful info object reaches handleHotWordInfo; every
                // other case falls through to the failure dialog.
                if (status == 0) {
                    HotWordInfo hotWordInfo = (HotWordInfo) info;
                    if (hotWordInfo != null && hotWordInfo.isSuccessful()) {
                        String newTimeStamp = hotWordInfo.getTime();
                        
                        String url = hotWordInfo.getLinkUrl();
                        upgradeInfo = hotWordInfo.getUpgradeInfo();
                        handleHotWordInfo(newTimeStamp, url, upgradeInfo);
                        // This break skips the failure dialog below.
                        break;
                    }
                }
                // 其余情况提示更新失败
                AppLogger.d(TAG, "HttpErrorCode is not OK");
                dialog = createDialogWithRes(R.string.setting_hot_word_update, R.string.setting_hot_word_update_checking_fail);
                navigator.showDialog(context, dialog);
                break;

            default:
                break;
        }
    }

    /**
     * Uses the timestamp, URL and description the caller gives, with no server request. The
     * confirm flag and callback are stored only after the SD card and network checks pass.
     */
    public void checkHotWord(String time, String url, String upgradeInfo, boolean confirm, DownloadProgressWatcher callback){
        AppLogger.d(TAG, "***enter check hot word***");
        if (!SDCardHelper.checkSDCardStatus()) {
            dialog = createDialogWithRes(R.string.setting_hot_word_update, R.string.error_sdCardNotExist);
            navigator.showDialog(context, dialog);
        } else if (!env.isNetworkAvailable()) {
            dialog = createDialogWithRes(R.string.setting_hot_word_update, R.string.tip_connection_network_fail_dialog);
            navigator.showDialog(context, dialog);
        } else {
            needConfirm = confirm;
            this.callback = callback;
            handleHotWordInfo(time, url, upgradeInfo);
        }
    }

    public void checkHotWordNow(boolean confirm, DownloadProgressWatcher callback) {
        // Stored before the checks, unlike checkHotWord, so they persist even when a check fails.
        needConfirm = confirm;
        this.callback = callback;
        AppLogger.d(TAG, "networkAvailable is " + env.isNetworkAvailable());
        // 检查sdcard状态
        if (!SDCardHelper.checkSDCardStatus()) {
            dialog = createDialogWithRes(R.string.setting_hot_word_update, R.string.error_sdCardNotExist);
            navigator.showDialog(context, dialog);
        } else if (!env.isNetworkAvailable()) {
            // 检查网络状态
            dialog = createDialogWithRes(R.string.setting_hot_word_update, R.string.tip_connection_network_fail_dialog);
            navigator.showDialog(context, dialog);
        } else {
            long nowTime;
            nowTime = System.currentTimeMillis();
            AppLogger.d("checkHotWord", "do check hot word right away");
            // The check time is recorded before the request is sent, whatever the result turns out
            // to be.
            InputSettings.setLastCheckHotWordTime(nowTime);
            String hotWordTimestamp = InputSettings.getHotWordTimestamp(context);
            String visualId = InputSettings.getDefaultAccount();
            AppLogger.d(TAG, "HotWord local time = " + hotWordTimestamp);
            // The request ID goes to the cancel listener, so cancelling the dialog cancels this
            // request.
            long requestId = operationManager.getHotWordInfo(hotWordTimestamp, visualId);
            // 检查更新时显示进度条
            dialog = DialogUtils.createCancelableProgressDialog(context, null, context.getString(R.string.setting_hot_word_update),
                    context.getString(R.string.setting_hot_word_update_checking), new HotWordCancelListener(this, requestId));
            navigator.showDialog(context, dialog);
        }
    }
}
