package com.iflytek.inputmethod.setting.custompreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.renlerix.voiceinput42shandian.R;

import unnamed.RadioGroupItemClickListener;
import unnamed.RadioGroupValueListener;

/**
 * A group of radio entries built from the groupTitles/groupValues arrays (groupKeys and
 * groupSummarys optional). One entry is checked at a time; a click reports the entry's value to the
 * value listener. The checked entry is not persisted: the screen sets it with setCheckedValue.
 */
public class RadioGroupPreference extends PreferenceCategory {

	private static final int[] GROUP_ATTRS = new int[] { R.attr.groupKeys, R.attr.groupTitles,
			R.attr.groupSummarys, R.attr.groupValues, R.attr.defaultValue };

	private CharSequence[] groupKeys;
	private CharSequence[] groupTitles;
	private CharSequence[] groupSummarys;
	private CharSequence[] groupValues;
	private String checkedValue;
	private RadioGroupValueListener valueListener;

	public RadioGroupPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, GROUP_ATTRS);
		groupKeys = a.getTextArray(0);
		groupTitles = a.getTextArray(1);
		groupSummarys = a.getTextArray(2);
		groupValues = a.getTextArray(3);
		checkedValue = a.getString(4);
		a.recycle();
	}

	public static RadioGroupValueListener getValueListener(RadioGroupPreference group) {
		return group.valueListener;
	}

	public void setOnValueChangedListener(RadioGroupValueListener listener) {
		valueListener = listener;
	}

	/**
	 * Checks the entry whose value equals value and clears the others.
	 */
	public void setCheckedValue(String value) {
		checkedValue = value;
		for (int i = 0; i < getPreferenceCount(); i++) {
			RadioPreference radio = (RadioPreference) getPreference(i);
			radio.setRadioChecked(radio.getRadioValue().equals(value));
		}
	}

	@Override
	protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
		super.onAttachedToHierarchy(preferenceManager);
		if (getPreferenceCount() > 0 || groupTitles == null || groupValues == null) {
			return;
		}
		RadioGroupItemClickListener clickListener = new RadioGroupItemClickListener(this);
		for (int i = 0; i < groupTitles.length && i < groupValues.length; i++) {
			RadioPreference radio = new RadioPreference(getContext(), groupValues[i].toString());
			if (groupKeys != null && i < groupKeys.length) {
				radio.setKey(groupKeys[i].toString());
			}
			radio.setTitle(groupTitles[i]);
			if (groupSummarys != null && i < groupSummarys.length) {
				radio.setSummary(groupSummarys[i]);
			}
			radio.setOnPreferenceClickListener(clickListener);
			addPreference(radio);
			radio.setRadioChecked(radio.getRadioValue().equals(checkedValue));
		}
	}

	/**
	 * One entry of the group, carrying its value.
	 */
	public static class RadioPreference extends CheckBoxPreference {
		private final String radioValue;

		public RadioPreference(Context context, String value) {
			super(context);
			radioValue = value;
			setPersistent(false);
		}

		public void setRadioChecked(boolean checked) {
			setChecked(checked);
		}

		public String getRadioValue() {
			return radioValue;
		}
	}
}
