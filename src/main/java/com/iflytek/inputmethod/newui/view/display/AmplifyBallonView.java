/*
 * Draws a key balloon: first its background, then either the label centred, or the icon centred
 * when there is no label. The label wraps onto several lines when it is wider than the inner area.
 * setBalloonData loads the style, icon, label and padding from an IconItem, and it must run before
 * measuring or drawing because both read style. onMeasure and onDraw both wrap the label through
 * splitLines, which refills one shared list.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Appearance;
import unnamed.IconItem;
import unnamed.LayoutParams;
import unnamed.PaintFactory;
import unnamed.ScoredText;
import unnamed.AppEnvironment;

public class AmplifyBallonView extends View {
    /**
     * Shared by every instance and assigned by reference; a margin Rect taken from the renderer is
     * likewise held rather than copied.
     */
    private static final Rect DEFAULT_PADDING = new Rect(10,10,10,10);

    private Appearance style;

    private Paint textPaint;
    private Drawable icon;//键盘按键本身的图标
    private String text;//键盘上显示的文字
    private Drawable background;//背景图片

    private Rect padding = DEFAULT_PADDING;  //文字或者图标与气球边界的一段距离


    /**
     * splitLines returns this very list, so any list it returned earlier is cleared and refilled
     * by the next call.
     */
    private final ArrayList lines = new ArrayList();    //多行显示时候保存的文字块

    public AmplifyBallonView(Context context) {
        super(context);
        textPaint = PaintFactory.getCachedPaint();
    }

    /**
     * Greedy wrap: breakText counts how many characters from p fit in width. With room for four
     * characters, "abcdef" gives "abcd" and "ef", each scored with its measured width; empty text
     * gives an empty list.
     */
    private List splitLines(String text, float width) {
        lines.clear(); // directly clear and reuse
        float[] w = new float[1]; // actual width
        int p = 0; // starting position of current line
        while (p < text.length()) {
            int n = textPaint.breakText(text, p, text.length(), true, width, w); // breaking at most width
            if (n > 0) {
                lines.add(new ScoredText(text.substring(p, p + n), w[0]));
                p += n; // don't forget to offset the starting position
            } else {
                // we don't actually forbid zero as breaking: in case the first character is wider than width, we just take it even over width
                lines.add(new ScoredText(text.substring(p, p + 1), textPaint.measureText(text, p, p + 1)));
                // A character wider than width gets a line of its own, scored at its measured
                // width, and the loop moves past it, so it always ends.
                p ++; // never forget this
            }
        }
        return lines;
    }

    /**
     * A null renderer, a null margin or an all-zero margin each fall back to the default 10-pixel
     * padding.
     */
    public void setBalloonData(IconItem data) {
        style = data.getDataModel();
        icon = data.getIcon();
        text = data.getLabel();
        LayoutParams margin = data.getRenderer();
        if (margin != null) {
            Rect tempRect = margin.getMargin();
            if (tempRect != null) {
                if (tempRect.left == 0 && tempRect.top == 0 && tempRect.right == 0 && tempRect.bottom == 0) {
                    padding = DEFAULT_PADDING;
                } else {
                    padding = tempRect;
                }
            } else {
                padding = DEFAULT_PADDING;
            }
        }else{
            padding = DEFAULT_PADDING;
        }
        Drawable bd = style.getBackground();
        // A background drawable wins; otherwise a non-zero getMaxLines value becomes a
        // ColorDrawable colour. With neither, the background from an earlier call or from
        // setBackgroundDrawable stays.
        int bc = style.getMaxLines();

        // cache back ground
        if (bd != null)
        {
            this.background = bd;
        }else if(bc != 0){
            this.background = new ColorDrawable(bc);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
                
        if (background != null) {
            background.setBounds(0, 0, viewWidth, viewHeight);
            background.draw(canvas);
        }
        
        if (text != null) {
            textPaint.setColor(style.getLineSpacing());
            textPaint.setTextSize(style.getTextSize());
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();

            float textWidth = textPaint.measureText(text);  //文字宽度
            // 绝大多数情况下，显示区域是放得下单行文字的
            float textX = ((viewWidth - textWidth - padding.left - padding.right) / 2.0f) + padding.left;
            // textX drops below padding.left exactly when the text is wider than the inner width.
            // With a 200-wide view and 10 padding each side, text 190 gives (200-190-20)/2+10 = 5
            // and wraps, while text 120 gives 40 and stays on one line.
            if (textX < padding.left) { // 如果单行放不下，那么就要多行显示文字，做法是分割text，按行来画
                List splittedLines = splitLines(text, viewWidth - padding.left - padding.right);
                assert(splittedLines.size() > 0) : "separate label in BalloonView's onDraw(...) has bad result";

                // Top of the line block, centred in the padded area and clamped to padding.top
                // when the block is taller; lines are then drawn until one would cross the bottom
                // padding.
                float textCenterY = ((viewHeight - padding.top - padding.bottom - splittedLines.size() * (fm.bottom - fm.top)) / 2.0f) + padding.top;
                if (textCenterY < padding.top) {
                    textCenterY = padding.top;
                }
                // fm.top is negative, so subtracting it moves from the line's top edge down to its
                // baseline.
                float lastStringBottom = textCenterY - fm.top;
                Iterator it = splittedLines.iterator();
                while (it.hasNext()) {
                    // 换行到超出气泡边界，就没有必要显示后面的了
                    if (lastStringBottom + fm.bottom > viewHeight - padding.bottom) {
                        break;
                    }

                    ScoredText pair = (ScoredText) it.next();
                    if (pair != null) {
                        float pairX = padding.left + (viewWidth - padding.left - padding.right - pair.score) / 2.0f;
                        canvas.drawText(pair.text, pairX, lastStringBottom, textPaint);
                        lastStringBottom = lastStringBottom + fm.bottom - fm.top;
                    }
                }
            } else {
                // Unlike the wrapped case, the single line is centred in the full view height
                // rather than the padded area. Height 100 with a 40-pixel line gives a top of 30,
                // so the baseline sits at 30 - fm.top.
                float textY = (viewHeight - (fm.bottom - fm.top)) / 2.0f; // 文字Baseline的Y轴方向位置
                if (textY < padding.top) {
                    textY = padding.top;
                }
                textY = textY - fm.top;
                canvas.drawText(text, textX, textY, textPaint);	    //文字
            }
        } else if (icon != null) {
            // The icon is centred in the padded area at its intrinsic size; iconXr and iconYb make
            // the right and bottom bounds equal iconX plus the intrinsic width and iconY plus the
            // intrinsic height.
            int iconX = padding.left + (viewWidth - padding.left - padding.right - icon.getIntrinsicWidth()) / 2;
            int iconXr = viewWidth-icon.getIntrinsicWidth() - (iconX);
            int iconY = padding.top + (viewHeight - padding.top - padding.bottom - icon.getIntrinsicHeight()) / 2;
            int iconYb = viewHeight-icon.getIntrinsicHeight() - (iconY);
            icon.setBounds(iconX, iconY, viewWidth - (iconXr), viewHeight - (iconYb));
            icon.draw(canvas);	    //图标
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        //如果是固定大小（"fill_parent"）则使用给定的mSize
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            // An exact width spec takes both spec sizes as given, whatever the height mode is.
            setMeasuredDimension(widthSpecSize, heightSpecSize);
            return;
        }
        textPaint.setTextSize(style.getTextSize());
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int width = padding.left + padding.right;
        int height = padding.top + padding.bottom;
        int screenWidth = AppEnvironment.getInstance().getScreenWidth();
        int screenHeight = AppEnvironment.getInstance().getScreenHeight();
        int defaultWidth = 0;
        int defaultHeight = 0;
        if (background != null) {
            defaultWidth = background.getIntrinsicWidth();
            defaultHeight = background.getIntrinsicHeight();
        }
        if (!TextUtils.isEmpty(text)) {
            width += textPaint.measureText(text);
        } else if (icon != null) {
            width += icon.getIntrinsicWidth();
        }
        // Content width is padding plus the text width (or the icon width), and never less than
        // the background's intrinsic width.
        if (width < defaultWidth) {
            width = defaultWidth;
        }

        // A larger offered width, or any AT_MOST spec, replaces the content width, and the result
        // is then capped at the screen width: content 80 with AT_MOST 300 gives 300.
        if (widthSpecSize > width || widthSpecMode == MeasureSpec.AT_MOST) {
            width = widthSpecSize;
        }
        if (width > screenWidth) {
            width = screenWidth;
        }
        if (!TextUtils.isEmpty(text)) {
            // Lines are counted at the final width: two lines of a 30-pixel font with 10+10
            // padding give 80, before the background minimum and the spec and screen limits apply.
            int numberOfLine = splitLines(text, width - padding.left - padding.right).size();
            height += (fm.bottom - fm.top) * numberOfLine;
        } else if (icon != null) {
            height += icon.getIntrinsicHeight();
        }

        if (height < defaultHeight) {
            height = defaultHeight;
        }

        if (heightSpecSize > height || heightSpecMode == MeasureSpec.AT_MOST) {
            height = heightSpecSize;
        }
        if (height > screenHeight) {
            height = screenHeight;
        }

        setMeasuredDimension(width, height);
    }


    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The drawable is only stored for onDraw; super is not called, so View's own background
        // stays as it was.
        this.background = background;
    }


}
