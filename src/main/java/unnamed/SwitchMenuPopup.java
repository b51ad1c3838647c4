package unnamed;

import android.content.Context;

import com.iflytek.inputmethod.newui.view.display.LayoutSwitchMenuView;
import com.renlerix.voiceinput42shandian.R;

/**
 * Wraps a LayoutSwitchMenuView (the layout switch menu) in a MenuPopupWindow, like LogoMenuPopup
 * does for the logo menu.
 */
public class SwitchMenuPopup
{
    private MenuPopupWindow popupWindow;
    private LayoutSwitchMenuView menuView;

    public SwitchMenuPopup(Context context)
    {
        menuView = new LayoutSwitchMenuView(context);

        popupWindow = new MenuPopupWindow(context);
        popupWindow.setMenuType(MenuType.SWITCH_MENU);
        popupWindow.setWidth(-1);
        popupWindow.setHeight(-2);
        popupWindow.setInputMethodMode(2);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(menuView);
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * Shows the grid's items with the given one marked, placed by the button position (may be
     * null).
     */
    public void updateMenu(GridElement gridItem, int selected, LayoutParams buttonPosition)
    {
        menuView.showMenu(gridItem, selected, buttonPosition);
        popupWindow.update();
    }

    public void setMenuListener(MenuData listener)
    {
        menuView.setMenuListener(listener);
    }

    public void setItemListener(ItemClickListener listener)
    {
        menuView.setItemListener(listener);
    }

    public MenuPopupWindow getPopupWindow()
    {
        return popupWindow;
    }

    /**
     * Gravity for placing the popup, as chosen by the last updateMenu.
     */
    public int getSelectedIndex()
    {
        return menuView.getMenuGravity();
    }

    /**
     * x and y offsets for placing the popup, as chosen by the last updateMenu.
     */
    public int[] getItemPositions()
    {
        return menuView.getOffset();
    }

    public void hide()
    {
        popupWindow.dismiss();
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }
}
