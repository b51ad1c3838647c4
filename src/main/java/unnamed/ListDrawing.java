/*
 * Draws either the whole list, when no page is selected, or only the selected page of a
 * ScrollLayout. Each row draws its item at the row's starting margin and again after every key it
 * draws. Row and key iteration share one position counter in the key list, and both stop at the
 * page end.
 */
package unnamed;

import android.graphics.Canvas;

import java.util.List;

/**
 * 列表画图类
 */
public class ListDrawing extends ListPainter {
	/**
	 * -1 means no selection, which makes drawItems fall back to the parent's drawing of the full
	 * list.
	 */
	protected int selectedIndex = -1;
	
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	protected void drawItems(Canvas canvas) {
		if (selectedIndex < 0) {
			super.drawItems(canvas);
			return;
		}
		
		ScrollLayout layout = (ScrollLayout) this.layout;
		
		// pos runs from the page's start index up to, but not including, its end index, across all
		// rows of the page.
		int pos = layout.getPageStart(selectedIndex);
		int endIndex = layout.getPageEnd(selectedIndex);
		List<KeyController> children = this.layout.getItems();
		for (int i = 0; i < layout.getPageOffset(selectedIndex)
				&& pos < endIndex; i++) {
			Appearance appearance = layout.getItemLayout(i);
			LayoutParams size = layout.getItemRect(i);
			// left restarts at the left margin (top margin for vertical rows) for each row before that row's first item is drawn.
			float left = this.layout.getItemStyle(i) == LayoutMode.HORIZONTAL
					? layout.getLayout().getMargin().left : layout.getLayout().getMargin().top;
			drawItem(canvas, appearance, size, left, this.layout.getItemStyle(i));
			
			// Only this loop advances pos, so the next row continues from the key after this row's
			// last one.
			for (int j = 0; j < layout.getScrollPosition(i, 
					selectedIndex) && pos < endIndex; j++, pos ++) {
				KeyController childDrawable = children.get(pos);
				childDrawable.drawKey(canvas);
				LayoutParams childSize = 
					childDrawable.getLayoutParams();
				// In a horizontal row the item goes right of the key: offsetX 5, width 30 and
				// right padding 1 give 36. Vertical rows use offsetY, height and bottom padding.
				switch (this.layout.getItemStyle(i)) {
				case HORIZONTAL:
					left = childSize.getOffsetX() + childSize.getWidth();
					left += childSize.getPadding().right;
					drawItem(canvas, appearance, size, left, LayoutMode.HORIZONTAL);
					break;
					
				default:
					left = childSize.getOffsetY() + childSize.getHeight();
					left += childSize.getPadding().bottom;
					drawItem(canvas, appearance, size, left, LayoutMode.VERTICAL);
					
					break;
				}
			}
		}
	}
}
