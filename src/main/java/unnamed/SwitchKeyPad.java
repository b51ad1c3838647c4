package unnamed;

import android.content.Context;

import java.util.Iterator;

/**
 * Menu area whose keys are selected when their text contains the current switch state string.
 */
public class SwitchKeyPad
  extends MenuArea
{
  private static String TAG;
  
  public SwitchKeyPad(Context paramContext, InputView paramInputView, TouchController paramTouchController)
  {
    super(paramContext, paramInputView, paramTouchController);
  }
  
  @Override
  public void onDetach()
  {
    // A null state or null key text counts as no match in every check below.
    String str = menuSettings.getCurrentText();
    KeyController localKeyController = touchHandler.getCurrent();
    // The current touch target stays selected only on a match; otherwise the whole touch handler
    // is reset.
    if (localKeyController != null)
    {
      String text = localKeyController.getKeyData().getText();
      if ((text != null) && (str != null) && (text.contains(str))) {
        localKeyController.selectAndRefresh(true);
      } else {
        touchHandler.reset();
      }
    }
    if (focusedItem != null)
    {
      String text = focusedItem.getKeyData().getText();
      // The focused item keeps its state only on a match; otherwise it is reset and the reference
      // dropped.
      if ((text == null) || (str == null) || (!text.contains(str)))
      {
        focusedItem.resetState();
        focusedItem = null;
      }
    }
    // Cleared on every detach, whatever the match results were.
    touchBlocked = false;
  }
  
  @Override
  public void onUpdateFlags(int paramInt)
  {
    super.onUpdateFlags(paramInt);
    AppLogger.d("NormalAreaPad", "notifyContentDataChanged");
    updateSwitchKeysState();
  }
  
  /**
   * Selects every matching key and deselects the rest; a null state leaves all keys untouched.
   * Each element of items must be a KeyController.
   */
  public void updateSwitchKeysState()
  {
    String str = menuSettings.getCurrentText();
    if (str != null)
    {
      AppLogger.d("NormalAreaPad", "set swtich keys state with : " + str);
      AppLogger.d("NormalAreaPad", "set swtich keys size with : " + items.size());
      Iterator localIterator = items.iterator();
      while (localIterator.hasNext())
      {
        KeyController localKeyController = (KeyController)localIterator.next();
        String text = localKeyController.getKeyData().getText();
        if ((text != null) && (text.contains(str)))
        {
          localKeyController.selectAndRefresh(true);
          AppLogger.d("NormalAreaPad", "select: " + text);
        }
        else
        {
          localKeyController.selectAndRefresh(false);
        }
      }
    }
  }
}
