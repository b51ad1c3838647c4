// Stand-in for the speech SDK's com.iflytek.msc.MSCSessionInfo; not the real SDK: the plain holder
// of the out-values that the stand-in MSC leaves.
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
	 * 0 when a result is ready to fetch, 2 while none is, 5 once the audio ended and all were.
	 */
	public int getQisrRecogStatus() {
		return qisrRecogStatus;
	}

	public char[] getQisrParamValue() {
		return qisrParamValue;
	}

	/**
	 * The buffer for QISRGetParam's value; the stand-in puts a new one of the value's length.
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
