package unnamed;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * PopupWindow of a menu over the keyboard, tagged with its MenuType so the host can tell which
 * menu is showing.
 */
public class MenuPopupWindow extends PopupWindow {
	private MenuType menuType;

	public MenuPopupWindow(Context context) {
		super(context);
	}

	public void setMenuType(MenuType menuType) {
		this.menuType = menuType;
	}

	public MenuType getMenuType() {
		return menuType;
	}
}
