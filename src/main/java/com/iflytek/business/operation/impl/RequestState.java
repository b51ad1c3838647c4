/*
 * Pairs a sent HTTP request with the DES key that onResult later uses to decrypt its reply.
 */
package com.iflytek.business.operation.impl;

import com.iflytek.http.interfaces.HttpSimpleRequest;

/**
 * 待响应的请求及其解密密钥
 */
final class RequestState {
	HttpSimpleRequest request;
	byte[] key;

	private UserManager manager;

	RequestState(UserManager manager) {
		this.manager = manager;
	}
}
