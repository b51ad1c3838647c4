/*
 * Singleton entry point for log collection. newInstance builds the one instance together with the
 * log database, uploader, pool, config and uncaught-exception handler, and getInstance hands it
 * out afterwards. Each collect or save call only packs its arguments into a Message and posts it
 * to a background HandlerThread, so callers never block on collection or database work.
 * LogMessageHandler decodes the message group on that thread and calls back into
 * handleMsgCollectLogWork, which routes the value to the collector LogCollectionFactory returns
 * for the log type. One looper serves all messages, so they are processed one at a time in the
 * order they were posted.
 */
package com.iflytek.logcollection;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.logcollection.entity.LogConfig;
import com.iflytek.logcollection.factory.LogCollectionFactory;
import com.iflytek.logcollection.impl.ExceptionUncaughtHandler;
import com.iflytek.logcollection.impl.LogPool;
import com.iflytek.util.log.Logging;
import com.iflytek.util.system.BaseEnvironment;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 日志采集类。<br>
 * 首先需要调用newInstance启动服务，再可调用getInstance启动日志采集
 *
 */
public class IFlyLogger {

    private static final String TAG = IFlyLogger.class.getSimpleName();
    private static IFlyLogger mInstance = null;
    private LogMessageHandler mLogHandler;

    private static final int MSG_COLLECT_WORK = 2;
    private static final int MSG_SAVE_DATABASE_WORK = 3;

    /**
     * Starts a dedicated background-priority thread. The handler bound to its looper is where
     * every posted log message later runs.
     */
    private IFlyLogger(Context context, BaseEnvironment baseinfo, AppConfig config, String appKey, String LogUrl) {
        HandlerThread handlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

        mLogHandler = new LogMessageHandler(this, handlerThread.getLooper());
    }

    /**
     * 获取日志采集类。
     *
     * @return
     */
    public static IFlyLogger getInstance() {
        // Throws rather than returning null, so any use before newInstance fails at once with this
        // message.
        if (null == mInstance) {
            throw new NullPointerException("IFlyLogger must new instance when app onCreate");
        }
        return mInstance;
    }

    /**
     * 处理采集日志消息
     *
     * @param msg
     */
    final void handleMsgCollectLogWork(Message msg) {
        // Runs on the handler thread. arg1 carries the log type set by the collect overload that
        // posted the message, and msg.what selects how the value is read back.
        int logType = msg.arg1;
        // Map类型的日志消息中obj不是字符串
        String key = (msg.obj instanceof String) ? (String) msg.obj : null;
        long longValue;
        Bundle bundle = msg.getData();
        String stringValue;
        Map mapValue;

        switch (msg.what) {
            case LogConstants.MSG_COLLECT_LONG:
                // collect stores key both as msg.obj and as the Bundle key, so reading the Bundle
                // with it returns the value put there.
                longValue = bundle.getLong(key);
                LogCollectionFactory.getLogCollection(logType).collect(logType, key, longValue);
                break;
            case LogConstants.MSG_COLLECT_STRING:
                stringValue = bundle.getString(key);
                LogCollectionFactory.getLogCollection(logType).collect(logType, key, stringValue);
                break;
            case LogConstants.MSG_COLLECT_MAP:
                // Map messages carry the map itself in obj and put nothing in the Bundle.
                mapValue = (Map) msg.obj;
                LogCollectionFactory.getLogCollection(logType).collect(logType, mapValue);
                break;
            default:
                break;
        }
    }

    /**
     * 处理存储日志消息
     *
     * @param msg
     */
    private void handleMsgSaveDataBaseWork(Message msg) {
        int logType = msg.arg1;
        LogCollectionFactory.getLogCollection(logType).saveLogToDataBase(logType);
    }

