/*
 * Hands the decoder's engines their callbacks for speech, handwriting and keystroke decoding. Each
 * call builds a new callback holding this object, so the callback can reach the owning service.
 */
package unnamed;

import com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces.AsrCallback;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrCallback;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeCallback;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputCallback;
import com.iflytek.inputmethod.process.ImDecoderService;

public class DecoderCallbacks implements InputCallback {
    /**
     * Each callback uses this to get the service's environment, resources and files.
     */
    final ImDecoderService service;

    public DecoderCallbacks(ImDecoderService imDecoderService) {
        service = imDecoderService;
    }

    @Override
    public AsrCallback getAsrCallback() {
        return new AsrCallbackImpl(this);
    }

    @Override
    public HcrCallback getHcrCallback() {
        return new HcrCallbackImpl(this);
    }

    @Override
    public KeystokeCallback getKeystokeCallback() {
        return new KeystokeCallbackImpl(this);
    }

}
