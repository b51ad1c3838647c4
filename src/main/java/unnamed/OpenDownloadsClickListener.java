/*
 * Positive-button handler for the existing-task dialog that opens DownloadActivity through the
 * owning dialog's navigator and context; other buttons do nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.download.DownloadActivity;

class OpenDownloadsClickListener implements DialogInterface.OnClickListener
{
	final DownloadTaskDialog owner;
	
	OpenDownloadsClickListener(DownloadTaskDialog dialog)
	{
		owner = dialog;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (DialogInterface.BUTTON_POSITIVE == which)
        {
            owner.navigator.startActivity(owner.context, DownloadActivity.class);
        }
    }
}
