/*
 * Receives install results on the handler's thread and passes them to the activity. what 0 reports
 * success, any other what is passed on as an error code, and obj carries the install type.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.inputmethod.install.FlyDeliverActivity;

public class DeliverHandler extends Handler {

    final FlyDeliverActivity activity;

    public DeliverHandler(FlyDeliverActivity act) {
        this.activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        FlyDeliverActivity.setFinishable(activity, false);
        // obj must be a non-null Integer, as InstallTask and WaitInstallTask send it; anything
        // else fails on the cast or unboxing.
        int install_type = (Integer) msg.obj;
        switch (msg.what) {
            case 0: // install succeeded
                FlyDeliverActivity.onInstallComplete(activity, install_type);
                break;
            default:
                FlyDeliverActivity.onInstallError(activity, msg.what, install_type);
                break;
        }

    }

}
