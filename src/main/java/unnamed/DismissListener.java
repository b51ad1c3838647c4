/*
 * When the error dialog is dismissed, marks the watcher as no longer watching and drops its
 * reference to that dialog.
 */
package unnamed;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener
{
	final DownloadProgressWatcher owner;
	
	DismissListener(DownloadProgressWatcher watcher)
	{
		owner = watcher;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		owner.watching = false;
		owner.alertDialog = null;
	}

}
