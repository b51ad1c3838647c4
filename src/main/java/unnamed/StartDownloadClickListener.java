/*
 * The confirm dialog's positive button runs checkAndDownload on the URL stored by
 * showDownloadDialog; any other button does nothing.
 */
package unnamed;

import android.content.DialogInterface;

class StartDownloadClickListener implements DialogInterface.OnClickListener
{
	final DownloadTaskDialog owner;

	StartDownloadClickListener(DownloadTaskDialog dialog)
	{
		owner = dialog;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (DialogInterface.BUTTON_POSITIVE == which)
        {
            owner.checkAndDownload(owner.downloadUrl);
        }
    }

}
