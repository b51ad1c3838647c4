package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/**
 * Rows of a choice dialog, one per label, with the row at checkedIndex marked (-1 marks none).
 */
public class ArrayChoiceAdapter extends ArrayAdapter<String> {
	private final int checkedIndex;

	public ArrayChoiceAdapter(Context context, String[] items, int checkedIndex) {
		super(context, android.R.layout.simple_list_item_single_choice, items);
		this.checkedIndex = checkedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((CheckedTextView) view).setChecked(position == checkedIndex);
		return view;
	}
}
