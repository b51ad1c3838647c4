package unnamed;

/**
 * Told when the user touches a menu view, so the menu host can react, for example by closing it.
 */
public interface MenuData {
	void onMenuTouch();
}
