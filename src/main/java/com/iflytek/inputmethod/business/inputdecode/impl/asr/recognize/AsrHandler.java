/*
 * Delivers speech events on the thread that created the handler, keyed by message code. The codes
 * cover errors, speech end, volume, grammar IDs, results, engine re-init and uninit, and delayed
 * wake-lock release. Other threads post these codes, and this handler turns each one into a
 * listener call or an owner action.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.recognize;

import android.os.Handler;
import android.os.Message;

import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.AsrResult;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.SmsResult;
import com.iflytek.util.log.Logging;

/**
 * @ClassName: AsrHandler
 * @Description: Asr处理类
 * 继承自Handler
 */
final class AsrHandler extends Handler {
	private AsrInputImpl owner;
    
    /**
     * @Title: AsrHandler
     * @Description: AsrHandler构造函数
     * @param owner 引用
     */
	AsrHandler(AsrInputImpl owner) {
		super();
		this.owner = owner;
	}

	/**
	 * @param msg
	 * @Title: handleMessage
	 * @Description: 事件消息处理
	 */
	@Override
	public final void handleMessage(Message msg) {
		// Once releaseAsrEngine has cleared the shared instance, any message still in the queue is
		// dropped.
		if (AsrInputImpl.instance == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			if (Logging.isDebugLogging()) {
				Logging.i(AsrInputImpl.TAG, "handleMessage MSG_ERROR");
			}
			// 日志收集
			int errorCode = (Integer) msg.obj;
			// The detail comes from the owner's own message first and from the engine second. The
			// error is logged only when one of them gives text.
			String errDetail = owner.errorMessage;
			if (errDetail == null && owner.recognizer != null) {
				errDetail = owner.recognizer.getErrDetail();
			}
			if (errDetail != null) {
				owner.blcManager.addVoiceErrorLog(errorCode, errDetail);
			}
			// 错误回调
			if (owner.listener != null) {
				owner.listener.onError(errorCode);
			}
			break;

		case 2:
			if (owner.listener != null) {
				owner.listener.onSpeechEnd();
			}
			break;

		case 3:
			if (owner.listener != null) {
				int volume = (Integer) msg.obj;
				owner.listener.onVolumeChanged(volume);
			}
			break;
		case 5:
			if (owner.listener != null) {
				AsrResult result = (AsrResult) msg.obj;
				owner.listener.onAsrResult(result);
			}
			break;
		case 6:
			SmsResult mscR = (SmsResult) msg.obj;
			if (owner.listener != null) {
				owner.listener.onSmsResult(mscR);
			}
			break;
		case 7:
			if (Logging.isDebugLogging()) {
				Logging.i(AsrInputImpl.TAG, "msg reinit engine");
			}
			// Re-initializes with the engine type and sample rate saved by the last
			// initSpeechRecognize call.
			owner.initSpeechRecognize(owner.engineType, owner.sampleRate);
			break;
		case 8:
			if (Logging.isDebugLogging()) {
				Logging.i(AsrInputImpl.TAG, "msg uninit engine");
			}
			if (owner.recognizer != null) {
				owner.recognizer.uninitialize();
			}
			break;
		case 4:
			String grammarID = (String) msg.obj;
			// The grammar ID from the engine is handed to the callback to be stored.
			owner.callback.saveContactGrammarID(grammarID);
			break;
		case 9:
			// 释放锁
			owner.releaseLock(0);
			break;
		default:
			break;
		}	
	}
}
