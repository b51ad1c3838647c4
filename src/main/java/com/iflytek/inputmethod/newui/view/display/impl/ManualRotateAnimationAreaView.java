/*
 * Area view whose painter is a RotatingBitmap, started on window attach and stopped on detach, so
 * the painter must be set before attach.
 */
package com.iflytek.inputmethod.newui.view.display.impl;

import android.content.Context;

import unnamed.RotatingBitmap;

public class ManualRotateAnimationAreaView extends NormalAreaView {

	public ManualRotateAnimationAreaView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		((RotatingBitmap) painter).start();

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		((RotatingBitmap) painter).stop();
		super.onDetachedFromWindow();
	}
}
