package com.iflytek.inputmethod.setting.custompreference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import unnamed.PreviewListClickListener;
import unnamed.PreviewListValueListener;

/**
 * A list whose dialog stays open while entries are tried: each tap is reported to the value
 * listener for a preview, and the value is stored only when the dialog is confirmed.
 */
public class PreviewListPreference extends ListPreference {

	private int clickedEntryIndex;

	private PreviewListValueListener valueListener;

	public PreviewListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValueListener(PreviewListValueListener listener) {
		valueListener = listener;
	}

	public static PreviewListValueListener getValueListener(PreviewListPreference preference) {
		return preference.valueListener;
	}

	public static void setClickedEntryIndex(PreviewListPreference preference, int index) {
		preference.clickedEntryIndex = index;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		clickedEntryIndex = findIndexOfValue(getValue());
		builder.setSingleChoiceItems(getEntries(), clickedEntryIndex,
				new PreviewListClickListener(this));
		builder.setPositiveButton(android.R.string.ok, this);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		CharSequence[] values = getEntryValues();
		if (positiveResult && clickedEntryIndex >= 0 && values != null
				&& clickedEntryIndex < values.length) {
			String value = values[clickedEntryIndex].toString();
			if (callChangeListener(value)) {
				setValue(value);
			}
		}
	}
}
