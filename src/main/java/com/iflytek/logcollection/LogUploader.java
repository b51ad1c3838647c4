/*
 * Uploads collected logs per type through the OperationManager of a BlcController and reacts to
 * the results. An upload gathers LogConfig.getProcessLogUploadCnt() entries, taking them first
 * from LogPool memory and then from the database. It writes the memory entries to the database and
 * sends all gathered entries as strings. When the BLC callback reports success for a type, that
 * many newest database rows of the type are deleted. Alarm-driven uploads record their time in
 * LogSettings, and autoUpload uses that time to schedule the next alarm.
 */
package com.iflytek.logcollection;

import android.content.Context;

import com.iflytek.business.operation.BlcController;
import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.operation.entity.BasicInfo;
import com.iflytek.business.operation.entity.log.BaseLog;
import com.iflytek.business.operation.interfaces.OnBlcHandleListener;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.logcollection.entity.LogConfig;
import com.iflytek.logcollection.entity.LogDatabaseContent;
import com.iflytek.logcollection.impl.LogPool;
import com.iflytek.util.log.Logging;
import com.iflytek.util.system.BaseEnvironment;
import com.iflytek.util.system.CommonAlarmManager;
import com.iflytek.util.system.CommonAlarmManager.OnAlarmActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志上传类
 * 如果需要手动上传，使用BLC上传数据
 *
 */
public class LogUploader implements OnBlcHandleListener, OnAlarmActionListener {
    private static final String TAG = LogUploader.class.getSimpleName();
    public static final String ACTION_LOG_UPLOAD = "ACTION_LOG_UPLOAD";
    private static LogUploader mInstance = null;

    private CommonAlarmManager mAlarmManager;
    //管理器
    private OperationManager mOperationManager;
    private LogSettings mLogSettings;

    /**
     * The BlcController registers this object as its listener, so upload results arrive in
     * onBlcHandle. The log URL is set on the OperationManager before any upload.
     */
    private LogUploader(Context context, BaseEnvironment baseinfo, AppConfig config, String appKey, String LogUrl) {
        mAlarmManager = new CommonAlarmManager(context, ACTION_LOG_UPLOAD, this);

        mLogSettings = new LogSettings(context);

        BlcController blcController = new BlcController(context, baseinfo, config, appKey);// 用户管理
        blcController.setBlcHandleListener(this);
        mOperationManager = blcController.getUserManager();

        mOperationManager.setLogUrl(LogUrl);
    }

    public static LogUploader getInstance() {
        return mInstance;
    }

    /**
     * Only the first call builds the uploader; later calls ignore their arguments.
     */
    public static void newInstance(Context context, BaseEnvironment baseinfo, AppConfig config, String appKey, String LogUrl) {
        if (null == mInstance) {

            mInstance = new LogUploader(context, baseinfo, config, appKey, LogUrl);
        }
    }

    private void autoUpload(int type) {

        // Alarms are keyed by the type as a string, and this check prevents a second registration
        // for a type that already has one. The trigger time is derived from the last upload time
        // stored for the type, or 0 if none is stored. A result of -1 skips registration.
        if (!mAlarmManager.isAlarmRegister(String.valueOf(type))) {
            long triggerAt  = CommonAlarmManager.getRandomTriggerTimeByOneDay(mLogSettings.getLogSettingValue(type));
            if (triggerAt != -1) {
                mAlarmManager.registerAlarm(String.valueOf(type), triggerAt);
            }
        }
    }

    private void uploadByBlc(int type) {
        if (Logging.isDebugLogging()) {
            Logging.i(TAG, new StringBuilder("upload log|type: ").append(type).toString());
        }

        handleUploadLog(type, LogConfig.getProcessLogUploadCnt());

    }

    /**
     * 处理上传日志消息
     *
     * @param type       上传日志对应的消息类型
     * @param processCnt 日志上传条数
     */
    private void handleUploadLog(int type, int processCnt) {

        // Worked example with processCnt 5. If memory returns at least 5 entries, they are written
        // to the database and uploaded. If it returns 3, leftCnt is 2 and the 2 newest database
        // rows are fetched; only when both exist are the memory entries written to the database
        // and all 5 strings uploaded together. With too few database rows, or a null memory list,
        // nothing is written or uploaded.
        List memoryLog = LogPool.getInstance().getMemoryLogLatestByCnt(type, processCnt);
        ArrayList<String> result = new ArrayList<String>();
        List list = null;
        if (null != memoryLog) {
            int len = memoryLog.size();
            if (len >= processCnt) {
                // Memory entries are stored before the upload is sent. onBlcHandle later deletes
                // database rows of this type when the upload succeeds.
                LogPool.getInstance().writeLogToDataBase(type, memoryLog);
                list = baseLogToString(memoryLog);
                processUpload(type, list);
            } else {
                int leftCnt = processCnt - len;
                list = LogPool.getInstance().getDataBaseLogLatestByCnt(type, leftCnt);
                if (null != list && list.size() >= leftCnt) {
                    result.addAll(baseLogToString(memoryLog));
                    result.addAll(databaseContentToString(list));
                    moveMemoryToDataBase(type, memoryLog);
                    processUpload(type, result);
                }
            }
        }
    }

