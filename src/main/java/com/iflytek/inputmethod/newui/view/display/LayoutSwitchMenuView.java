/*
 * Shows a single grid menu as a vertical stack: header spacer, header pointer image, grid
 * container, footer pointer image and footer spacer, all sized around the keyboard. showMenu binds
 * the grid items to a reused DefaultMenuAdapter. It then lets the inherited updateCompactState
 * choose compact and overflow from the measured heights. In compact mode the header pointer sits
 * above a grid limited to the candidate-width space; otherwise the header is hidden and the footer
 * pointer sits below the grid over a keyboard-high spacer. Item listeners take effect only after
 * showMenu has created the adapter, and touches on the view itself are reported to the MenuData
 * listener.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlerix.voiceinput42shandian.R;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.Appearance;
import unnamed.DefaultMenuAdapter;
import unnamed.GridElement;
import unnamed.ItemClickListener;
import unnamed.MenuData;

public class LayoutSwitchMenuView extends MenuView {

	private static final String logTag = LayoutSwitchMenuView.class.getSimpleName();

	/**
	 * Receives onMenuTouch for every touch event that reaches this view; may stay null.
	 */
	private MenuData menuListener;

	private LinearLayout headerLayout;
	private ImageView headerImage;
	private LinearLayout gridContainer;
	private MenuGridView gridView;
	private ImageView footerImage;
	private LinearLayout footerLayout;
	private DefaultMenuAdapter adapter;

	private Context context2;
	/**
	 * Reset to zero by every showMenu call. getOffset returns this same array, so a caller holding
	 * it sees later writes.
	 */
	private int[] offset = new int[2];
	/**
	 * Set to BOTTOM|LEFT by showMenu in both layouts; stays 0 until the first showMenu.
	 */
	private int gravity;
	/**
	 * Grid height of the last layout; replaced by the available space when the menu overflows.
	 */
	private int gridHeight;
	private AppEnvironment screenInfo2;
	/**
	 * The factor is 0, so this is zero pixels; it is subtracted when computing the full-screen
	 * overflow height.
	 */
	private int margin;

	public LayoutSwitchMenuView(Context context){
		super(context);

		this.compact = false; // 默认初始窗口为大窗, 后续根据情况设置窗口大小

		this.screenInfo2 = AppEnvironment.getInstance();
		this.margin = (int)(0 * screenInfo2.getDensity());

		this.context2 = context;

		this.setLayoutParams(new LinearLayout.LayoutParams(
				 LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);

		// Children are added in this order, and because the layout is vertical this is also their
		// top-to-bottom order.
		this.headerLayout = new LinearLayout(context);
		this.addView(headerLayout);

		this.headerImage = new ImageView(context);
		this.addView(headerImage);

		this.gridContainer = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.layout_menu_grid, null);
		this.gridContainer.setFocusable(false);
		this.gridContainer.setOrientation(LinearLayout.VERTICAL);
		this.gridContainer.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.addView(gridContainer);

		// The inflated layout must contain a MenuGridView with id body_grid_view, which
		// findGridView casts and configures.
		this.gridView = this.findGridView(gridContainer);

		this.footerImage = new ImageView(context);
		this.addView(footerImage);

		this.footerLayout = new LinearLayout(context);
		this.addView(footerLayout);
	}

	public int getMenuGravity() {
		return this.gravity;
	}

	/**
	 * Rebuilds the menu for gridItem. buttonPosition, when given, anchors the pointer image on the
	 * button; otherwise the anchor is 30% of the screen width. gridItem's disabled images need at
	 * least two drawables: index 0 is the header pointer and index 1 is the footer pointer.
	 */
	public void showMenu(GridElement gridItem, int imageId, unnamed.LayoutParams buttonPosition) {
		// The adapter is built once and then updated in place, so setItemListener before the first
		// showMenu has nothing to attach to.
		if (adapter == null) {
			adapter = new DefaultMenuAdapter(context2, gridItem, imageId);
		}
		else {
			adapter.updateItems(gridItem, imageId);
		}

		gridView.setAdapter(adapter);
		gridView.setNumColumns(adapter.getLayoutCount());

		int candidateHeight = this.screenInfo2.getCandidateWidth();
		int bottomHeight = this.screenInfo2.getCandidateHeight();
		int whiteHeight = this.screenInfo2.getKeyboardHeight();
		int windowHeight = this.screenInfo2.getScreenHeight();
		int windowWidth = this.screenInfo2.getScreenWidth();
		Drawable topDrawable = gridItem.getDisabledImages()[0];
		int topHeight = topDrawable.getIntrinsicHeight();
		Drawable bottomDrawable = gridItem.getDisabledImages()[1];
		int logoHeight = bottomDrawable.getIntrinsicHeight();
		// Height available to a compact grid: getCandidateWidth minus the header pointer height.
		int compactFrozenHeight = candidateHeight-topHeight;
		// Height available to an overflowing full-screen grid. Example: screen 800, margin 0,
		// keyboard 300, footer pointer 40 gives 460.
		int compactFlipHeight = windowHeight - this.margin -whiteHeight - logoHeight;
		
		// The measure is resolved against the screen height before getHeight is read, so
		// gridHeight is the resolved value.
		gridItem.getMeasure().resolveHeight(this.screenInfo2.getScreenHeight());
		this.gridHeight = (int)(gridItem.getMeasure().getHeight());
		// Example: header pointer 20 + grid 180 + candidate height 60 = 260; updateCompactState
		// compares this total with the keyboard height.
		int totalHeight = topHeight + this.gridHeight + bottomHeight;

		this.updateCompactState(totalHeight, this.gridHeight);

		LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (buttonPosition != null) {
			float buttonWidth = buttonPosition.getWidth();
			// Anchor is the button's end X plus half its width; each layout then subtracts half
			// its pointer's width. Example: endX 100, width 40, pointer 30 gives 120, then 105.
			int leftMargin = (int)(buttonPosition.getEndX() + buttonWidth/2);
			layoutParams.leftMargin = leftMargin;
		}
		else {
			// Integer division runs first: a width of 480 gives 48 * 3 = 144.
			layoutParams.leftMargin = windowWidth / 10 * 3;
		}
		// Padding is read here and re-applied after the background changes, because setting a
		// background drawable can replace the view's padding with the drawable's own padding.
		int paddingLeft = this.gridContainer.getPaddingLeft();
		int paddingTop = this.gridContainer.getPaddingTop();
		int paddingRight = this.gridContainer.getPaddingRight();
		int paddingBottom = this.gridContainer.getPaddingBottom();

		if (this.compact) {
			this.headerLayout.setVisibility(View.VISIBLE);
			// In compact mode a spacer as tall as getCandidateHeight sits above the header
			// pointer.
			this.headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
					layoutParams.FILL_PARENT, bottomHeight));
			int fix = topDrawable.getIntrinsicWidth()/2;
			layoutParams.leftMargin -= fix;
			this.headerImage.setLayoutParams(layoutParams);
			this.headerImage.setVisibility(View.VISIBLE);
			this.headerImage.setBackgroundDrawable(topDrawable);

			Appearance gridAppearance = gridItem.getAppearance();
			Drawable candidateDrawable = gridAppearance.getBackground();
			if (!this.overflow) {
				// 当窗口是棒窗，且未溢出状态时，gridContainer容器大小小于屏幕高度
				this.gridContainer.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, this.gridHeight));
				if (candidateDrawable != null) {
					candidateDrawable.setBounds(0, 0, windowWidth, this.gridHeight);
				}
				// The footer spacer takes what the grid leaves of the compact space. Example: 280
				// - 180 = 100.
				int dotsHeight = compactFrozenHeight-this.gridHeight;
				this.footerLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, dotsHeight));
				this.footerLayout.setVisibility(View.VISIBLE);
			}
			else {
				// 当窗口是棒窗，且已溢出状态时，gridContainer容器大小为屏幕高度
				this.gridHeight = compactFrozenHeight;
				this.gridContainer.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, this.gridHeight));
				if (candidateDrawable != null) {
					candidateDrawable.setBounds(0, 0, windowWidth, this.gridHeight);
				}
				// The grid fills the whole compact space, so no footer spacer is left.
				this.footerLayout.setVisibility(View.GONE);
			}
			// A background drawable wins. Without one, a nonzero getMaxLines value is used as the
			// background color, and zero leaves the previous background in place.
			if (candidateDrawable != null){
				this.gridContainer.setBackgroundDrawable(candidateDrawable);
			} else {
				int color = gridAppearance.getMaxLines();
				if (color != 0){
					this.gridContainer.setBackgroundColor(color);
				}
			}
			this.gridContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			// The footer pointer is cleared so that only the header pointer shows in compact mode.
			this.footerImage.setBackgroundDrawable(null);
			this.footerImage.setVisibility(View.GONE);

			// Both layouts anchor at bottom-left with zero offset; callers read these through
			// getMenuGravity and getOffset.
			this.gravity = Gravity.BOTTOM|Gravity.LEFT;
			this.offset[0] = 0;
			this.offset[1] = 0;
		}
		else {
			// Full-screen layout: the header parts are hidden, and the grid background comes from
			// getIcon instead of the appearance.
			this.headerLayout.setVisibility(View.GONE);
			this.headerImage.setVisibility(View.GONE);
			this.headerImage.setBackgroundDrawable(null);
			
			Drawable contentDrawable = gridItem.getIcon();
			Appearance gridAppearance = gridItem.getAppearance();

			if (!this.overflow) {
				// 当窗口是满屏，且未溢出状态时，gridContainer高度小于屏幕高度
				if (contentDrawable != null) {
					contentDrawable.setBounds(0, 0, windowWidth, this.gridHeight);
				}
				this.gridContainer.setLayoutParams(
						new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT, this.gridHeight));
			}
			else {
				// On overflow the grid is cut to compactFlipHeight.
				this.gridHeight = compactFlipHeight;
				if (contentDrawable != null) {
					contentDrawable.setBounds(0, 0, windowWidth, this.gridHeight);
				}
				this.gridContainer.setLayoutParams(
						new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, this.gridHeight));
			}
			if (contentDrawable != null){
				this.gridContainer.setBackgroundDrawable(contentDrawable);
			} else {
				int color = gridAppearance.getMaxLines();
				if (color != 0) {
					this.gridContainer.setBackgroundColor(color);
				}
			}
			this.gridContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			// The footer pointer is centered on the anchor, and the spacer below it is as tall as
			// the keyboard.
			int fix = bottomDrawable.getIntrinsicWidth()/2;
			layoutParams.leftMargin -= fix;
			this.footerImage.setLayoutParams(layoutParams);
			this.footerImage.setBackgroundDrawable(bottomDrawable);
			this.footerImage.setVisibility(View.VISIBLE);
			this.footerLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, whiteHeight));
			this.footerLayout.setVisibility(View.VISIBLE);

			this.gravity = Gravity.BOTTOM|Gravity.LEFT;
			this.offset[0] = 0;
			this.offset[1] = 0;
		}
	}

	public void setMenuListener(MenuData l) {
		this.menuListener = l;
	}

	/**
	 * Has an effect only after showMenu has built the adapter; earlier calls are dropped.
	 */
	public void setItemListener(ItemClickListener l) {
		if (adapter != null) {
			adapter.setListener(l);
		}
	}

	public int[] getOffset() {
		return this.offset;
	}
	
	@Override
	public boolean isCompact() {
		return this.compact;
	}

	/**
	 * Logs the action and notifies menuListener before normal handling; the return value is the
	 * superclass's.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		AppLogger.d(logTag, "onTouchEvent| action = " + event.getAction());
		if (this.menuListener != null) {
			this.menuListener.onMenuTouch();
		}
		return super.onTouchEvent(event);
	}
}
