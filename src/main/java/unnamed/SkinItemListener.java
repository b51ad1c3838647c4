/*
 * Callbacks for the four actions a skin list item can raise: select, update, install and delete.
 */
package unnamed;

public interface SkinItemListener {

	public void onSkinSelected(SkinItem item);

	public void onSkinUpdate(SkinItem item);

	public void onSkinInstall(SkinItem item);

	public void onSkinDelete(SkinItem item);

}
