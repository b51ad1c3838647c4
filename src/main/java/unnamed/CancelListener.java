/*
 * When the progress dialog is cancelled, cancels the watched download and clears the watcher's
 * reference to that dialog.
 */
package unnamed;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener
{
	final DownloadProgressWatcher owner;
	
	CancelListener(DownloadProgressWatcher watcher)
	{
		owner = watcher;
	}
    @Override
    public void onCancel(DialogInterface dialog)
    {
    	owner.cancelDownload();
    	owner.progressDialog = null;    	
    }

}
