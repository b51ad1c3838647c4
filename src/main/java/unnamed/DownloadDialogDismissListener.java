/*
 * When the download dialog closes, stops listening for download broadcasts and sets the
 * notification for the dictionary download back to visible.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.download.DownloadManager;
import com.iflytek.inputmethod.setting.usercenter.UserCenterActivity;

public class DownloadDialogDismissListener implements DialogInterface.OnDismissListener {

    final UserCenterActivity activity;

    public DownloadDialogDismissListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the download receiver must still be registered when the dialog is
        // dismissed.
        activity.unregisterReceiver(UserCenterActivity.getDownloadReceiver(activity));
        //change visibility of download notification
        DownloadManager.getInstance().changeVisibility(
                UserCenterActivity.getDownloadId(activity),
                UserCenterActivity.getDictUrl(activity),
                true);
    }
}
