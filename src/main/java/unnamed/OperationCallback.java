/*
 * Receives an operation type, a message type and the matching OperationInfo.
 */
package unnamed;

import com.iflytek.business.operation.interfaces.OperationInfo;

public interface OperationCallback {
    void onOperation(int opType, int msgType, OperationInfo info);
}
