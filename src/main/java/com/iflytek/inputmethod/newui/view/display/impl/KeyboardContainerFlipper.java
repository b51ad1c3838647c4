/*
 * Holds keyed child views in a ViewFlipper and switches between them with left or right
 * animations. putView records the key as current and adds its view only the first time that key is
 * seen. bindItem shows the child at the current key's index, after applyAnimation picks the in/out
 * pair for that direction, building it on first use from the layout's animation config.
 * setVisible(true) empties both keys and children. The registered listener gets
 * onAnimationEnd(null) when no in-animation exists and on clear, so callers hear an end event even
 * when nothing animates.
 */
package com.iflytek.inputmethod.newui.view.display.impl;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import unnamed.AnimationConfig;
import unnamed.Appearance;
import unnamed.AnimationFactory;
import unnamed.Direction;
import unnamed.ResourceManager;
import unnamed.ViewContainer;

public class KeyboardContainerFlipper extends ViewFlipper implements ViewContainer {

	/**
	 * Keys in insertion order; a key is appended exactly when its view is added, so a key's index
	 * here equals its child index.
	 */
	private ArrayList keys = new ArrayList();
	private Rect bounds = new Rect();
	private String currentKey;

	private AnimationConfig animConfig;
	private Animation inAnim;
	private Animation outAnim;
	private Animation leftInAnim;
	private Animation rightInAnim;
	private Animation leftOutAnim;
	private Animation rightOutAnim;
	private Animation.AnimationListener animListener;

	public KeyboardContainerFlipper(Context context) {
		super(context);
		animConfig = ResourceManager.getInstance().getLayoutInfo().getAnimation();
	}

	/**
	 * Each direction's pair is built once and cached; only the in-animation is null-checked, since
	 * both are created together.
	 */
	private void applyAnimation(boolean left) {
		if (left) {
			if (leftInAnim == null) {
				AnimationConfig realAnimConfig = AnimationFactory
						.prepareAnimation(animConfig, true, true, left);
				leftInAnim = AnimationFactory.createAnimation(realAnimConfig);

				realAnimConfig = AnimationFactory.prepareAnimation(animConfig,
						false, true, left);
				leftOutAnim = AnimationFactory.createAnimation(realAnimConfig);
			}
			inAnim = leftInAnim;
			outAnim = leftOutAnim;
		} else {
			if (rightInAnim == null) {
				AnimationConfig realAnimConfig = AnimationFactory
						.prepareAnimation(animConfig, true, true, left);
				rightInAnim = AnimationFactory.createAnimation(realAnimConfig);

				realAnimConfig = AnimationFactory.prepareAnimation(animConfig,
						false, true, left);
				rightOutAnim = AnimationFactory.createAnimation(realAnimConfig);
			}
			inAnim = rightInAnim;
			outAnim = rightOutAnim;
		}
		setInAnimation(inAnim);
		setOutAnimation(outAnim);
		// With no in-animation nothing will fire an end event later, so the listener is told at
		// once.
		if (inAnim != null) {
			inAnim.setAnimationListener(animListener);
		} else if (animListener != null) {
			animListener.onAnimationEnd(null);// use this late event, ensure
												// this called.
		}
	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public void setAnimationListener(Animation.AnimationListener listener) {
		animListener = listener;
	}

	@Override
	public void layoutView(Appearance area, unnamed.LayoutParams params) {
		if (params != null) {
			// The rect's right and bottom hold the width and height, not offset plus size: offset
			// (10,20), size 100x50 gives (10,20,100,50).
			bounds.set((int) params.getOffsetX(), (int) params.getOffsetY(),
					(int) params.getWidth(), (int) params.getHeight());
		}
	}

	@Override
	public void bindItem(Direction direction) {
		switch (direction) {
		case LEFT:
			// Without a current key, both sides skip the switch.
			if (null != currentKey) {
				applyAnimation(true);
				// currentKey is always in keys because putView adds it, so indexOf gives a real
				// child index.
				setDisplayedChild(keys.indexOf(currentKey));
			}
			break;

		case RIGHT:
			if (null != currentKey) {
				applyAnimation(false);
				setDisplayedChild(keys.indexOf(currentKey));
			}
			break;
		}
	}

	/**
	 * Unlike bindItem, shows an explicit child index, and any direction other than LEFT or RIGHT
	 * switches with no animation.
	 */
	public void showChild(Direction direction, int which) {
		switch (direction) {
		case LEFT:
			applyAnimation(true);
			break;

		case RIGHT:
			applyAnimation(false);
			break;
		default:
			setInAnimation(null);
			setOutAnimation(null);
			break;
		}
		setDisplayedChild(which);
	}

	@Override
	public void putView(String key, View view) {
		// The current key moves even for a duplicate, so a later bindItem shows the view stored
		// earlier for it.
		currentKey = key;
		if (!keys.contains(key)) {
			keys.add(key);
			addView(view);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Only true resets keys, children and current key; false changes nothing.
			keys.clear();
			removeAllViews();
			currentKey = null;
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void clear() {
		stopFlipping();
		if (animListener != null) {
			animListener.onAnimationEnd(null);// use this late event;
		}
	}
}
