/*
 * Caches the child views of one setting_class_dict_item row so ClassDictAdapter can rebind a
 * recycled row without repeating findViewById. The adapter keeps it in the row's tag.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

class ClassDictViewHolder {

	final ClassDictAdapter adapter;

	TextView headerText;
	View infoContent;
	TextView titleText;
	TextView summaryText;
	CheckBox installBox;
	Button installButton;
	LinearLayout classDictOnRect;

	ClassDictViewHolder(ClassDictAdapter adapter) {
		this.adapter = adapter;
	}

}
