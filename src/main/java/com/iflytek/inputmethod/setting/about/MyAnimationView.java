/*
 * Draws a hand image along a fixed path of points, one frame per draw pass. Each onDraw places the
 * hand at startPoint and posts a delayed message to an AnimationHandler: a step message while
 * frames remain, then an end message on the last frame. The static accessors expose the path,
 * frame counter, start point and listener to other classes. Detaching from the window removes
 * pending messages and drops the drawable, so no more frames are scheduled.
 */
package com.iflytek.inputmethod.setting.about;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.renlerix.voiceinput42shandian.R;

import unnamed.AnimationHandler;
import unnamed.AnimationListener;
import unnamed.AppLogger;

public class MyAnimationView extends View {
	private static final int MESSAGE_ANIMATE_ANIMATION = 101;

	private static final int MESSAGE_ANIMATE_END = 102;

	private int[] pathX;// 手势的X坐标

	private int[] pathY;// 手势的Y坐标

	private int frameCount;// 当前播放帧的计数

	private int frameDelay;// 播放时帧的间隔

	private Drawable handDrawable;// 手势的drawable

	private Point startPoint;// 动画起始点坐标

	private Rect handBounds;// 手bitmap的大小

	private AnimationListener listener;// 播放结束的回调

	private Handler handler = new AnimationHandler(this);

	// 初始化动画view
	public MyAnimationView(Context context, int interval, int[] startX, int[] startY, 
			AnimationListener callback) {
		super(context);
		AppLogger.d("GuideActivity", "MyAnimationView");
		frameDelay = interval;
		frameCount = 0;
		pathX = startX;
		pathY = startY;
		listener = callback;
		handDrawable = getResources().getDrawable(R.drawable.hand);
		handBounds = new Rect(0, 0, handDrawable.getIntrinsicWidth(), handDrawable.getIntrinsicHeight());
		// The hand starts at the first path point, so the path arrays must hold at least one
		// entry.
		startPoint = new Point(pathX[0], pathY[0]);
	}

	@Override
	protected void onDetachedFromWindow() {
		AppLogger.d("GuideActivity", "onDetachedFromWindow");
		super.onDetachedFromWindow();
		if (handBounds != null) {
			handBounds.setEmpty();
		}
		// Without removing these messages, callbacks would still arrive after the view has been
		// detached, e.g. when onPause clears the animation layout.
		handler.removeMessages(MESSAGE_ANIMATE_ANIMATION);
		handler.removeMessages(MESSAGE_ANIMATE_END);
		handDrawable = null;
		handBounds = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rectangle is moved so its top-left corner equals startPoint while keeping the
		// drawable's size.
		handBounds.offset(startPoint.x - handBounds.left, startPoint.y - handBounds.top);
		handDrawable.setBounds(handBounds);
		handDrawable.draw(canvas);
		// For a seven-point path, frames 0 to 5 post a step message, frame 6 posts the end message
		// and any later count only logs.
		if (frameCount < pathX.length - 1) {
			handler.sendEmptyMessageDelayed(MESSAGE_ANIMATE_ANIMATION, frameDelay);
		} else if (frameCount == pathX.length - 1) {
			handler.sendEmptyMessageDelayed(MESSAGE_ANIMATE_END, frameDelay);
		} else {
			AppLogger.d("GuideActivity", "mMsgCnt = " + frameCount + ", mX = " + pathX.length);
		}
	}
	
	public static Point getStartPoint(MyAnimationView x0) {
		return x0.startPoint;
	}

	public static int[] getPathX(MyAnimationView x0) {
		return x0.pathX;
	}

	public static int getFrameCount(MyAnimationView x0) {
		return x0.frameCount;
	}

	/**
	 * Post-increment returns the frame count from before the step.
	 */
	public static int incrementFrameCount(MyAnimationView x0) {
		return x0.frameCount++;
	}

	public static int[] getPathY(MyAnimationView x0) {
		return x0.pathY;
	}

	public static AnimationListener getListener(MyAnimationView x0) {
		return x0.listener;
	}
}
