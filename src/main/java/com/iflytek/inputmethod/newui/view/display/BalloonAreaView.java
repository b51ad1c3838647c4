/*
 * A NormalAreaView that calls onViewFixed on the Updatable given to its constructor after each
 * layout pass, once the superclass has placed the children; it skips the call when no Updatable
 * was given.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;

import com.iflytek.inputmethod.newui.view.display.impl.NormalAreaView;

import unnamed.Updatable;

public class BalloonAreaView extends NormalAreaView {

    private Updatable updatable;
    public BalloonAreaView(Context context, Updatable updatable) {
        super(context);
        this.updatable = updatable;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (updatable != null) updatable.onViewFixed();
    }
}
