package unnamed;

/**
 * Kind of menu popup that is showing over the keyboard: the logo menu panel, the edit menu or the
 * layout switch menu.
 */
public enum MenuType {
	MENU_PANEL, EDIT_MENU, SWITCH_MENU
}
