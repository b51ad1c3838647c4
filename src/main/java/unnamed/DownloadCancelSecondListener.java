/*
 * Dialog cancel callback that asks the user center's operation manager to cancel the operation
 * whose id was given at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.setting.usercenter.UserCenterActivity;

//cancel download
public class DownloadCancelSecondListener implements DialogInterface.OnCancelListener {

    final UserCenterActivity activity;
    /**
     * Id passed to cancel; it is final, so this listener always cancels that same operation.
     */
    final long id;

    public DownloadCancelSecondListener(UserCenterActivity activity,long id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        UserCenterActivity.getOperationManager(activity).cancel(id);
    }
}
