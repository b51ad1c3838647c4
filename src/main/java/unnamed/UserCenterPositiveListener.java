/*
 * Dialog button callback that logs the user out from the user center only when the positive button
 * is pressed; any other button does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.setting.usercenter.UserCenterActivity;

public class UserCenterPositiveListener implements DialogInterface.OnClickListener {

    final UserCenterActivity activity;

    public UserCenterPositiveListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            UserCenterActivity.callLogout(activity);
        }
    }
}
