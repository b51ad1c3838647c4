/*
 * Handles the progress dialog's buttons: the positive button hides the download, the negative
 * button cancels it, and either way the watcher drops its dialog reference.
 */
package unnamed;

import android.content.DialogInterface;

class ProgressButtonListener implements DialogInterface.OnClickListener
{
	final DownloadProgressWatcher owner;
	ProgressButtonListener(DownloadProgressWatcher watcher)
	{
		owner = watcher;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(DialogInterface.BUTTON_POSITIVE == which)
		{
			owner.hideDownload();
		}
		else if(DialogInterface.BUTTON_NEGATIVE == which)
		{
			owner.cancelDownload();
		}
		
		owner.progressDialog = null;
	}

}
