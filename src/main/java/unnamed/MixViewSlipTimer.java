/*
 * GestureTimer variant that uses the touch tolerance instead. On a tick it posts input once two or
 * more ACTION_DOWN events are pending or the path reaches the tolerance, and when time runs out it
 * sends message 32 to the view's handler.
 */
package unnamed;

import android.view.MotionEvent;

import com.iflytek.inputmethod.newui.view.display.HcrMixView;

import java.util.ArrayList;

/**
 * 混合视图切换定时器
 */
public class MixViewSlipTimer extends GestureTimer {
	final HcrMixView mixView;
	public MixViewSlipTimer(HcrMixView mixView, long millisInFuture, long millisInterval) {
		super(mixView, millisInFuture, millisInterval);
		this.mixView = mixView;
	}

	@Override
	public void startTimer() {
		this.running = true;
		this.threshold = InputSettings.getTouchTolerance();
		super.start();
	}

	@Override
	protected void checkGesture() {
		float distance = this.computeDistance();
		if (this.countDownEvents() >= 2 || distance >= this.threshold) {
			mixView.postInput();
		}
	}

	@Override
	public void onFinish() {
		HcrMixView.getHandler(mixView).sendEmptyMessage(32);
		// Only running is cleared here; the distance counters are reset by cancelTimer.
		this.running = false;
	}

	public int countDownEvents() {
		int downCount = 0;
		if (mixView.pendingEvents == null || mixView.pendingEvents.size() == 0) {
			return downCount;
		}
		
		for (MotionEvent event : (ArrayList<MotionEvent>) mixView.pendingEvents) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				++downCount;
			}
		}
		return downCount;
	}

}
