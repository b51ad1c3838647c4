/*
 * LogoMenuListAdapter uses this to report the ChangeEvent of an item whose close area was clicked.
 */
package unnamed;

public interface ItemClickCallback {
	void onItemClick(ChangeEvent item);
}
