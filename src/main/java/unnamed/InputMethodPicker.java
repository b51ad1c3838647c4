/*
 * Click handler for the input method list built in ImeController.showKeyboard. It closes the
 * dialog and switches the service to the enabled input method at the clicked index, reading the
 * enabled list again, so that index must match the order used for the labels.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class InputMethodPicker implements DialogInterface.OnClickListener
{
    final InputMethodManager inputMethodManager;
    final ImeController owner;
    
    InputMethodPicker(final ImeController owner, final InputMethodManager inputMethodManager) {
        this.owner = owner;
        this.inputMethodManager = inputMethodManager;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        this.owner.inputService.switchInputMethod(this.inputMethodManager.getEnabledInputMethodList().get(n).getId());
    }
}
