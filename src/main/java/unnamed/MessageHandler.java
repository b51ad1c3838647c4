/*
 * Hands operation results to an OperationHelper on the thread whose Looper this Handler was
 * created with.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.business.operation.interfaces.OperationInfo;

class MessageHandler
  extends Handler
{
  final OperationHelper helper;
  
  MessageHandler(OperationHelper operationHelper)
  {
    helper = operationHelper;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    // Only what 1 is handled: arg1 is the operation type, arg2 is the error code, and obj must be
    // an OperationInfo. Other codes are ignored.
    case 1: 
      {
        int operationType = msg.arg1;
        int errorCode = msg.arg2;
        OperationInfo operationInfo = (OperationInfo)msg.obj;
        helper.dispatchResult(operationType, errorCode, operationInfo);
        break;
      }
    default: 
      break;
    }
  }
}
