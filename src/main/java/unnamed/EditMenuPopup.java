/*
 * Wraps an edit menu view in a full-size, non-focusable menu popup typed as an edit menu. The
 * setters forward content, the touch host and the item listener to the view. show reapplies the
 * view's background and calls update on the popup; it calls no show method itself, so the window
 * must be opened through getPopup.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.iflytek.inputmethod.newui.view.display.EditMenuView;

/**
 * 编辑菜单浮窗
 */
public class EditMenuPopup {
	
	private EditMenuView menuView;
	private MenuPopupWindow menuPopup;

	public EditMenuPopup(Context context) {
        menuView = new EditMenuView(context);
        
        menuPopup = new MenuPopupWindow(context);
        menuPopup.setMenuType(MenuType.EDIT_MENU);
        menuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        menuPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        menuPopup.setBackgroundDrawable(null);
        menuPopup.setFocusable(false);
        // The window is not focusable, but it still takes note of touches outside it.
        menuPopup.setOutsideTouchable(true);
        menuPopup.setContentView(menuView);
        menuPopup.setClippingEnabled(false);
        // Style 0 turns off show and dismiss animations.
        menuPopup.setAnimationStyle(0);
    }
	
	public MenuPopupWindow getPopup() {
		return menuPopup;
	}
	
	public void setMenuContent(GridElement elt) {
		menuView.bindMenuData(elt);
	}
	
	public void setMenuExtras(MenuData host) {
		menuView.setTouchListener(host);
	}
	
	public void setMenuTheme(ItemClickListener listener) {
		menuView.setItemListener(listener);
	}
	
	public void show() {
		menuView.applyBackground();
		menuPopup.update();
	}
	
	public void hide() {
		menuPopup.dismiss();
	}
	
	public boolean isMenuShowing() {
		return menuPopup.isShowing();
	}
	
}
