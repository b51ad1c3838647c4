/*
 * Service connection that gives the user center activity the bound decoder's InputDecode when the
 * service connects, and clears it to null on disconnect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.inputmethod.setting.usercenter.UserCenterActivity;

public class UserCenterDecodeServiceConnection implements ServiceConnection {

    final UserCenterActivity activity;

    private UserCenterDecodeServiceConnection(UserCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to the private constructor, which stores only the activity.
     */
    public UserCenterDecodeServiceConnection(UserCenterActivity activity,UserCenterPositiveListener listener) {
        this(activity);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        // The binder is cast to DecoderBinder, so binding this connection to a service that
        // returns another IBinder type throws ClassCastException.
        UserCenterActivity.setInputDecode(activity, ((DecoderBinder) binder).getInputDecode());
        AppLogger.d("UserCenterActivity", "decode service connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        AppLogger.d("UserCenterActivity", "decode service disconnected");
        // The activity's decoder reference stays null until onServiceConnected runs again.
        UserCenterActivity.setInputDecode(activity, (InputDecode) null);
    }
}
