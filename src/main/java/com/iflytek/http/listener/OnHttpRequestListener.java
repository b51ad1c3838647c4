package com.iflytek.http.listener;

import com.iflytek.http.interfaces.HttpSimpleRequest;

/**
 * Callbacks for one simple request. Every call passes the request it concerns.
 */
public interface OnHttpRequestListener {
	public void onResult(byte[] data, HttpSimpleRequest request);

	public void onError(int errorCode, HttpSimpleRequest request);
}
