/*
 * Takes the decode service's binder, stores its keystroke input on the activity and wakes one
 * thread waiting on the activity's lock, such as WaitInstallTask. On disconnect the stored input
 * is set back to null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.inputmethod.install.FlyDeliverActivity;

public class DecodeServiceConnection implements ServiceConnection {

    final FlyDeliverActivity activity;

    public DecodeServiceConnection(FlyDeliverActivity act) {
        this.activity = act;
    }

    /**
     * The handler argument is not kept; this only delegates to the one-argument constructor.
     */
    public DecodeServiceConnection(FlyDeliverActivity act, DeliverHandler handler) {
        this(act);
    }

    @Override
    public void onServiceConnected(
            ComponentName name, IBinder service) {
        synchronized (FlyDeliverActivity.getLock(activity)) {
            // The cast succeeds only when the bound service hands back a DecoderBinder; any other
            // binder throws ClassCastException.
            DecoderBinder binder = (DecoderBinder) service;

            InputDecode inputDecode = binder.getInputDecode();
            FlyDeliverActivity.setKeystokeInput(activity, inputDecode.getKeystokeInput());
            // notify must run while the lock is held, which the synchronized block provides.
            FlyDeliverActivity.getLock(activity).notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        FlyDeliverActivity.setKeystokeInput(activity, null);
    }

}
