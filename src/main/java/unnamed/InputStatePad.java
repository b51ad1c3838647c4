/*
 * Menu area whose first key shows text chosen by the menu settings' kind. The text is refreshed
 * when flag bit 64 arrives and the settings are enabled.
 */
package unnamed;

import android.content.Context;

public class InputStatePad
  extends MenuArea
{
  public InputStatePad(Context context, InputView inputView, TouchController touchController)
  {
    super(context, inputView, touchController);
  }
  
  protected void updateKeyText(byte kind)
  {
    // Returns silently until overlays and a non-null first item exist.
    if ((menuContext.getOverlays() == null) || (items == null) || (items.size() <= 0) || (items.get(0) == null)) {
      return;
    }
    ((KeyController)items.get(0)).getKeyData().setText(menuSettings.getText(kind));
    ((KeyController)items.get(0)).refreshKey(true);
  }
  
  @Override
  public void onUpdateFlags(int updateFlags)
  {
    if ((BitUtil.hasFlag(updateFlags, 64)) && (menuSettings.isEnabled())) {
      updateKeyText(menuSettings.getKind());
    }
  }
  
  @Override
  public void bindMenuContext(LayoutGroup layoutGroup, StateListenerAware stateListener)
  {
    super.bindMenuContext(layoutGroup, stateListener);
    // Replays the 64 flag once binding completes, so the key shows its text right away.
    onUpdateFlags(64);
  }
}
