/*
 * Wraps a menu view inside a popup window. The constructor configures the window once, with the
 * view as its content. The setters pass listeners and data straight to the view. updateMenu and
 * refresh call update on the window after content changes, so a popup that is already showing
 * reflects them. Queries about showing and the call that dismisses the popup go to the window.
 */
package unnamed;

import android.content.Context;

import com.iflytek.inputmethod.newui.view.display.LogoMenuView;
import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LogoMenuPopup
{
    private MenuPopupWindow popupWindow;
    private LogoMenuView menuView;

    public LogoMenuPopup(Context context)
    {
        menuView = new LogoMenuView(context);

        popupWindow = new MenuPopupWindow(context);
        popupWindow.setMenuType(MenuType.MENU_PANEL);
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

    public Template getLogoItem()
    {
        // Returns the template behind the view's current selection.
        return menuView.getSelectedItem();
    }

    public ViewType updateMenu(ArrayList menus, ViewType viewtype, Direction direction, LayoutParams params)
    {
        // The view reports the view type it settled on, and that type is returned. The window is
        // updated afterwards so that it fits the new menus.
        ViewType viewtype1 = menuView.setMenus(menus, viewtype, direction, params);
        popupWindow.update();
        return viewtype1;
    }

    public void setOnMenuClickListener(SwipeDetector gestuedetector)
    {
        menuView.initGestureDetector(gestuedetector);
    }

    public void setMenuData(MenuData data)
    {
        menuView.setMenuListener(data);
    }

    public void setMenuItems(ArrayList menuItems)
    {
        menuView.setGridMenu(menuItems);
    }

    public void setMenuStyle(ItemClickCallback callback)
    {
        menuView.setListListener(callback);
    }

    public void setMenuLayout(ItemClickListener listener)
    {
        menuView.setItemListener(listener);
    }

    /**
     * Lets the showing window pick up changes made to its content.
     */
    public void refresh()
    {
        popupWindow.update();
    }

    public MenuPopupWindow getPopupWindow()
    {
        return popupWindow;
    }

    public boolean isMenuReady()
    {
        return menuView.isMenuReady();
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }

    public boolean isShowing()
    {
        return popupWindow.isShowing();
    }

    /**
     * Returns the view's item map as it is.
     */
    public HashMap getMenuCache()
    {
        return menuView.getItemMap();
    }
}
