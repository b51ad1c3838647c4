/*
 * Draws one selected page of a paged list. For each row of the page it first draws the row's item
 * at the left margin. It then draws each key of that row and draws the item again just past that
 * key's far edge. Rows and keys share one position counter in the key list, so drawing can stop
 * partway through a row once the page's end position is reached.
 */
package unnamed;

import android.graphics.Canvas;

import java.util.List;

/**
 * 区域画图类
 */
public class AreaDrawing extends ListPainter {
	protected int selectedIndex;
	
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    
	@Override
	protected void drawItems(Canvas canvas) {
		PagedScrollLayout layout = (PagedScrollLayout) this.layout;
		
		// pos starts at getPageWidth(selectedIndex) and walks forward through the shared key list.
		// getPageHeight(selectedIndex) is the exclusive end.
		int pos = layout.getPageWidth(selectedIndex);
		int endIndex = layout.getPageHeight(selectedIndex);
		List<KeyController> children = this.layout.getItems();
		AppLogger.d("AreaDrawing", "pos = " + pos + ", endIndex = " 
				+ endIndex + ", keyCnt = " + this.layout.getItemOffset(0));
		for (int i = 0; i < layout.getPageOffset(selectedIndex)
				&& pos < endIndex; ++i) {
			Appearance appearance = layout.getItemLayout(i);
			LayoutParams size = layout.getItemRect(i);
			float left = layout.getLayout().getMargin().left;
			drawItem(canvas, appearance, size, left, this.layout.getItemStyle(i));
			
			// Only this loop advances pos, so the next row resumes at the key after the last one
			// drawn.
			for (int j = 0; j < layout.getScrollPosition(i, 
					selectedIndex) && pos < endIndex; j++, pos ++) {
				KeyController childDrawable = children.get(pos);
				childDrawable.drawKey(canvas);
				LayoutParams childSize = 
					childDrawable.getLayoutParams();
				// The next item is placed after the key's far edge plus its padding. For example,
				// offsetX 10, width 40 and right padding 2 give 52 in a horizontal row; other
				// styles use offsetY, height and bottom padding.
				switch (this.layout.getItemStyle(i)) {
				case HORIZONTAL:
					left = childSize.getOffsetX() + childSize.getWidth()
							+ childSize.getPadding().right;
					drawItem(canvas, appearance, size, left, LayoutMode.HORIZONTAL);
					break;
					
				default:
					left = childSize.getOffsetY() + childSize.getHeight()
						+ childSize.getPadding().bottom;
					drawItem(canvas, appearance, size, left, LayoutMode.VERTICAL);
					break;
				}
			}
		}
	}
}
