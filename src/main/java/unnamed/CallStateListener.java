package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.inputmethod.FlyIME;

/**
 * Cancels a running voice input when a call rings or is taken.
 */
public class CallStateListener extends PhoneStateListener {

    final FlyIME ime;

    private CallStateListener(FlyIME ime) {
        this.ime = ime;
    }

    // The second parameter is not used.
    public CallStateListener(FlyIME ime, Object unused) {
        this(ime);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        ImeController controller = FlyIME.getImeController(ime);
        if (state != TelephonyManager.CALL_STATE_IDLE && controller != null) {
            // -1066: the voice panel's cancel key (closes a running voice input only)
            controller.getInputController().handleCommand(-1066, 0);
        }
    }
}
