package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.inputmethod.FlyIME;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;

/**
 * FlyIME's binding to ImDecoderService: hands the service's decoder to the IME, its ImeController
 * and its OperationCoordinator on connect, and drops it on disconnect.
 */
public class FlyServiceConnection implements ServiceConnection {

    final FlyIME ime;

    private FlyServiceConnection(FlyIME ime) {
        this.ime = ime;
    }

    // The second parameter is not used.
    public FlyServiceConnection(FlyIME ime, Object unused) {
        this(ime);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be the in-process DecoderBinder.
        DecoderBinder binder = (DecoderBinder) service;
        FlyIME.setCandidateController(ime, binder);
        InputDecode inputDecode = binder.getInputDecode();
        FlyIME.setInputDecoder(ime, inputDecode);
        ImeController controller = FlyIME.getImeController(ime);
        if (controller != null) {
            controller.setInputDecode(inputDecode);
        }
        // Contact sync works through the bound service from now on.
        OperationCoordinator logger = FlyIME.getLogger(ime);
        if (logger != null) {
            logger.attach(binder, ime);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        FlyIME.setInputDecoder(ime, null);
    }
}
