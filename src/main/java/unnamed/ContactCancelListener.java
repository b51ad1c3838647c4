/*
 * Does nothing for the contact dialog's cancel button; the AlertDialog dismisses itself after any
 * button click.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class ContactCancelListener implements OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing to do
    }
}
