/*
 * Shows a magnified balloon for a key inside an anchored popup window that it receives rather than
 * creates. showAmplify resolves the item's renderer sizes against the screen and reuses the
 * popup's content view when it is already a balloon view, otherwise swapping in a new one. It then
 * measures the view, sizes the popup to it, and places it through
 * PopupTouchHandler.computePosition before updating or showing it. hidePopup only schedules a
 * dismissal, so the content view stays set for the next call.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.inputmethod.newui.view.display.AmplifyBallonView;

/**
 * 大浮动窗口放大镜气球类<br>
 * 用于显示控制放大镜气球,可附着于AnchorView窗口或者自为窗口时显示。
 * 
 * 
 */
public class AmplifyController
{

    private AnchoredPopup popupWindow;
    private Context context;
    private AmplifyBallonView balloonView;
    /**
     * Two-slot buffer reused by every showAmplify call; computePosition writes x into index 0 and
     * y into index 1.
     */
    private int[] location;

    public AmplifyController(AnchoredPopup window, Context context)
    {
        this.popupWindow = window;
        this.context = context;
        location = new int[2];
    }

    /**
     * 隐藏气球
     * 
     * @param duration
     */
    public void hidePopup(long duration)
    {
        popupWindow.dismissAfter(duration);
    }

    public void showAmplify(IconItem data, LayoutParams layoutParams,
            MotionEvent event, int pressX, long duration)
    {

        // Sizes are resolved against the current screen before getMaxWidth and getMaxHeight are
        // read below; margins use the screen width for both arguments.
        LayoutParams renderer = data.getRenderer();

        renderer.resolveHeight(AppEnvironment.getInstance()
                .getScreenHeight());
        renderer.resolveWidth(AppEnvironment.getInstance()
                .getScreenWidth());
        renderer.resolveMargin(AppEnvironment.getInstance()
                .getScreenWidth(), AppEnvironment.getInstance()
                .getScreenWidth());

        // 获取气球视图，作用AnchorView的子View
        if (popupWindow.getContentView() instanceof AmplifyBallonView)
        {
            balloonView = (AmplifyBallonView) popupWindow.getContentView();
        }
        else
        {
            balloonView = new AmplifyBallonView(context);
            // A showing popup is dismissed before its content view is replaced, so the isShowing
            // check further down then takes the showAt branch.
            if (popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
            popupWindow.setContentView(balloonView);
        }

        // 放大镜气球
        balloonView.setBalloonData(data);

        // 注意这里要使用AnchorView的大小测量，而不是使用AnchorView的直接大小
        int amplifyMaxWidth = (int) renderer.getMaxWidth();
        int amplifyMaxHeight = (int) renderer.getMaxHeight();
        int keyWidth = (int) layoutParams.getWidth();
        int keyHeight = (int) layoutParams.getHeight();
        // The balloon is never measured smaller than the key: a renderer max width of 80 and a key
        // width of 100 give 100.
        int amplifyWidth = Math.max(amplifyMaxWidth, keyWidth);
        int amplifyHeight = Math.max(amplifyMaxHeight, keyHeight);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(amplifyWidth,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(amplifyHeight,
                View.MeasureSpec.UNSPECIFIED);

        balloonView.onMeasure(widthSpec, heightSpec);

        popupWindow.setWidth(balloonView.getMeasuredWidth());
        popupWindow.setHeight(balloonView.getMeasuredHeight());

        PopupTouchHandler.computePosition(
                popupWindow,
                layoutParams,
                data,
                pressX,
                location);

        if (popupWindow.isShowing())
        {
            popupWindow.updateAfter(
                    duration,
                    location,
                    balloonView.getMeasuredWidth(),
                    balloonView.getMeasuredHeight());
        }
        else
        {
            popupWindow.showAt(duration, location);
        }
    }
}
