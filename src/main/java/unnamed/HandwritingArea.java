/*
 * Handwriting panel that passes touches to a writing view and receives recognition callbacks from
 * the parent's handwriting engine. bindMenuContext sizes the view from the layout and registers
 * this object as the engine listener; touches are handled only after that registration. onDetach,
 * which onAttach also runs, drops queued results, closes the view and marks the area stopped, and
 * the next touch restores the engine size. Results are posted to HandwritingResultHandler, which
 * passes them to the parent input view on the handler's thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrInput;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrInputListener;
import com.iflytek.inputmethod.newui.view.display.HcrView;

import java.util.List;

/**
 * 手写输入面板
 */
public class HandwritingArea extends BaseMenuArea implements HcrInputListener {
	protected static final String TAG = HandwritingArea.class.getSimpleName();
	
	/** 手写框布局渲染视图 */
	protected HcrView hcrView;
	/** 手写业务逻辑管理 */
	private HcrInput hcrInput;
	/** 手写环境是否已加载 */
	private boolean hcrReady;
	/** 手写视图是否已停止 */
	private boolean isStopped;
	/** 将识别结果投递到主线程 */
	private Handler resultHandler = new HandwritingResultHandler(this);

	/**
	 * Parent input view; HandwritingResultHandler reads it to deliver candidates.
	 */
	protected InputView inputContext;

	public HandwritingArea(Context context, InputView parent) {
		this.context = context;
		inputContext = parent;
		hcrView = new HcrView(context, parent);
		// The writing view is this area's view: the panel reads its bounds to hand it touches.
		areaView = hcrView;
		// This may be null, in which case bindMenuContext leaves hcrReady false and every touch is
		// refused.
		hcrInput = parent.getHcrInput();
	}

	@Override
	public View getView() {
		return hcrView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void bindMenuContext(LayoutGroup wrapper, StateListenerAware parentListener) {
		super.bindMenuContext(wrapper, parentListener);
		isStopped = false;
		Appearance style = wrapper.getEndBackground();
		LayoutParams measure = wrapper.getLayoutParams();
		// Without an end background, the view keeps its earlier layout and size.
		if (style != null) {
			hcrView.layoutView(style, measure);
			hcrView.setSize((int) measure.getWidth(), (int) measure.getHeight());
			AppEnvironment metrics = AppEnvironment.getInstance();
			// The hit area uses the screen width and keyboard height rather than the layout size.
			hcrView.setHitAreaForSize(metrics.getScreenWidth(), metrics.getKeyboardHeight());
			hcrView.setOffset((int)measure.getWidth(),(int) measure.getHeight());
		}
		// 注册手写识别监听
		if (hcrInput != null) {
			hcrReady = true;
			hcrInput.setHcrWorkListener(this);
		} else {
			hcrReady = false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean handleMotion(MotionEvent event) {
		// Returns false while the engine listener is not registered.
		boolean dealed = false;
		if (hcrReady && hcrView != null) {
			// 停止后再次触摸时重新设置识别区域尺寸
			if (isStopped) {
				LayoutParams measure = menuContext.getLayoutParams();
				if (measure != null) {
					hcrView.setEngineSize((int) measure.getWidth(),
							(int) measure.getHeight());
				}
				isStopped = false;
			}
			dealed = hcrView.handleTouch(event);
		}
		return dealed;
	}
	
	@Override
	public void onDetach() {
		// The isStopped guard makes repeated calls do nothing until a touch or a rebind clears it.
		if (!isStopped) {
			// Pending result messages are dropped so that results from the closed session are not
			// delivered.
			resultHandler.removeMessages(1);
			if (hcrView != null) {
				hcrView.close();
			}
			isStopped = true;
		}
	}

	@Override
	public void onAttach() {
		// Attaching first stops any writing session still in progress.
		onDetach();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onError(int code) {
		if (hcrView != null) hcrView.restartTimer();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFade(int[] values) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onHcrBegin() {
		if (hcrView != null) hcrView.markTouchActive();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResult(List results, boolean isHan) {
		// Only Han results restart the view's timer.
		if (hcrView != null && isHan) hcrView.restartTimer();
		// 封装成Message在主线程上更新
		Message message = resultHandler.obtainMessage(); 
		// Code 1 matches the handler's only case, arg1 carries the Han flag as 1 or 0, and obj
		// carries the result list.
		message.what = 1;
		message.arg1 = isHan ? 1 : 0;
		message.obj = results;
		resultHandler.sendMessage(message);
	}

}
