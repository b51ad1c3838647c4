/*
 * A ViewGroup that places each visible child at that child's own BoundedView offset. It takes its
 * size from the rectangle set by layoutView, which also applies the style's background.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import unnamed.Appearance;
import unnamed.BoundedView;
import unnamed.LayoutParams;

public class BaseContainer extends ViewGroup implements BoundedView {

    protected Appearance style;
    /**
     * This is not View padding: left and top are the layout offset and right and bottom are the
     * width and height, as getBounds reports them.
     */
    protected Rect padding = new Rect();
    
    public BaseContainer(Context context) {
        super(context);
    }
    
    @Override
    public Rect getBounds() {
       return padding;
    }
    
    protected void applyStyle(Appearance style) {
        if (style != null) {
            // A drawable is preferred; otherwise a non-zero getMaxLines value becomes the
            // background colour, and with neither the background is left unchanged.
            Drawable background = style.getBackground();
            if (background != null) {
                background.setBounds(this.padding);
                setBackgroundDrawable(background);
            } else if (style != null && style.getMaxLines() != 0) {
                setBackgroundColor(style.getMaxLines());
            }
        }
    }
    
    @Override
    public void layoutView(Appearance dataModel, unnamed.LayoutParams layout) {
       if (layout != null) padding.set((int) layout.getOffsetX(), (int) layout.getOffsetY(),
               (int) layout.getWidth(), (int) layout.getHeight());
       style = dataModel;
       applyStyle(style);
    }
    
    @Override
    public View getView() {
       return this;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Padding 4 with a child offset of (20,30) places the child at (24,34); children
                // that are not BoundedView sit at the padding origin.
                int dx = getPaddingLeft(), dy = getPaddingTop();
                if (child instanceof BoundedView) {
                    Rect bounds = ((BoundedView) child).getBounds();
                    if (bounds != null) {
                        dx += bounds.left;
                        dy += bounds.top;
                    }
                }
                child.layout(dx, dy, dx + child.getMeasuredWidth(), dy + child.getMeasuredHeight());
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Children get the parent's specs unchanged, while this view's own size ignores the specs.
        setMeasuredDimension(padding.right, padding.bottom);
    }
    
}
