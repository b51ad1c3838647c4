/*
 * Supplies the speech, handwriting and keystroke callbacks separately. An owner can enable any
 * subset of decoders by returning null for the rest.
 */
package com.iflytek.inputmethod.business.inputdecode.interfaces;

import com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces.AsrCallback;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrCallback;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeCallback;

/**
 * 解码模块的回调接口，为每种解码提供各自的回调；返回null则不创建该解码
 */
public interface InputCallback {

	AsrCallback getAsrCallback();

	HcrCallback getHcrCallback();

	KeystokeCallback getKeystokeCallback();
}
