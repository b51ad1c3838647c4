/*
 * Adapts a dialog button click to an OnCancelListener, so pressing the button runs the same cancel
 * callback as the back key. The button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;

final class CancelClickListener implements OnClickListener {
    final OnCancelListener cancelListener;

    CancelClickListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancelListener.onCancel(dialog);
    }
}
