/*
 * Does nothing for the cancel button of single-choice dialogs built from a string array; the
 * dialog closes by itself.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class SingleChoiceListCancelListener implements OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
