/*
 * Does nothing for the cancel button of single-choice dialogs built from an array resource; the
 * dialog dismisses itself.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class SingleChoiceCancelListener implements OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing to do
    }
}
