package unnamed;

import android.os.Build;

public class EditKeyHandlerFactory {
	public static EditKeyHandler create(InputMethodService2 ime) {
		// Above Froyo, or when isMotoDevice is true, selection uses shifted key events; otherwise
		// context-menu actions.
		if (SystemInfo.clearProxySettings().getSdkVersion() > Build.VERSION_CODES.FROYO
				|| SystemInfo.isMotoDevice()) {
			return new KeyEventSelectionHandler(ime);
		} else {
			return new ContextMenuSelectionHandler(ime);
		}
	}
}
