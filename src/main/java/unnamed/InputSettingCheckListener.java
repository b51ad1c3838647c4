/*
 * Saves the checkbox state as the install-sdcard-tip-shown setting each time it changes.
 */
package unnamed;

import android.widget.CompoundButton;

import com.iflytek.inputmethod.FlyIME;

public class InputSettingCheckListener implements
        CompoundButton.OnCheckedChangeListener {
    final FlyIME ime;

    public InputSettingCheckListener(FlyIME ime) {
        this.ime = ime;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both checking and unchecking are written, so the stored flag always matches the box.
        InputSettings.setInstallSdcardTipShown(isChecked);
    }
}
