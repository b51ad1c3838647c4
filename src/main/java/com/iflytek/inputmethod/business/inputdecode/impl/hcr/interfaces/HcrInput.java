/*
 * Contract for driving handwriting input. It covers setting the writing area, listener and
 * recognition manner, starting and stopping work, feeding touch events, triggering recognition on
 * timeout, toggling gestures and releasing the engine.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces;

import android.view.MotionEvent;

/**
 * 手写输入
 */
public interface HcrInput {

	/**
	 * 添加触屏事件
	 */
	void addHcrMotionEvent(MotionEvent motionevent);

	/**
	 * 释放手写引擎
	 */
	void releaseHcrEngine();

	void setGestureEnable(boolean enable);

	/**
	 * 设置识别方式
	 */
	void setHcrRecogManner(int recogManner);

	/**
	 * 书写超时，开始识别
	 */
	void setHcrTimeout();

	void setHcrWorkListener(HcrInputListener listener);

	/**
	 * 设置书写区域
	 */
	void setWritingArea(int left, int top, int right, int bottom);

	void startHcrWork();

	void stopHcrWork();
}
