/*
 * Fills menu rows from a GridElement's cells, recycling row views through DefaultViewHolder. Each
 * row shows its cell text, colored from the cell background style. Only the row at selectedIndex
 * shows a status view sized to the text. Touches go through DefaultItemTouchListener, which
 * reports the row position to the adapter's listener. updateItems swaps in new data and a new
 * selection.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerix.voiceinput42shandian.R;

import java.util.List;

public class DefaultMenuAdapter extends BaseListAdapter {

	/**
	 * Shared across getView calls and reassigned on each one, so it only refers to the row
	 * currently being filled.
	 */
	private DefaultViewHolder holder;
	private List items;
	private int selectedIndex;

	public DefaultMenuAdapter(Context context, GridElement template, int initial) {
		super(context, template);
		// get cells
		items = template.getCells();
		// setup initial selection
		this.selectedIndex = initial;
	}

	@Override
	public int getLayoutCount() {
		return MenuDataManager.getInstance().getPropertyMenu().getY();
	}

	public void updateItems(GridElement template, int initial) {
		super.setDataSource(template);
		this.selectedIndex = initial;
		this.items = template.getCells();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null || position >= items.size()) {
			return null;
		}

		View convert = convertView;
		if (convert == null) {
			convert = inflater
					.inflate(R.layout.layout_menu_default_body_item, null);// 使用自定义的列表项作为布局
			holder = new DefaultViewHolder(this);
			holder.parent = (LinearLayout) convert.findViewById(R.id.parent);
			holder.frame = (FrameLayout) convert
					.findViewById(R.id.frameContainer);
			holder.title = (TextView) convert.findViewById(R.id.title);// 获得控件对象
			holder.status = (TextView) convert.findViewById(R.id.status);// 获得控件对象

			convert.setTag(holder);// 保存ViewHolder
		} else {
			holder = (DefaultViewHolder) convertView.getTag();// 取出ViewHolder
		}

		GridCell item = (GridCell) items.get(position);
		Appearance style = ((GridElement)dataSource).getCellBackground();
		
		int frameHeight = ((LinearLayout.LayoutParams) holder.frame.getLayoutParams()).height;

		holder.title.setText(item.getText());// 设置名称
		holder.title.setTextColor(style.getLineSpacing());
		holder.title.setTypeface(PaintFactory.getTypeface());
		
		if (position == selectedIndex) {
			// measure text width
			int width = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int height = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			holder.title.measure(width, height);

			width = holder.title.getMeasuredWidth();
			height = holder.title.getMeasuredHeight();

			FrameLayout.LayoutParams statusParams = (FrameLayout.LayoutParams) holder.status
					.getLayoutParams();
			// The status view takes the title's unconstrained measured width and sits three
			// quarters of the way down the free space, with its bottom level with the text.
			// Example: frame height 100, text height 40 and status height 4 give 60 / 4 * 3 + 40 -
			// 4 = 81. The integer division drops any remainder before the multiply.
			statusParams.width = width;
			if (frameHeight > 0) {
				statusParams.topMargin = (frameHeight - height)
						/ 4 * 3 + height - statusParams.height;
			} else {
				statusParams.topMargin = height - statusParams.height;
			}

			holder.status.setLayoutParams(statusParams);
			
			Drawable[] activated = dataSource.getSelectedImages();
			// A configured first selected image replaces the built-in underline drawable.
			if (activated != null && activated.length > 0 && activated[0] != null) {
				holder.status.setBackgroundDrawable(activated[0]);
			} else {
				holder.status
						.setBackgroundResource(R.drawable.underline_layout_switch_high_lighted_item);
			}
			
			holder.status.setVisibility(View.VISIBLE);
		} else {
			holder.status.setVisibility(View.GONE);
		}

		// A new listener replaces the old one on every bind, so a recycled row reports its current
		// position.
		holder.parent.setOnTouchListener(new DefaultItemTouchListener(this, style, position));

		return convert;
	}
}
