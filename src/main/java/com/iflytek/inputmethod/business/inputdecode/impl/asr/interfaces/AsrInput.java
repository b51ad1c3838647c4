/*
 * Declares the speech input engine's lifecycle: set a listener, initialize with engine type and
 * VAD tail, start, stop or abort recognition, upload contact and user vocabulary data, and
 * release.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces;

import com.iflytek.business.speech.msc.impl.MscType;

public interface AsrInput {
	void setListener(AsrInputListenner listenner);//设置监听器
	//初始化引擎
	void initSpeechRecognize(int engType , int vadtailparam);
	//启动录音并开始识别
	void startSpeechRecognize(MscType type);
	//结束录音，提取录音结果
	void stopSpeechRecognize();
	//取消引擎结果，不进行处理
	void abortSpeechRecognize();
	//释放语音引擎
	void releaseAsrEngine();
	// 上传联系人
	boolean uploadContact(String[] segments);
	
	/**
	 * 上传词库设置
	 */
	boolean uploadUserWord(String sceneType, String[] userSegments);
	
	void releaseLock(int lockId);
}
