/*
 * Hands out the decode module by delegating to InputDecodeImpl.getInstance with the caller's
 * context and callback.
 */
package com.iflytek.inputmethod.business.inputdecode.factory;

import android.content.Context;

import com.iflytek.inputmethod.business.inputdecode.impl.InputDecodeImpl;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputCallback;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;

/**
 * 创建解码模块
 */
public class InputDecodeFactory {

	/**
	 * Whether repeated calls share one instance is decided by InputDecodeImpl.getInstance, not
	 * here.
	 */
	public static InputDecode getInputDecodeInstance(Context context, InputCallback callback) {
		return InputDecodeImpl.getInstance(context, callback);
	}
}
