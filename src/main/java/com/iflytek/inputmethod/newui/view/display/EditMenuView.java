/*
 * Builds a vertical menu panel with a top strip and a grid area, fills the grid from a GridElement
 * configuration and tells an optional listener about every touch. The constructor creates both
 * containers and inflates the grid layout, so gridView exists from the start. bindMenuData must
 * run before applyBackground and setItemListener, because menuConfig and adapter are only assigned
 * there. Heights come from the screen and from the configuration's measure, which is resolved
 * against the screen size.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renlerix.voiceinput42shandian.R;

import unnamed.AppLogger;
import unnamed.BaseListAdapter;
import unnamed.Appearance;
import unnamed.GridElement;
import unnamed.ItemClickListener;
import unnamed.LogoMenuAdapter;
import unnamed.MenuData;

/**
 * 编辑菜单面板<br>
 * 
 * 
 */
public class EditMenuView extends MenuView {
	/**
	 * 日志TAG
	 */
	private static final String logTag = EditMenuView.class.getSimpleName();

	/**
	 * 顶部区域
	 */
	private LinearLayout topContainer;

	/**
	 * 网格视图容器
	 */
	private LinearLayout gridContainer;

	/**
	 * 网格所在视图
	 */
	private MenuGridView gridView;

	/**
	 * 菜单列表的项配置
	 */
	private GridElement menuConfig;

	/**
	 * 适配器
	 */
	private BaseListAdapter adapter;

	/**
	 * 按键选项触摸监听器
	 */
	private MenuData touchListener;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public EditMenuView(Context context) {
		super(context);

		LinearLayout.LayoutParams initParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		setLayoutParams(initParam);
		LinearLayout layout = this;
		layout.setOrientation(LinearLayout.VERTICAL);

		// 标题栏
		topContainer = new LinearLayout(context);
		layout.addView(topContainer);

		// 列表
		gridContainer = new LinearLayout(context);
		gridContainer.setOrientation(LinearLayout.VERTICAL);
		gridContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent, so the inflated root's own layout params are not applied;
		// the containers set the sizes instead.
		View child = inflater.inflate(R.layout.menu_grid, null);
		gridContainer.addView(child);
		// Only the grid is located here; its column count and adapter are set later in
		// bindMenuData.
		gridView = findGridView(child);
		layout.addView(gridContainer);
	}

	/**
	 * 为网格区域设置背景<br>
	 * 如果设置了背景图片则使用背景图片，否则是背景颜色
	 * 
	 */
	public void applyBackground() {
		unnamed.LayoutParams layoutParams = menuConfig.getMeasure();
		Appearance appearance = menuConfig.getAppearance();
		Drawable bgDrawable = appearance.getBackground();
		// A drawable takes priority over a colour, and its bounds cover the configured measure.
		// For example, a 480.7 by 300 measure gives bounds (0,0)-(480,300) after the int casts.
		if (bgDrawable != null) {
			bgDrawable
					.setBounds(0, 0, (int) layoutParams.getWidth(),
							(int) layoutParams.getHeight());
			gridContainer.setBackgroundDrawable(bgDrawable);
		} else {
			int color = appearance.getMaxLines();
			// The value from getMaxLines is used as the colour, and zero means none is set, so the
			// container keeps whatever background it had.
			if (color != 0) {
				gridContainer.setBackgroundColor(color);
			}
		}
	}

	/**
	 * 绑定菜单配置，并按屏幕尺寸设置各区域布局
	 * 
	 * @param data
	 */
	public void bindMenuData(GridElement data) {
		this.menuConfig = data;
		adapter = new LogoMenuAdapter(context, menuConfig);
		adapter.setDataSource(menuConfig);
		// The column count comes from the adapter built on the same configuration.
		gridView.setNumColumns(adapter.getLayoutCount());
		gridView.setAdapter(adapter);

		unnamed.LayoutParams layoutParam = menuConfig.getMeasure();
		// Resolved against the screen before getHeight is read below, so the grid container gets
		// the resolved height.
		layoutParam.resolveHeight(screenInfo.getScreenHeight());
		layoutParam.resolveWidth(screenInfo.getScreenWidth());

		// The top strip's height is the screen's available height, independent of the menu
		// configuration.
		topContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, screenInfo.getAvailableHeight()));
		gridContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) layoutParam.getHeight()));
	}

	public void setTouchListener(MenuData listener) {
		this.touchListener = listener;
	}

	public void setItemListener(ItemClickListener listener) {
		// Requires bindMenuData first, because adapter stays null until then.
		adapter.setListener(listener);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppLogger.d(logTag, "onTouchEvent| action = " + event.getAction());
		// The listener hears about every touch action, and the default handling still decides the
		// return value.
		if (touchListener != null) {
			touchListener.onMenuTouch();
		}
		return super.onTouchEvent(event);
	}

}
