/*
 * Connects ClassifiedDictActivity to the decoder service. On connect it takes the KeystokeInput
 * from the service binder, stores it on the activity and then signals that it is ready. On
 * disconnect it clears the stored input.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.inputmethod.setting.lexicon.ClassifiedDictActivity;

public class KeystokeServiceConnection implements ServiceConnection {

	final ClassifiedDictActivity activity;

	private KeystokeServiceConnection(ClassifiedDictActivity activity) {
		this.activity = activity;
	}

	public KeystokeServiceConnection(ClassifiedDictActivity activity,
			ClassDictActionListener listener) {
		this(activity);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// This cast succeeds only when the service hands back its DecoderBinder object itself, as
		// a service in the same process does.
		DecoderBinder binder = (DecoderBinder) service;
		InputDecode decode = binder.getInputDecode();

		KeystokeInput keystokeInput = decode.getKeystokeInput();
		// The input is stored before onKeystokeInputReady runs, so the ready handler can already
		// read it.
		ClassifiedDictActivity.setKeystokeInput(activity, keystokeInput);

		ClassifiedDictActivity.onKeystokeInputReady(activity);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		ClassifiedDictActivity.setKeystokeInput(activity, (KeystokeInput)null);
	}

}
