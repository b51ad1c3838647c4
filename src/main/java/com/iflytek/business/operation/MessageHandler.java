/*
 * Runs on the looper it was bound to when BlcController created it and turns message 1 back into a
 * listener call: arg1 is the status, arg2 the operation id and obj the OperationInfo. Other
 * message codes are ignored. The listener is looked up when the message is handled, not when it
 * was posted.
 */
package com.iflytek.business.operation;

import android.os.Handler;
import android.os.Message;

import com.iflytek.business.operation.interfaces.OperationInfo;

/**
 * 消息循环处理器
 * 
 */
final class MessageHandler extends Handler
{
    /**
     * 父类对象
     */
    private BlcController controller;

    /**
     * 构造方法
     * 
     * @param controller
     *            父类对象
     */
    MessageHandler(BlcController controller)
    {
        this.controller = controller;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1:
            if (null != controller.listener)
            {
                controller.listener.onBlcHandle(msg.arg1, msg.arg2, (OperationInfo) msg.obj);
            }
            
            break;
        }
    }
}
