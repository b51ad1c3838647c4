/*
 * Switches to the input method picked in a list dialog. The clicked index goes straight into the
 * enabled input method list fetched at click time, so the dialog entries must be in the same order
 * as getEnabledInputMethodList, and that list must not change while the dialog is open.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Switches to the input method picked from the list of enabled ones.
 */
class InputMethodPickListener implements DialogInterface.OnClickListener {

    final PreTestManager owner;
    final InputMethodManager inputMethodManager;

    InputMethodPickListener(PreTestManager owner, InputMethodManager inputMethodManager) {
        this.owner = owner;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        List<InputMethodInfo> imeInfoList = inputMethodManager.getEnabledInputMethodList();
        owner.host.getIme().switchInputMethod(imeInfoList.get(which).getId());
    }
}
