/*
 * A container for the input layout that prefers the theme background from ResourceManager over its
 * own style, and reports visibility to an optional listener. Attaching reports true and detaching
 * reports false. A window visibility change reports whether the window is now VISIBLE, and when it
 * is, the style is applied again, which again tries the theme background first.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.graphics.drawable.Drawable;

import unnamed.Appearance;
import unnamed.ResourceManager;
import unnamed.VisibilityListener;

/**
 * 输入布局显示容器<br>
 * 
 * 
 */
public class InputLayoutContainer extends BaseContainer {
	/**
	 * 显隐状态变化时通知的监听对象
	 */
	protected VisibilityListener visibilityListener;

	public InputLayoutContainer(Context c) {
		super(c);
	}

	@Override
	protected void applyStyle(Appearance appearance) {
		// The base style applies only when there is no theme background.
		if (!applyBackground()) {
			super.applyStyle(appearance);
		}
	}

	/**
	 * 从资源管理中获取输入布局背景，获取到则设为背景并返回true，否则返回false
	 */
	public boolean applyBackground() {
		boolean ret = false;
		ResourceManager resMgr = ResourceManager.getInstance();
		Drawable themeBg = resMgr.getThemeBackground();
		if (themeBg != null) {
			this.setBackgroundDrawable(themeBg);
			ret = true;
		}
		return ret;
	}

	/**
	 * 设置显隐状态变化时通知的监听对象
	 */
	public void setVisibilityListener(VisibilityListener c) {
		this.visibilityListener = c;
	}

	/**
	 * 通知监听对象显隐状态
	 */
	private void notifyVisibility(boolean visibility) {
		if (visibilityListener != null) {
			visibilityListener.setVisible(visibility);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		notifyVisibility(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		notifyVisibility(false);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		boolean visible = (visibility == VISIBLE);
		notifyVisibility(visible);
		// 可见时重新应用样式
		if (visible) {
			// Uses the style field inherited from BaseContainer.
			applyStyle(style);
		}
	}

}
