/*
 * Contract for fetching run configuration into a BlcListener, reacting to network changes,
 * collecting IME statistics and voice use or error logs, saving, loading and uploading them, and
 * exposing session ids.
 */
package com.iflytek.business.operation.interfaces;

import com.iflytek.business.operation.entity.CallLog;
import com.iflytek.business.operation.entity.StatisticsLog;

public interface BlcManager {
    void getRunConfig(BlcListener listener);
    void networkConnectionChanged();
    StatisticsLog getIMEStatistics();
    boolean uploadStatisticsLog();
    void addVoiceUseLog(CallLog callLog);
    void addVoiceErrorLog(int errorCode, String errorMsg);
    void saveLog();
    void loadLog();
    String getSid();
    String getLoginSid();
}