    /**
     * 初始化日志采集、日志数据库、日志上传及异常捕获。
     *
     * @param context 程序上下文
     */
    public static void newInstance(Context context, BaseEnvironment baseinfo, AppConfig config, String appKey, String LogUrl) {
        // Only the first call does anything; later calls keep the first instance and ignore their
        // arguments. Each singleton gets the application context, so none of them holds on to an
        // Activity.
        if (null == mInstance) {
            mInstance = new IFlyLogger(context.getApplicationContext(), baseinfo, config, appKey, LogUrl);
            LogDatabase.newInstance(context.getApplicationContext());
            LogUploader.newInstance(context.getApplicationContext(), baseinfo, config, appKey, LogUrl);
            LogPool.newInstance();
            LogConfig.initLogConfig();
            ExceptionUncaughtHandler.getInstance().init(context.getApplicationContext(), config);

        }
    }

    /**
     * 采集单个数值型日志。
     *
     * @param logType 日志类型
     * @param key     要采集的数值日志的名字
     * @param value   要采集的数值日志的值
     */
    public void collect(int logType, String key, long value) {
        // Example: collect(USER_STATICTICS_LOG, "k", 5) posts what 0x22, arg1 1, obj "k" and a
        // Bundle {k=5}. LogMessageHandler sees group 2 and hands the message back to
        // handleMsgCollectLogWork.
        Message msg = Message.obtain();
        msg.what = LogConstants.MSG_COLLECT_LONG;
        msg.arg1 = logType;
        msg.obj = key;
        Bundle bundle = new Bundle();
        bundle.putLong(key, value);
        msg.setData(bundle);
        Logging.i(TAG, "key:" + key + "  value: " + value);
        mLogHandler.sendMessage(msg);

    }

    /**
     * 采集单个字符串型日志。
     *
     * @param logType 日志类型
     * @param key     要采集的字符串日志的名字,类型为字符串
     * @param value   要采集的字符串日志的值，类型为字符串
     */
    public void collect(int logType, String key, String value) {

        // Same layout as the long overload but with what MSG_COLLECT_STRING (0x24), and nothing is
        // written to the debug log.
        Message msg = Message.obtain();
        msg.what = LogConstants.MSG_COLLECT_STRING;
        msg.arg1 = logType;
        msg.obj = key;
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        msg.setData(bundle);
        mLogHandler.sendMessage(msg);

    }

    /**
     * 采集Map类型的日志。
     *
     * @param logType 日志类型
     * @param map     要采集的Map类型的日志，不能为null
     */
    public void collect(int logType, Map map) {
        // A null map is rejected here, on the caller's thread, before anything is posted.
        if (null == map) {
            throw new NullPointerException("map is not null");
        }
        Message msg = Message.obtain();
        msg.what = LogConstants.MSG_COLLECT_MAP;
        msg.arg1 = logType;
        msg.obj = map;
        mLogHandler.sendMessage(msg);
    }

    /**
     * 保存所有map中指定的log记录到数据库
     *
     * @return
     */
    public boolean saveAllLogToDataBase() {
        // Posts one save message per log type the pool reports, and each element is cast to
        // Integer. The result is true when at least one type was found and false for a null or
        // empty list. It does not reflect whether the individual sends were queued.
        List allLogType = LogPool.getInstance().getAllLogType();
        boolean flag = false;
        if (null != allLogType && 0 != allLogType.size()) {
            Iterator iterator = allLogType.iterator();
            while (iterator.hasNext()) {

                int next = (Integer) iterator.next();
                saveLogToDataBase(next);
            }
            flag = true;
        }
        return flag;
    }

    /**
     * 保存指定的log记录到数据库
     *
     * @param logType 要存储的日志类型 类型为int
     */
    public boolean saveLogToDataBase(int logType) {
        // LogMessageHandler reads 0x31 as group 3 and asks the collector for this type to save.
        // The result is Handler.sendMessage's, which is false when the looper no longer accepts
        // messages.
        Message msg = Message.obtain();
        msg.arg1 = logType;
        msg.what = LogConstants.MSG_SAVE_LOGDATABASE;
        return mLogHandler.sendMessage(msg);
    }
}
