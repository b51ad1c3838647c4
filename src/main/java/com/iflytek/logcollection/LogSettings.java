/*
 * Keeps one long per log type in a SharedPreferences file, keyed by the type as a string.
 * LogUploader stores the time of each alarm-triggered upload here and reads it back to compute the
 * next trigger time.
 */
package com.iflytek.logcollection;

import android.content.Context;

import com.iflytek.util.system.BaseSettings;
import com.iflytek.util.system.SharedPreferencesImpl;

import java.util.HashMap;

/**
 * 日志设置类
 *
 */
public class LogSettings {

    private static final String LOG_FILE_NAME = "logsettings.xml";

    private BaseSettings mSettings;

    private HashMap mConfsMap;

    /**
     * 日志上传时间信息
     *
     * @param context
     */
    public LogSettings(Context context) {
        mSettings = new BaseSettings(context, new SharedPreferencesImpl(context, LOG_FILE_NAME));
        // The preferences are read here into mConfsMap and again after each save.
        mConfsMap = (HashMap) mSettings.getAllSharePrefs();
    }

    /**
     * Returns 0 when nothing is stored or the key is absent. A value under that key that is not a
     * Long would fail the cast with ClassCastException.
     */
    public long getLogSettingValue(int id){
        long value = 0;
        if (null == mConfsMap || mConfsMap.isEmpty()) {
            value = 0;
        } else {
            Long stored = (Long) mConfsMap.get(String.valueOf(id));
            value = null == stored ? 0 : stored;
        }
        return value;
    }

    public void setLogSettingValue(int id, long value){
        mSettings.saveLongConf(String.valueOf(id), value, true);
        mConfsMap = (HashMap) mSettings.getAllSharePrefs();
    }
}
