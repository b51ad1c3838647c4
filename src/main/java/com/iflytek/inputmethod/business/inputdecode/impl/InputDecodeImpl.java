/*
 * Holds one shared object that creates the Keystoke, Hcr and Asr inputs and hands them out. The
 * first getInstance call reads the three callbacks from the given InputCallback. It creates only
 * those inputs whose callback is non-null, and the getters return what was stored, which may be
 * null. Later getInstance calls return the same object and ignore their arguments until release
 * clears the shared reference.
 */
package com.iflytek.inputmethod.business.inputdecode.impl;

import android.content.Context;

import com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces.AsrCallback;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces.AsrInput;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.recognize.AsrInputImpl;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrCallback;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrInput;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.session.HcrInputManager;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeCallback;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.smartengine.KeystokeInputImpl;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputCallback;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.util.log.Logging;

/**
 * 解码模块的入口
 */
public class InputDecodeImpl implements InputDecode {
    private static final String TAG = InputDecodeImpl.class.getSimpleName();

    /**
     * Stays null until the first getInstance call, and becomes null again after release.
     */
    private static InputDecodeImpl instance = null;

    private AsrInput asrInput = null;
    private KeystokeInput keystokeInput = null;
    private HcrInput hcrInput = null;

    /**
     * The callback must be non-null because it is read right away. Each input field stays null
     * when its own callback is absent.
     */
    private InputDecodeImpl(Context context, InputCallback callback) {
        KeystokeCallback keystokeCallback = callback.getKeystokeCallback();
        if (keystokeCallback != null)
            keystokeInput = KeystokeInputImpl.getInstance(context, keystokeCallback);

        HcrCallback hcrCallback = callback.getHcrCallback();
        if (hcrCallback != null)
            hcrInput = HcrInputManager.getInstance(hcrCallback);

        AsrCallback asrCallback = callback.getAsrCallback();
        if (asrCallback != null)
            asrInput = AsrInputImpl.getInstance(context, asrCallback);
    }

    /**
     * 返回单例对象
     */
    public static InputDecodeImpl getInstance(Context context, InputCallback callback) {
        // Context and callback matter only on the call that creates the object; later calls return
        // it unchanged.
        if (instance == null) {
            Logging.d(TAG, "onCreate service__1.2__ new InputDecodeImpl ");
            instance = new InputDecodeImpl(context, callback);
        }
        return instance;
    }

    @Override
    public AsrInput getAsrInput() {
        return asrInput;
    }

    @Override
    public HcrInput getHcrInput() {
        return hcrInput;
    }

    @Override
    public KeystokeInput getKeystokeInput() {
        return keystokeInput;
    }

    @Override
    public void release() {
        // Only drops the shared reference, so the next getInstance builds a new object. The inputs
        // held by the old object are not touched here.
        if (instance != null) {
            instance = null;
        }
    }
}
