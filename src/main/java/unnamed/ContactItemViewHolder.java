/*
 * Holds the four views of one contact row so that getView can rebind a recycled row without
 * looking them up again.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.TextView;

class ContactItemViewHolder {

    CheckBox checkBox;
    TextView valueText;
    TextView typeLabel;
    TextView titleText;
}
