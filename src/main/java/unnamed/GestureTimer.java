/*
 * Count-down timer that, on each tick, measures how far the pending touch path of an HcrMixView
 * has travelled and chooses between handwriting and pinyin input. startTimer loads the tolerance
 * and starts counting, and each tick runs checkGesture, which sums the path with computeDistance
 * and looks for a lift with hasUpEvent. Reaching the tolerance while handwriting is enabled starts
 * handwriting input. A lift seen before that switches to pinyin, as does the time running out
 * while the state is not PinyinInput. cancelTimer and onFinish reset the cached sums, so the next
 * gesture is measured from zero.
 */
package unnamed;

import android.os.CountDownTimer;
import android.view.MotionEvent;

import com.iflytek.inputmethod.newui.view.display.HcrMixView;

import java.util.Iterator;

/**
 * 混合视图的倒计时器
 * 
 * 倒计时时及时监测手写轨迹的移动距离
 */
public class GestureTimer extends CountDownTimer {
	final HcrMixView mixView;
	/** 轨迹移动的容许阈值 */
	protected int threshold = 0;
	protected boolean running = false;
	/**
	 * Path length summed so far, the index of the first event pair not yet measured, and whether a
	 * lift was already found. Together they let each tick add only newly queued events.
	 */
	protected float accumulated = 0;
	protected int processedIndex = 1;
	protected boolean upSeen;

	public GestureTimer(HcrMixView mixView, long millisInFuture,
			long millisInterval) {
		super(millisInFuture, millisInterval);
		this.mixView = mixView;
	}

	public void startTimer() {
		this.running = true;
		this.threshold = InputSettings.getScaledTolerance();
		super.start();
	}

	/**
	 * 轨迹移动距离监测
	 */
	protected void checkGesture() {
		float distance = this.computeDistance();
		if (distance >= this.threshold && mixView.controller.isHcrEnabled()) {
			HcrMixView.getHandler(mixView).removeMessages(8);
			HcrMixView.getHandler(mixView).sendEmptyMessage(16);
			mixView.controller.clearComposing();
			mixView.keyboardListener.setEnabled(false);
			mixView.startInput();
		} else if (this.hasUpEvent()) {
			HcrMixView.getHandler(mixView).removeMessages(8);
			mixView.keyboardListener.setEnabled(true);
			mixView.switchToPinyin();
		}
	}

	/**
	 * 距离计算
	 */
	protected float computeDistance() {
		float distance = 0.0f;
		int size = mixView.pendingEvents.size();
		if (size >= 2) {
			distance = this.accumulated;
			int oldIndex = this.processedIndex;
			// Adds only pairs from processedIndex onward and skips a pair whose first event is
			// ACTION_UP, so the jump between strokes is not counted. Example: events at (0,0),
			// (3,4) and (6,8) give 5 + 5 = 10, and a fourth event queued later adds just one
			// segment.
			for (int i = oldIndex; i < size; ++i) {
				MotionEvent event = (MotionEvent) mixView.pendingEvents.get(i - 1);
				float x = event.getX();
				float y = event.getY();
				if (event.getAction() != MotionEvent.ACTION_UP) {
					MotionEvent nextEvent = (MotionEvent) mixView.pendingEvents.get(i);
					float nextX = nextEvent.getX();
					float nextY = nextEvent.getY();
					distance += (float) Math
							.sqrt(Math.pow(nextX - x, 2) + Math.pow(nextY - y, 2));
				}
			}
			this.processedIndex = size;
			this.accumulated = distance;
		}
		return distance;
	}

	protected boolean hasUpEvent() {
		if (this.upSeen) {
			return true;
		}
		if (mixView.pendingEvents.size() > 0) {
			Iterator<MotionEvent> it = mixView.pendingEvents.iterator();
			while (it.hasNext()) {
				MotionEvent event = it.next();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					this.upSeen = true;
					return true;
				}
			}
		}
		return false;
	}

	public void cancelTimer() {
		super.cancel();
		this.running = false;
		this.accumulated = 0;
		this.processedIndex = 1;
		this.upSeen = false;
	}

	public boolean isRunning() {
		return this.running;
	}

	@Override
	public void onFinish() {
		if (mixView.inputState.getState() != InputMode.PinyinInput) {
			HcrMixView.getHandler(mixView).removeMessages(8);
			mixView.keyboardListener.setEnabled(true);
			mixView.switchToPinyin();
		}
		this.running = false;
		this.accumulated = 0;
		this.processedIndex = 1;
		this.upSeen = false;
	}

	@Override
	public void onTick(long l) {
		this.checkGesture();
	}
}