    /**
     * 内存日志转化为String类型日志
     *
     * @param list
     * @return
     */
    private List baseLogToString(List list) {
        // Memory entries are uploaded as BaseLog.toString(), while database entries use their
        // stored key_value string.
        int size = list.size();
        List<String> tmpList = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            BaseLog baseLog = (BaseLog) list.get(i);
            String str = baseLog.toString();
            tmpList.add(str);
        }
        return tmpList;
    }

    /**
     * 数据库日志转化为String类型日志
     *
     * @param list
     * @return
     */
    private List databaseContentToString(List list) {
        int size = list.size();
        List<String> tmpList = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            LogDatabaseContent baseLog = (LogDatabaseContent) list.get(i);
            String str = baseLog.getLogValue();
            tmpList.add(str);
        }
        return tmpList;
    }

    /**
     * 根据日志类型上传日志数据
     *
     * @param type   用户指定的日志上传类型
     * @param object 要上传的日志数据
     */
    private void processUpload(int type, List object) {
        // Only the three types with an OperationManager upload call are sent; any other type,
        // EXCEPTION_LOG included, stops here. The cast to ArrayList holds because both conversion
        // helpers build ArrayLists.
        switch (type) {
            case LogConstants.USER_STATICTICS_LOG:
                mOperationManager.uploadNewStatisticsLog((ArrayList) object);


                break;
            case LogConstants.VOICE_USE_LOG:
                mOperationManager.uploadAsrUseLog((ArrayList) object);


                break;
            case LogConstants.VOICE_ERROR_LOG:
                mOperationManager.uploadAsrErrorLog((ArrayList) object);
                break;
            default:
                break;

        }


    }

    /**
     * 日志放入数据库
     *
     * @param type
     * @param object
     */
    private void moveMemoryToDataBase(int type, List object) {
        LogPool.getInstance().writeLogToDataBase(type, object);
    }

    @Override
    public void onAlramAction(String taskId) {
        // taskId is the log type that autoUpload registered, and Integer.valueOf throws
        // NumberFormatException on any other id. The time is saved before the upload starts, so it
        // is recorded even when the upload later fails.
        mLogSettings.setLogSettingValue(Integer.valueOf(taskId), System.currentTimeMillis());
        uploadByBlc(Integer.valueOf(taskId));
    }

    @Override
    public void onBlcHandle(int operationType, int errorCode, OperationInfo operationInfo) {
        if (Logging.isDebugLogging()) {
            Logging.i(TAG, "requestType = " + operationType + ", errorCode = " + errorCode);
        }
        // A non-zero error code or missing info returns here without deleting anything, so the
        // rows stay for a later upload.
        if (errorCode != 0) {
            return;
        }
        if (operationInfo == null) {
            return;
        }

        // Operation types 10, 12 and 11 map to USER_STATICTICS_LOG (1), VOICE_USE_LOG (2) and
        // VOICE_ERROR_LOG (4), the same three types that processUpload sends.
        switch (operationType) {
            case 10: // 统计日志上传结果
                BasicInfo basicInfo = (BasicInfo) operationInfo;
                if (basicInfo.isSuccessful()) {
                    LogPool.getInstance().deleteLatestDatabaseLogByCnt(LogConstants.USER_STATICTICS_LOG, LogConfig.getProcessLogUploadCnt());
                }
                break;
            case 12: // 语音使用日志上传结果
                basicInfo = (BasicInfo) operationInfo;
                if (basicInfo.isSuccessful()) {
                    LogPool.getInstance().deleteLatestDatabaseLogByCnt(LogConstants.VOICE_USE_LOG, LogConfig.getProcessLogUploadCnt());

                }
                break;
            case 11: // 语音错误日志上传结果
                basicInfo = (BasicInfo) operationInfo;
                if (basicInfo.isSuccessful()) {
                    LogPool.getInstance().deleteLatestDatabaseLogByCnt(LogConstants.VOICE_ERROR_LOG, LogConfig.getProcessLogUploadCnt());

                }
                break;
            default:
                break;
        }

    }

    /**
     * @param type
     * @return
     */
    public boolean upload(int type) {
        // Returns true whether or not LogConfig asks for this type. The upload result arrives
        // later through onBlcHandle.
        if (!(LogConfig.isNeedUpload(type))) {
            return true;
        }

        uploadByBlc(type);
        return true;
    }

    /**
     * 删除内存队列中所有数据
     *
     * @param type 日志类型
     */
    public void deleteMemeryLogAll(int type) {

        // Clears, in place, the list that LogPool returns for this type. A null list from the pool
        // would throw NullPointerException.
        List memoryLog = LogPool.getInstance().getMemoryLog(type);
        memoryLog.clear();

    }

    public int deleteDataBaseLogAll(int type) {
        return LogPool.getInstance().deleteDataBaseLogAll(type);
    }

    /**
     * 删除数据库队列指定的数据
     *
     * @param type 日志类型
     * @param id   SQLite数据库中数据id值
     */
    public int deleteDataBaseLogById(int type, long id) {

        return LogPool.getInstance().deleteDataBaseLogById(type, id);

    }

    /**
     * 删除内存队列指定的数据
     *
     * @param type 日志类型
     * @param cnt  上传问题日志条数
     */
    public void deleteMemoryLog(int type, int cnt) {

        // Removes the last cnt entries, walking back from the end: with 5 entries and cnt 2 it
        // removes the items at indexes 4 and 3. cnt must not exceed the list size, or get throws
        // IndexOutOfBoundsException.
        List memoryLog = LogPool.getInstance().getMemoryLog(type);
        int listSize = memoryLog.size();
        BaseLog item = null;
        for (int i = 0; i < cnt; i++) {
            item = (BaseLog) memoryLog.get(listSize - i - 1);

            memoryLog.remove(item);
        }


    }
}
