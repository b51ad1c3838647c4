/*
 * Shows dialogs and starts activities for callers, and keeps the last dialog shown so that
 * dismissDialog can close it while it is showing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

public class DialogNavigator implements Navigator {

	private Dialog dialog;

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void showDialog(Context context, Dialog dialog) {
		dialog.show();
		this.dialog = dialog;
	}

	@Override
	public void startActivity(Context context, Class cls) {
		Intent intent = new Intent(context, cls);
		// NEW_TASK allows a non-activity context to start it, and CLEAR_TOP with SINGLE_TOP reuses
		// an instance already on the stack instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
