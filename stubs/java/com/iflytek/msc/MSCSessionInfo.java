// Stand-in for the speech SDK's com.iflytek.msc.MSCSessionInfo; not the real SDK.
package com.iflytek.msc;

/**
 * Out-parameters of the MSC calls: error codes and statuses that the last call left here.
 */
public class MSCSessionInfo {
	int qisrErrCode;
	int qisrRsltStatus;
	int qisrRecogStatus;
	char[] qisrParamValue;
	int qmspErrCode;
	int qhcrErrCode;

	public int getQisrErrCode() {
		return qisrErrCode;
	}

	public int getQisrRsltStatus() {
		return qisrRsltStatus;
	}

	/**
	 * 0 when a result is ready to fetch.
	 */
	public int getQisrRecogStatus() {
		return qisrRecogStatus;
	}

	public char[] getQisrParamValue() {
		return qisrParamValue;
	}

	/**
	 * The buffer QISRGetParam writes the value into.
	 */
	public void setQisrParamValue(char[] value) {
		qisrParamValue = value;
	}

	public int getQmspErrCode() {
		return qmspErrCode;
	}

	public int getQhcrErrCode() {
		return qhcrErrCode;
	}
}
