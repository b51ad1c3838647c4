package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.business.operation.interfaces.OperationInfo;

/**
 * Forwards what == 1 messages to the helper; all other codes are ignored.
 */
class MessageHandler
  extends Handler
{
  final OperationHelper helper;
  
  MessageHandler(OperationHelper paramOperationHelper)
  {
    // The no-argument Handler constructor binds to the creating thread's Looper, so that thread
    // must have one.
    helper = paramOperationHelper;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1: 
      {
        int i = paramMessage.arg1;
        int j = paramMessage.arg2;
        // obj must be an OperationInfo or null, otherwise the cast throws.
        OperationInfo localOperationInfo = (OperationInfo)paramMessage.obj;
        helper.dispatchResult(i, j, localOperationInfo);
        break;
      }
    default: 
      break;
    }
  }
}
