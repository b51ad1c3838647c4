/*
 * Draws strokes through a StrokeRenderer that is given gestureCallback and a fixed style: cone
 * shape, no shader, solid blur mask, yellow, stroke width 6, no scroll mode. Each frame is drawn
 * by the renderer, and the renderer is closed when the view leaves its window.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import unnamed.BoundsListener;
import unnamed.GestureViewHandler;
import unnamed.GestureViewInvalidator;
import unnamed.GradientType;
import unnamed.MaskFilterType;
import unnamed.ScrollMode;
import unnamed.ShapeKind;
import unnamed.StrokeRenderer;

public class GestureView extends View {
    private StrokeRenderer gestureEngine;
    public BoundsListener gestureCallback = new GestureViewInvalidator(this);
    private Handler handler = new GestureViewHandler(this);

    public GestureView(Context context) {
        super(context);
        gestureEngine = new StrokeRenderer(context, gestureCallback);
        gestureEngine.setStyle(ShapeKind.CONE);
        gestureEngine.setShaderStyle(GradientType.NONE);
        gestureEngine.setMaskStyle(MaskFilterType.BLUR_SOLID);
        gestureEngine.setColor(Color.YELLOW);
        gestureEngine.setSpeed(ScrollMode.NONE);
        gestureEngine.setStrokeWidth(6);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing recreates the renderer, so a view that is attached again keeps the closed one.
        gestureEngine.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        gestureEngine.draw(canvas);
    }

    public static StrokeRenderer getGestureEngine(GestureView gestureView) {
        return gestureView.gestureEngine;
    }
}
