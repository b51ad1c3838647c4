/*
 * Dialog button callback that removes the user center's current download from DownloadManager,
 * whatever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.download.DownloadManager;
import com.iflytek.inputmethod.setting.usercenter.UserCenterActivity;

//remove download file
public class UserCenterDownloadRemoveClickListener implements DialogInterface.OnClickListener {

    final UserCenterActivity activity;

    public UserCenterDownloadRemoveClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the id last stored by UserCenterDownloadStatusReceiver, which is -1 if a broadcast
        // lacked the id extra.
        DownloadManager.getInstance().remove(UserCenterActivity.getDownloadId(activity));
    }
}
