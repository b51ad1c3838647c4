/*
 * Floats a non-touchable composing view just above an anchor view. Callers set the anchor and the
 * composing data, then call refresh, either directly or through onFlagUpdate. refresh does nothing
 * until both are set and the anchor's window token is alive; after that it dismisses, first shows,
 * or repositions the popup, depending on the input state's visibility and whether the popup is
 * already showing. The last anchor coordinates are kept in anchorLocation so that a reposition
 * moves the window only on change.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.iflytek.inputmethod.newui.view.display.ComposingView;

/**
 * 构造编码浮窗，依托popup加载编码返回数据
 */
public class ComposingPopup extends PopupWindow {
	
	private ComposingView composingView;
	private SizedBackground composingData;
	private LayoutInfo inputState;
	private View anchorView;
	/**
	 * Anchor's window coordinates from the last show or move; updatePosition compares fresh
	 * coordinates against them.
	 */
	private int[] anchorLocation = new int[2];

	public ComposingPopup(Context context, LayoutInfo state) {
        super(context);
        inputState = state;
        // 初始化浮窗内容
        composingView = new ComposingView(context);
        composingView.setComposingText(state);
        // 配置弹出窗口属性
        setTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(null);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setContentView(composingView);
    }

	/**
	 * First display: the view is refreshed and measured, and nothing is shown if its height is
	 * zero. The top edge sits one view height above the anchor, e.g. an anchor at y 800 and a
	 * height of 60 place the popup at y 740.
	 */
	private void showAtAnchor() {
		composingView.refresh();
		int measuredHeight = composingView.getMeasuredHeight();
		if (measuredHeight > 0) {
			setWidth(composingView.getMeasuredWidth());
			setHeight(measuredHeight);
			anchorView.getLocationInWindow(anchorLocation);
            showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, 
            		anchorLocation[0], anchorLocation[1] - measuredHeight);
            updateVisibility();
		}
	}
	
	/**
	 * Refreshes and measures the view, then compares the new size and the anchor position with the
	 * cached ones before moving the window.
	 */
	private void updatePosition() {
		composingView.refresh();
		int[] wordCoord = new int[2];
		anchorView.getLocationInWindow(wordCoord);
		int w = composingView.getMeasuredWidth();
		int h = composingView.getMeasuredHeight();
		// The window moves only when the anchor's window position or the measured size changed.
		// Visibility is rechecked either way.
		if (anchorLocation[0] != wordCoord[0] || anchorLocation[1] != wordCoord[1]
				|| w != getWidth() || h != getHeight()) {
			anchorLocation[0] = wordCoord[0];
			anchorLocation[1] = wordCoord[1];
			setWidth(w);
			setHeight(h);
			int x = anchorLocation[0];
			// 浮窗显示在锚点上方
			int y = anchorLocation[1] - h;
			update(x, y, w, h);
		}
		updateVisibility();
	}
	
	/**
	 * Only the content view is toggled; the window stays shown. A state left value of zero or less
	 * hides the view as GONE.
	 */
	private void updateVisibility() {
		if (inputState.getLeft() > 0) {
			composingView.setVisibility(View.VISIBLE);
			composingView.invalidate();
        } else {
        	composingView.setVisibility(View.GONE);
        }
	}

	/**
	 * Returns false unless the composing data and anchor are set, the anchor is shown, and its
	 * window token's binder is still alive.
	 */
	private boolean isAnchorAttached() {
		boolean attached = false;
		if (composingData != null && anchorView != null && anchorView.isShown()) {
			IBinder windowToken = anchorView.getWindowToken();
			if (windowToken != null) {
				attached = windowToken.isBinderAlive();
			}
		}
		return attached;
    }
	
	public void refresh() {
		// 如果锚点不在窗口，不会导致编码浮窗显示
		if (!isAnchorAttached()) return;

		// 不可见时隐藏浮窗
		if (!inputState.isVisible()) {
			dismiss();
		} 
		// 浮窗尚未展现
		else if (!isShowing()) {
			showAtAnchor();
		} 
		// 浮窗已展现，更新位置
		else {
			updatePosition();
		}
	}
	
	/**
	 * 浮层属性变化时调用
	 */
	public void onFlagUpdate(int flag) {
		// Only bit value 2 triggers a refresh, e.g. flag 6 refreshes and flag 4 does not.
		if ((flag & 2) != 0) {
			refresh();
		}
	}

	public void setAnchorView(View anchor) {
		anchorView = anchor;
	}

	/**
	 * Setting data also satisfies the data check in isAnchorAttached, so refresh can act from then
	 * on.
	 */
	public void setComposingData(SizedBackground data) {
		composingData = data;
		composingView.setComposingInfo(data);
	}
}
