/*
 * Picks the selection strategy. It uses key events for SDK levels above FROYO or when isMotoDevice
 * is true, and context-menu actions otherwise.
 */
package unnamed;

import android.os.Build;

public class EditKeyHandlerFactory {
	public static EditKeyHandler create(ImeServiceHost ime) {
		if (AppEnvironment.getInstance().getSdkVersion() > Build.VERSION_CODES.FROYO
				|| AppEnvironment.isMotoDevice()) {
			return new KeyEventSelectionHandler(ime);
		} else {
			return new ContextMenuSelectionHandler(ime);
		}
	}
}
