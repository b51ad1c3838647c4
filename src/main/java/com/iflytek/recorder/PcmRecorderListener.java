package com.iflytek.recorder;

/**
 * Events of a PcmRecorder, called on its reading thread.
 */
public interface PcmRecorderListener {
	void onRecordStarted();

	/**
	 * One chunk of 16-bit mono PCM, exactly as many bytes as were read.
	 */
	void onRecordData(byte[] data);

	void onRecordError();
}
