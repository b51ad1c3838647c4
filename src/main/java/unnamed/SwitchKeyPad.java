/*
 * Menu area whose keys act as switches: a key is selected when its text contains the menu
 * settings' current text. Selection is reapplied on every flag update and partly kept when the
 * area detaches.
 */
package unnamed;

import android.content.Context;

import java.util.Iterator;

public class SwitchKeyPad
  extends MenuArea
{
  private static String TAG;
  
  public SwitchKeyPad(Context context, InputView inputView, TouchController touchController)
  {
    super(context, inputView, touchController);
  }
  
  @Override
  public void onDetach()
  {
    String switchState = menuSettings.getCurrentText();
    // The touched key keeps its selection only if it matches the current state. Otherwise the
    // whole touch handler is reset.
    KeyController controller = touchHandler.getCurrent();
    if (controller != null)
    {
      String text = controller.getKeyData().getText();
      if ((text != null) && (switchState != null) && (text.contains(switchState))) {
        controller.selectAndRefresh(true);
      } else {
        touchHandler.reset();
      }
    }
    if (focusedItem != null)
    {
      String text = focusedItem.getKeyData().getText();
      // A focused key that no longer matches, or whose text or state is null, is reset and
      // dropped.
      if ((text == null) || (switchState == null) || (!text.contains(switchState)))
      {
        focusedItem.resetState();
        focusedItem = null;
      }
    }
    touchBlocked = false;
  }
  
  @Override
  public void onUpdateFlags(int updateFlags)
  {
    super.onUpdateFlags(updateFlags);
    AppLogger.d("NormalAreaPad", "notifyContentDataChanged");
    updateSwitchKeysState();
  }
  
  public void updateSwitchKeysState()
  {
    String switchState = menuSettings.getCurrentText();
    // A null state leaves every key unchanged. Otherwise each key is set on or off, so several
    // keys can be selected when their texts share the state.
    if (switchState != null)
    {
      AppLogger.d("NormalAreaPad", "set swtich keys state with : " + switchState);
      AppLogger.d("NormalAreaPad", "set swtich keys size with : " + items.size());
      Iterator iterator = items.iterator();
      while (iterator.hasNext())
      {
        KeyController controller = (KeyController)iterator.next();
        String text = controller.getKeyData().getText();
        if ((text != null) && (text.contains(switchState)))
        {
          controller.selectAndRefresh(true);
          AppLogger.d("NormalAreaPad", "select: " + text);
        }
        else
        {
          controller.selectAndRefresh(false);
        }
      }
    }
  }
}
