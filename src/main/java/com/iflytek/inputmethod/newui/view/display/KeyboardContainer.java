/*
 * A base container that serves as its own ViewContainer view. setVisible removes every child
 * whatever value is passed, and the other interface methods do nothing.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import unnamed.Direction;
import unnamed.ViewContainer;

/**
 * 键盘的容器类<br>
 * 
 * 
 */
public class KeyboardContainer extends BaseContainer implements ViewContainer {

	public KeyboardContainer(Context c) {
		super(c);
	}

	@Override
	public void clear() {

	}

	@Override
	public void setVisible(boolean b) {
		removeAllViews();
	}

	@Override
	public void putView(String function, View view) {

	}

	@Override
	public void bindItem(Direction direction) {

	}

	@Override
	public ViewGroup getView() {
		return this;
	}

	@Override
	public void setAnimationListener(Animation.AnimationListener listener) {

	}
}
