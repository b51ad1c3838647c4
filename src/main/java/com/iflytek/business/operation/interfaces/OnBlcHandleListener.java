/*
 * Single callback reporting an operation code, its error code and an OperationInfo.
 */
package com.iflytek.business.operation.interfaces;

public interface OnBlcHandleListener {
    void onBlcHandle(int op, int errCode, OperationInfo info);
}
