/*
 * Area view whose painter is a LoadingIndicator: its updates are scheduled on window attach and
 * cancelled on detach, so the painter must be set before attach.
 */
package com.iflytek.inputmethod.newui.view.display.impl;

import android.content.Context;

import unnamed.LoadingIndicator;

public class ManualFrameAnimationAreaView extends NormalAreaView {

	public ManualFrameAnimationAreaView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		((LoadingIndicator)painter).scheduleUpdate();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		((LoadingIndicator)painter).cancel();
		super.onDetachedFromWindow();
	}
	
}
