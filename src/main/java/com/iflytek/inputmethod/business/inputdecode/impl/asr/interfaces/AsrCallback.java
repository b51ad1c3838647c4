/*
 * Declares what the recognition code needs from its host: app configuration, a BlcManager, a
 * stored contact grammar ID, the VAD tail setting, the language, and usage statistics for traffic
 * and time.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.operation.interfaces.BlcManager;

public interface AsrCallback {
	AppConfig getAppConfig();
//获得blcManager
	BlcManager getBlcManager();
// 获取通讯簿id
	String getContactGrammarID();
// 记录通讯簿id
	void saveContactGrammarID(String grammarid);
//获得缺损尾参数
	int getVadSpeechTailParam();
//获得当前应用的语种
	int getLanguage();
//统计更新
	void setLastTrafficFlow(int uploadFlow, int downFlow);
	void setLastUsedTime(int time);
	void setLastUsedBeginTime();
}
