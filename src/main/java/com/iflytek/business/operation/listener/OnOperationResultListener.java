package com.iflytek.business.operation.listener;

import com.iflytek.business.operation.interfaces.OperationInfo;

/**
 * 业务请求结果监听器
 */
public interface OnOperationResultListener {
    /**
     * @param errorCode 0表示成功，其余为错误码
     * @param info      结果信息，失败时为null
     * @param requestId 请求id
     * @param type      操作类型
     */
    public void onResult(int errorCode, OperationInfo info, long requestId, int type);
}
