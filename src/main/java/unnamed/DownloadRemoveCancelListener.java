/*
 * Dialog cancel callback that removes the user center's current download from DownloadManager.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.download.DownloadManager;
import com.iflytek.inputmethod.setting.usercenter.UserCenterActivity;

//remove download file
public class DownloadRemoveCancelListener implements DialogInterface.OnCancelListener {

    final UserCenterActivity activity;

    public DownloadRemoveCancelListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Uses the id last stored on the activity, which UserCenterDownloadStatusReceiver
        // overwrites from each broadcast for the dictionary URL.
        DownloadManager.getInstance().remove(UserCenterActivity.getDownloadId(activity));
    }
}
