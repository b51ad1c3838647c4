/*
 * Base layout for the menu views: holds the context and the AppEnvironment instance and prepares
 * grid views for them. It also decides from heights whether a menu uses the compact or the
 * full-screen layout and whether it overflows the space. Subclasses call updateCompactState before
 * reading compact and overflow.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.renlerix.voiceinput42shandian.R;

import unnamed.AppEnvironment;

public class MenuView extends LinearLayout {

	protected Context context;
	protected AppEnvironment screenInfo;
	/**
	 * Written by updateCompactState; subclasses read both flags to choose a layout.
	 */
	protected boolean compact;
	protected boolean overflow;

	public MenuView(Context context) {
		super(context);

		this.context = context;
		this.screenInfo = AppEnvironment.getInstance();
	}
	
	protected MenuGridView findGridView(View view) {
		MenuGridView gridView = (MenuGridView)view.findViewById(R.id.body_grid_view);
		// 只为了接收对GridView的触摸事件, 不接收具体项内容的事件
		gridView.setDescendantFocusability(
				ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// A transparent selector and cache color hint mean pressed items show no highlight and no
		// solid color while scrolling.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setCacheColorHint(0x00000000);
		gridView.setDrawingCacheEnabled(true);
		
		return gridView;
	}
	
	/**
	 * Example with screen 800, keyboard 300 and getCandidateWidth 200: 500 is not below 200. A
	 * total of 250 is compact and fits; total 400 with grid 150 is compact but overflows; total
	 * 700 with grid 400 is full-screen and overflows, since 700 > 600.
	 */
	protected void updateCompactState(int totalHeight, int gridHeight) {
		int windowHeight = this.screenInfo.getKeyboardHeight();
		int fullDown = this.screenInfo.getScreenHeight();
		int compactDown = this.screenInfo.getCandidateWidth();

		// When the space above the keyboard is smaller than getCandidateWidth, the menu is always
		// compact, and it overflows only if the total exceeds the keyboard height.
		if (fullDown - windowHeight < compactDown) {
			this.compact = true;
			if (totalHeight <= windowHeight) {
				this.overflow = false;
			}
			else {
				this.overflow = true;
			}
		}
		else if (totalHeight <= windowHeight) {
			this.compact = true;
			this.overflow = false;
		}
		else if (totalHeight > windowHeight &&
				gridHeight < compactDown) {
			this.compact = true;
			this.overflow = true;
		}
		else { // 全屏
			this.compact = false;
			if (totalHeight > fullDown - compactDown){
				this.overflow = true;
			}
			else {
				this.overflow = false;
			}
		}
	}
	
	public boolean isCompact() {
		return this.compact;
	}
}
