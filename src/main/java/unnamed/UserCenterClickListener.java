/*
 * Dialog button callback that calls the user center's changeDownloadVisibility for whichever
 * button is pressed; the button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.setting.usercenter.UserCenterActivity;

public class UserCenterClickListener implements DialogInterface.OnClickListener {

    final UserCenterActivity activity;

    public UserCenterClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserCenterActivity.changeDownloadVisibility(activity);
    }
}
