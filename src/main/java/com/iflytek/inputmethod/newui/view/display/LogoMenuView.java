/*
 * Shows a two-page menu: a "general" grid page and a "notify" page, both held in a
 * KeyboardContainerFlipper. The pages sit under a tab title bar and are framed by a logo image, a
 * bottom image and spacer layouts. setGridMenu must run first, because it records the GRID
 * template and resolves its measure, and layoutLogo later reads that template for images and
 * heights. setMenus then picks the template for the requested ViewType, binds it to the matching
 * page, measures the title bar and lays out the frame. setItemListener needs the adapter that
 * setMenus creates; it also routes both grids' touches to onTouch, where a swipe detector from
 * initGestureDetector can consume them when a LIST menu exists.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.inputmethod.newui.view.display.impl.KeyboardContainerFlipper;
import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.Appearance;
import unnamed.BaseListAdapter;
import unnamed.GridElement;
import unnamed.ItemClickCallback;
import unnamed.ItemClickListener;
import unnamed.LogoMenuAdapter;
import unnamed.LogoMenuListAdapter;
import unnamed.MenuData;
import unnamed.SwipeDetector;
import unnamed.Direction;
import unnamed.Template;
import unnamed.ViewType;

public class LogoMenuView extends MenuView implements View.OnTouchListener {

	private MenuData menuListener;

	private LinearLayout topLayout;
	private ImageView logoImage;
	private LinearLayout contentLayout;
	private View titleView;
	private ImageView generalTab;
	private ImageView notifyTab;
	private KeyboardContainerFlipper flipper;
	private MenuGridView generalGrid;
	private MenuGridView notifyGrid;
	private ImageView bottomImage;
	private LinearLayout bottomLayout;

	private LogoMenuAdapter gridAdapter;
	private LogoMenuListAdapter listAdapter;
	private BaseListAdapter currentAdapter;
	/**
	 * The GRID template from setGridMenu; layoutLogo always sizes the frame from it.
	 */
	private Template gridItem;
	/**
	 * The template setMenus chose to display, which may differ from gridItem in LIST mode.
	 */
	private Template selectedItem;
	/**
	 * Null until setMenus runs; isMenuReady and onTouch read it.
	 */
	private ArrayList menuItems;
	private GestureDetector gestureDetector;

	/**
	 * The four heights are summed by getTotalHeight. titleHeight is set by setMenus before
	 * layoutLogo reads it, and bottomHeight becomes 0 in the full-screen layout.
	 */
	private int logoHeight;
	private int gridHeight;
	private int titleHeight;
	private int bottomHeight;

	public LogoMenuView(Context context) {
		super(context);

		this.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);

		// Top-to-bottom order: top spacer, logo, content (title bar and flipper), bottom image,
		// bottom spacer.
		this.topLayout = new LinearLayout(context);
		this.addView(topLayout);

		this.logoImage = new ImageView(context);
		this.addView(logoImage);

		this.contentLayout = new LinearLayout(context);
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		this.contentLayout.setFocusable(false);
		this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				 LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		this.titleView = LayoutInflater.from(context).inflate(R.layout.menu_title, null);
		this.generalTab = (ImageView)titleView.findViewById(R.id.general);
		this.notifyTab = (ImageView)titleView.findViewById(R.id.notify);
		this.contentLayout.addView(titleView);

		this.flipper = new KeyboardContainerFlipper(context);
		this.flipper.setFocusable(false);

		// Both pages inflate the same grid layout, and each must contain a body_grid_view
		// MenuGridView.
		View generalContainer = LayoutInflater.from(context).inflate(R.layout.menu_grid, null);
		this.flipper.putView("general", generalContainer);
		this.generalGrid = findGridView(generalContainer);

		View notifyContainer = LayoutInflater.from(context).inflate(R.layout.menu_grid, null);
		this.flipper.putView("notify", notifyContainer);
		this.notifyGrid = findGridView(notifyContainer);

		this.contentLayout.addView(flipper);
		this.addView(contentLayout);

		this.bottomImage = new ImageView(context);
		this.addView(bottomImage);

		this.bottomLayout = new LinearLayout(context);
		this.addView(bottomLayout);
	}

	/**
	 * Returns the shared adapter for item's view type, creating it on first use and pointing it at
	 * item; any other type yields null. At most one grid adapter and one list adapter exist per
	 * view.
	 */
	private BaseListAdapter createAdapter(Template item) {
		BaseListAdapter adapter = null;

		switch(item.getViewType()) {
		case GRID: {
			if (this.gridAdapter == null) {
				this.gridAdapter = new LogoMenuAdapter(this.context, item);
			}
			adapter = this.gridAdapter;
			adapter.setDataSource(item);
			break;
		}
		case LIST: {
			if (this.listAdapter == null) {
				this.listAdapter = new LogoMenuListAdapter(this.context, item);
			}
			adapter = this.listAdapter;
			adapter.setDataSource(item);
			break;
		}
		}
		return adapter;
	}
	
	/**
	 * Places the logo and bottom images and sizes the frame for item. Index 0 of the disabled
	 * images is the top logo; index 1 is the bottom image, used only in the full-screen layout.
	 */
	private void layoutLogo(Template item, unnamed.LayoutParams buttonPosition) {
		Drawable logoDrawable = item.getDisabledImages()[0];
		this.logoImage.setBackgroundDrawable(logoDrawable);
		this.logoHeight = logoDrawable.getIntrinsicHeight();
		LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (buttonPosition != null) {
			float buttonWidth = buttonPosition.getWidth();
			int leftMargin = (int)(buttonPosition.getEndX() + buttonWidth/2);
			// Centers the logo on the button anchor. Example: endX 100, width 40, logo 30 gives
			// 120 - 15 = 105.
			layoutParams.leftMargin = leftMargin - logoDrawable.getIntrinsicWidth()/2;
		}
		else {
			// Without a button, the logo is centered on the logo_left_margin dimension.
			layoutParams.leftMargin =
					(int)(getResources().getDimension(
							R.dimen.logo_left_margin) - logoDrawable.getIntrinsicWidth()/2);
		}
		this.logoImage.setLayoutParams(layoutParams);
		// Both images share one LayoutParams object, so they always have the same left margin.
		this.bottomImage.setLayoutParams(layoutParams);

		// Reads the measure that setGridMenu resolved.
		this.gridHeight = (int)(item.getMeasure().getHeight());
		this.bottomHeight = this.screenInfo.getCandidateHeight();

		// Example: grid 180 + logo 20 + title 30 + bottom 50 = 280, which updateCompactState
		// compares with the keyboard height.
		int totalHeight = this.getTotalHeight();
		int whiteHeight = this.screenInfo.getKeyboardHeight();
		this.updateCompactState(totalHeight, this.gridHeight);

		// Compact and fitting: the logo sits above the content, the top spacer uses the candidate
		// height, the bottom spacer is keyboard high, and the flipper gets the full grid height.
		if (this.compact && !this.overflow) {
			this.logoImage.setVisibility(View.VISIBLE);
			this.bottomImage.setVisibility(View.GONE);

			Appearance contentAppearance = item.getAppearance();
			Drawable contentDrawable = contentAppearance.getBackground();
			// The background covers the title bar plus the grid. Without a drawable, a nonzero
			// getMaxLines value is used as the color.
			if (contentDrawable != null) {
				contentDrawable.setBounds(0, 0, (int)item.getMeasure().getWidth(),
						this.gridHeight + this.titleHeight);
				this.contentLayout.setBackgroundDrawable(contentDrawable);
			} else {
				int color = contentAppearance.getMaxLines();
				if (color != 0) {
					this.contentLayout.setBackgroundColor(color);
				}
			}

			this.bottomLayout.setVisibility(View.VISIBLE);
			this.bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, whiteHeight));
			this.topLayout.setVisibility(View.VISIBLE);
			this.topLayout.setLayoutParams((new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, this.bottomHeight)));

			this.flipper.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, this.gridHeight));
		}
		else if (this.compact && this.overflow) {
			this.logoImage.setVisibility(View.VISIBLE);
			this.bottomImage.setVisibility(View.GONE);

			Appearance contentAppearance = item.getAppearance();
			Drawable contentDrawable = contentAppearance.getBackground();
			if (contentDrawable != null) {
				contentDrawable.setBounds(0, 0, (int)item.getMeasure().getWidth(),
						this.gridHeight + this.titleHeight);
				this.contentLayout.setBackgroundDrawable(contentDrawable);
			} else {
				int color = contentAppearance.getMaxLines();
				if (color != 0) {
					this.contentLayout.setBackgroundColor(color);
				}
			}

			this.bottomLayout.setVisibility(View.VISIBLE);
			this.bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, whiteHeight));
			this.topLayout.setVisibility(View.VISIBLE);
			this.topLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, this.bottomHeight));

			// Compact overflow: the grid shrinks to what is left of the keyboard height. Example:
			// 300 - 20 - 30 - 50 = 200.
			this.gridHeight = whiteHeight - this.logoHeight - this.titleHeight - this.bottomHeight;
			this.flipper.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, this.gridHeight));
		}
		else if (!this.compact) {
			// Full-screen overflow is computed before bottomHeight is zeroed. Example: 800 - 300 -
			// 20 - 30 - 50 = 400.
			if (this.overflow) {
				this.gridHeight = this.screenInfo.getScreenHeight() -
						whiteHeight - this.logoHeight - this.titleHeight - this.bottomHeight;
			}
			// Zeroed so that getTotalHeight afterwards counts no top spacer height.
			this.bottomHeight = 0;
			this.flipper.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, this.gridHeight));

			this.bottomImage.setVisibility(View.VISIBLE);
			Drawable bottomDrawable = item.getDisabledImages()[1];
			this.bottomImage.setBackgroundDrawable(bottomDrawable);

			this.logoImage.setVisibility(View.GONE);
			// item must be a GridElement here, since the full-screen background comes from its
			// icon. With no icon, contentLayout keeps its previous background.
			Drawable backDrawable = ((GridElement)item).getIcon();
			if (backDrawable != null) {
				backDrawable.setBounds(0, 0, (int)item.getMeasure().getWidth(),
						this.gridHeight + this.titleHeight);
				this.contentLayout.setBackgroundDrawable(backDrawable);
			}

			this.topLayout.setVisibility(View.GONE);

			this.bottomLayout.setVisibility(View.VISIBLE);
			this.bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, whiteHeight));
		}
	}

	/**
	 * Sums the heights as last set, so the result differs before and after layoutLogo.
	 */
	public int getTotalHeight() {
		return this.gridHeight + this.logoHeight + this.titleHeight + this.bottomHeight;
	}

	/**
	 * Linear scan that returns the first template whose view type equals type, or null if none
	 * does; menuItems must not be null.
	 */
	public Template findMenuByType(ArrayList menuItems, ViewType type) {
		Iterator iterator = menuItems.iterator();
		while(iterator.hasNext()) {
			Template menuItem = (Template)iterator.next();
			if (menuItem.getViewType() == type) {
				return menuItem;
			}
		}
		return null;
	}

	/**
	 * Shows the template of selectedView, or of GRID when the list has none for that type, and
	 * returns the type actually shown so the caller learns of the fallback. offset is passed
	 * through to flipper.showChild.
	 */
	public ViewType setMenus(ArrayList menuItems,
			ViewType selectedView, Direction offset, unnamed.LayoutParams buttonPosition) {
		this.menuItems = menuItems;
		this.selectedItem = this.findMenuByType(menuItems, selectedView);
		if (this.selectedItem == null) { // 无对应显示模式, 强制GRID模式
			this.selectedItem = this.findMenuByType(menuItems, ViewType.GRID);
			selectedView = ViewType.GRID;
		}

		int widthMeasureSpec;
		int heightMeasureSpec;

		switch (selectedView) {
		case LIST: {
			this.titleView.setVisibility(View.VISIBLE);
			// In LIST mode both tab images come from the LIST template: index 0 goes on the
			// general tab and index 1 on the notify tab.
			this.generalTab.setBackgroundDrawable(
					this.selectedItem.getSelectedImages()[0]);
			this.notifyTab.setBackgroundDrawable(
					this.selectedItem.getSelectedImages()[1]);
			// UNSPECIFIED specs let the title bar report its natural height, which titleHeight
			// stores for layoutLogo.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			this.titleView.measure(widthMeasureSpec, heightMeasureSpec);
			this.currentAdapter = this.createAdapter(this.selectedItem);
			// LIST content is bound to the notify grid and shown as flipper child 1.
			this.notifyGrid.setNumColumns(this.currentAdapter.getLayoutCount());
			this.notifyGrid.setAdapter(this.currentAdapter);
			this.flipper.showChild(offset, 1);
			this.titleHeight = this.titleView.getMeasuredHeight();
			break;
		}
		case GRID:
		default: {
			// The title bar is shown only when a LIST menu exists to switch to. The tabs are set
			// as in LIST mode for measuring, then swapped so that index 1 marks general and index
			// 0 marks notify.
			if (this.findMenuByType(this.menuItems, ViewType.LIST) != null) {
				this.titleView.setVisibility(View.VISIBLE);
				this.generalTab.setBackgroundDrawable(
						this.selectedItem.getSelectedImages()[0]);
				this.notifyTab.setBackgroundDrawable(
						this.selectedItem.getSelectedImages()[1]);
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				this.titleView.measure(widthMeasureSpec, heightMeasureSpec);
				this.generalTab.setBackgroundDrawable(
						this.selectedItem.getSelectedImages()[1]);
				this.notifyTab.setBackgroundDrawable(
						this.selectedItem.getSelectedImages()[0]);
				this.titleHeight = this.titleView.getMeasuredHeight();
			}
			else {
				// With no LIST entry the title bar is removed and adds no height.
				this.titleView.setVisibility(View.GONE);
				this.titleHeight = 0;
			}
			this.currentAdapter = this.createAdapter(this.selectedItem);
			this.generalGrid.setNumColumns(this.currentAdapter.getLayoutCount());
			this.generalGrid.setAdapter(this.currentAdapter);
			// GRID content is bound to the general grid and shown as flipper child 0.
			this.flipper.showChild(offset, 0);
			break;
		}
		}

		// Uses gridItem from setGridMenu, not selectedItem, so the frame follows the GRID template
		// in both modes.
		this.layoutLogo(this.gridItem, buttonPosition);

		return selectedView;
	}

	public void initGestureDetector(SwipeDetector l) {
		// The detector is created once; later calls with another listener are ignored.
		if (this.gestureDetector == null) {
			this.gestureDetector = new GestureDetector(this.context, l);
		}
	}

	public void setMenuListener(MenuData l) {
		this.menuListener = l;
	}

	/**
	 * Records the first GRID template, binds it to the general grid and resolves its measure
	 * against the screen size; this must run before setMenus.
	 */
	public void setGridMenu(ArrayList menuItems) {
		this.gridItem = this.findMenuByType(menuItems, ViewType.GRID);
		BaseListAdapter adapter = this.createAdapter(this.gridItem);
		this.generalGrid.setNumColumns(adapter.getLayoutCount());
		this.generalGrid.setAdapter(adapter);
		unnamed.LayoutParams measure = this.gridItem.getMeasure();
		measure.resolveHeight(screenInfo.getScreenHeight());
		measure.resolveWidth(screenInfo.getScreenWidth());
	}
	
	/**
	 * Takes effect only while the list adapter is current, that is, after setMenus showed LIST.
	 */
	public void setListListener(ItemClickCallback l) {
		if (this.currentAdapter instanceof LogoMenuListAdapter) {
			((LogoMenuListAdapter)this.currentAdapter).setListener(l);
		}
	}

	/**
	 * Needs currentAdapter from setMenus. Registering this view on both grids makes their events
	 * pass through onTouch before the grids handle them.
	 */
	public void setItemListener(ItemClickListener l) {
		this.currentAdapter.setListener(l);
		this.generalGrid.setTouchListener(this);
		this.notifyGrid.setTouchListener(this);
	}

	/**
	 * True once the menus have been set by setMenus.
	 */
	public boolean isMenuReady() {
		return this.menuItems != null;
	}

	public Template getSelectedItem() {
		return this.selectedItem;
	}

	public HashMap getItemMap() {
		// Returns null unless the list adapter is current.
		if (this.currentAdapter instanceof LogoMenuListAdapter) {
			return ((LogoMenuListAdapter)this.currentAdapter).getUrlMap();
		}
		return null;
	}

	/**
	 * Swipes are checked only when a LIST menu exists and initGestureDetector has run. A true
	 * result, meaning the detector consumed the event, makes MenuGridView stop dispatching it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean toFlip = false;

		if (this.findMenuByType(this.menuItems, ViewType.LIST) != null) {
			if (this.gestureDetector != null) {
				toFlip = this.gestureDetector.onTouchEvent(event);
			}
		}

		return toFlip;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Notifies the listener, then falls through to normal handling.
		if (this.menuListener != null) {
			this.menuListener.onMenuTouch();
		}
		return super.onTouchEvent(event);
	}
}
