/*
 * Holds one protocol parameter as a public name and value, along with the parameter set it belongs
 * to.
 */
package com.iflytek.business.operation.impl;

/**
 * 协议参数的名称/值对
 */
final class NameValueParam {
	private ProtocolParams params;
	public String name;
	public String value;

	public NameValueParam(ProtocolParams params, String name, String value) {
		this.params = params;
		this.name = name;
		this.value = value;
	}
}
