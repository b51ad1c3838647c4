/*
 * An AlertDialog whose only content view is a single CheckBox. Callers set its label by string
 * resource id and observe toggles through the listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class CheckBoxDialog extends AlertDialog {

    private CheckBox checkBox;

    public CheckBoxDialog(Context context) {
        super(context);

        checkBox = new CheckBox(context);

        int leftPadding = 19;
        int rightPadding = 15;

        // setView takes spacing in pixels in the order left, top, right, bottom, so the box gets
        // 19 px on the left and 15 px on the right.
        setView(checkBox, leftPadding, 0, rightPadding, 0);
    }

    public void setCheckBoxText(int rid) {
        checkBox.setText(rid);
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

}
