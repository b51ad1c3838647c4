/*
 * Does nothing for the cancel button of list dialogs; the dialog dismisses itself after the click.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class ListCancelListener implements OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
