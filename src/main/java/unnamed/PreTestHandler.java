/*
 * Runs PreTestManager's follow-up work on this handler's thread. Message 1 shows the version check
 * result, message 2 opens dialog type 7, and other message codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class PreTestHandler extends Handler
{
  final PreTestManager manager;

  PreTestHandler(PreTestManager manager)
  {
    this.manager = manager;
  }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
            case 1:
                manager.showUpdateResult();
                break;
            case 2:
                PreTestManager.requestDialog(manager, 7);
                break;
            default:
                break;
         }
    }
}
