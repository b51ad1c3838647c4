/*
 * Connects an operation manager to a caller-supplied listener. The constructor builds the manager
 * through the factory and passes it two things: this controller as the result listener, and a
 * BlcHttpContext that reads host and credentials from the stored environment. By default each
 * result reaching onResult is posted as message 1 to a MessageHandler, which calls the listener on
 * the handler's thread. With posting turned off, the listener is called directly on the reporting
 * thread.
 */
package com.iflytek.business.operation;

import android.content.Context;
import android.os.Handler;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.operation.factory.OperationManagerFactory;
import com.iflytek.business.operation.interfaces.OnBlcHandleListener;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.business.operation.listener.OnOperationResultListener;
import com.iflytek.util.system.BaseEnvironment;

/**
 * 业务操作控制器，将操作结果分发给监听器
 * 
 */
public class BlcController implements OnOperationResultListener
{
    /**
     * Package-visible so that BlcHttpContext and MessageHandler can read the environment and the
     * listener directly.
     */
    BaseEnvironment environment;
    OnBlcHandleListener listener;
    private OperationManager operationManager;
    private boolean postToUiThread = true;
    /**
     * Created during field initialisation, so it binds to the looper of the thread that constructs
     * the controller; that thread needs a looper.
     */
    private Handler handler = new MessageHandler(this);

    /**
     * 初始化
     */
    public BlcController(Context context, BaseEnvironment env, AppConfig config, String downloadFromID)
    {
        // Assigned before the manager is built, so any host or credential lookup through the http
        // context finds it set.
        environment = env;
        operationManager = OperationManagerFactory.newInstance(this, new BlcHttpContext(this, context), config,
                downloadFromID);
    }

    /**
     * 取消
     */
    public void cancel(long token)
    {
        operationManager.cancel(token);
    }

    /**
     * 获得操作管理器
     * 
     * @return 操作管理器
     */
    public OperationManager getUserManager()
    {
        return operationManager;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.iflytek.business.operation.listener.OnOperationResultListener#
     * onResult(int, com.iflytek.business.operation.interfaces.OperationInfo,
     * long, int)
     */
    @Override
    public void onResult(int operationId, OperationInfo operationInfo, long token, int status)
    {
        if (postToUiThread)
        {
            // arg1 carries the status and arg2 the operation id, the order MessageHandler reads
            // them back in; the token is not forwarded.
            handler.obtainMessage(1, status, operationId, operationInfo).sendToTarget();
        }
        else if (listener != null)
        {
            // With no listener set, the result is dropped.
            listener.onBlcHandle(status, operationId, operationInfo);
        }
    }

    /**
     * 设置操作完成监听器
     * 
     * @param listener
     *            监听器
     */
    public void setBlcHandleListener(OnBlcHandleListener listener)
    {
        this.listener = listener;
    }

    /**
     * Only affects results reported after the change; messages already queued are still delivered
     * through the handler.
     */
    public void setPostToUiThread(boolean postToUiThread)
    {
        this.postToUiThread = postToUiThread;
    }

}
