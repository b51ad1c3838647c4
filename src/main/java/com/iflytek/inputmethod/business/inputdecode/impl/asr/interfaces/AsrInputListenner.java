/*
 * Receives engine events: errors as integer codes, recording start, speech end, volume changes,
 * and results as either keyword candidates or dictation segments.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces;

import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.AsrResult;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.SmsResult;

public interface AsrInputListenner {
	void onError(int errorcode);
	void onStartRecord();
	void onSpeechEnd();
	void onVolumeChanged(int volume);
	void onAsrResult(AsrResult result);
	void onSmsResult(SmsResult result);
}
