/*
 * Bundles three input back ends, HcrInput, AsrInput and KeystokeInput, behind one accessor each,
 * plus a single release() call for the whole decoder.
 */
package com.iflytek.inputmethod.business.inputdecode.interfaces;

import com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces.AsrInput;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrInput;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;

/**
 * 输入解码的接口
 * 
 */
public interface InputDecode {

	/**
	 * 释放资源
	 */
	void release();

	HcrInput getHcrInput();
	AsrInput getAsrInput();
	KeystokeInput getKeystokeInput();

}
