/*
 * Settings entry that, when its view is clicked, goes through a WizardClickListener bound to this
 * preference. launchWizard starts WizardActivity in a new task.
 */
package com.iflytek.inputmethod.setting.custompreference;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.inputmethod.WizardActivity;

import unnamed.WizardClickListener;

/**
 * A settings entry that opens the set-up wizard again.
 */
public class CustomWizardPreference extends Preference {

	public CustomWizardPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// The listener is attached on each bind because preference views can be rebound to new or
		// recycled views.
		view.setOnClickListener(new WizardClickListener(this));
	}

	public void launchWizard() {
		Intent intent = new Intent(getContext(), WizardActivity.class);
		// This flag is needed because getContext() need not be an Activity, and starting an
		// activity from another context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}
}
