// Stand-in for the speech SDK's com.iflytek.msc.MSC; not the real SDK.
package com.iflytek.msc;

/**
 * The SDK's entry points for speech recognition (QISR), user data upload (QMSP) and cloud
 * handwriting (QHCR). This stand-in keeps sessions and answers with plain values: every call
 * succeeds, audio and points are accepted, and results are empty (speech: "result over" with no
 * text once the last audio was written; handwriting: no result).
 */
public class MSC {
	private static int sessionCount = 0;

	/** Sessions whose last audio (status 4) was written. */
	private static final java.util.Set<String> ended = new java.util.HashSet<String>();

	private static synchronized char[] newSession(String kind) {
		sessionCount++;
		return (kind + sessionCount).toCharArray();
	}

	public static void DebugLog(boolean enable) {
	}

	public static int QISRInit(byte[] params) {
		return 0;
	}

	public static int QISRFini() {
		return 0;
	}

	public static char[] QISRSessionBegin(byte[] grammar, byte[] params, MSCSessionInfo info) {
		info.qisrErrCode = 0;
		info.qisrRecogStatus = 1;
		return newSession("isr");
	}

	/**
	 * status 2 continues the audio, 4 marks its end.
	 */
	public static int QISRAudioWrite(char[] sessionId, byte[] data, int length, int status, MSCSessionInfo info) {
		info.qisrErrCode = 0;
		info.qisrRecogStatus = 1;
		if (status == 4) {
			synchronized (ended) {
				ended.add(String.valueOf(sessionId));
			}
		}
		return 0;
	}

	/**
	 * No text: result status 5 (over) after the last audio, else 2 (none yet).
	 */
	public static byte[] QISRGetResult(char[] sessionId, MSCSessionInfo info) {
		info.qisrErrCode = 0;
		synchronized (ended) {
			info.qisrRsltStatus = ended.contains(String.valueOf(sessionId)) ? 5 : 2;
		}
		return null;
	}

	/**
	 * Writes "0" into the value buffer (traffic counts).
	 */
	public static int QISRGetParam(char[] sessionId, byte[] paramName, MSCSessionInfo info) {
		info.qisrParamValue = "0".toCharArray();
		return 0;
	}

	public static int QISRSessionEnd(char[] sessionId, byte[] hints) {
		synchronized (ended) {
			ended.remove(String.valueOf(sessionId));
		}
		return 0;
	}

	public static int QMSPLogin(byte[] username, byte[] password, byte[] params) {
		return 0;
	}

	public static int QMSPLogOut() {
		return 0;
	}

	public static byte[] QMSPUploadData(byte[] name, byte[] data, int length, byte[] params, MSCSessionInfo info) {
		info.qmspErrCode = 0;
		return new byte[0];
	}

	public static int QHCRInit(byte[] params) {
		return 0;
	}

	public static int QHCRFini() {
		return 0;
	}

	public static char[] QHCRSessionBegin(byte[] params, MSCSessionInfo info) {
		info.qhcrErrCode = 0;
		return newSession("hcr");
	}

	public static int QHCRDataWrite(char[] sessionId, byte[] params, byte[] points, int length, int flags) {
		return 0;
	}

	/**
	 * No cloud result.
	 */
	public static byte[] QHCRGetResult(char[] sessionId, byte[] params, MSCSessionInfo info) {
		info.qhcrErrCode = 0;
		return null;
	}

	public static int QHCRSessionEnd(char[] sessionId, byte[] hints) {
		return 0;
	}
}
