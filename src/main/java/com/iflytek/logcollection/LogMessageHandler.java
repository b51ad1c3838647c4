package com.iflytek.logcollection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.logcollection.factory.LogCollectionFactory;

/**
 * Handler on IFlyLogger's background looper that dispatches each message by the high nibble of
 * what. Group 2 (collect) goes back to IFlyLogger.handleMsgCollectLogWork. Group 3 (save) asks the
 * collector for arg1's log type to save to the database.
 */
final class LogMessageHandler extends Handler {

    private IFlyLogger logger;

    public LogMessageHandler(IFlyLogger logUtility, Looper looper) {
        super(looper);
        logger = logUtility;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch ((msg.what & LogConstants.MSG_MASK_HIGH) >> 4) {
            case 2:
                logger.handleMsgCollectLogWork(msg);
                break;
            case 3:
                int logType = msg.arg1;
                LogCollectionFactory.getLogCollection(logType).saveLogToDataBase(logType);
                break;
            default:
                break;
        }


    }
}
