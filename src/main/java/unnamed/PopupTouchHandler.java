/*
 * Routes candidate-area gestures to one of two popups that share a single anchored window: a
 * text-selecting balloon handled by BalloonHandler, or a magnifier shown by AmplifyController.
 * onCandidateTouch picks the mode from the keyboard config found for the gesture's tooltip and
 * records which popup is live in two flags. forwardTouchMove feeds moves only to a live selecting
 * balloon, and handleTouch on release either hides the magnifier or finishes the selection and
 * returns its text. computePosition is the placement rule AmplifyController also uses.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动相关的气球、放大镜显示控制类.<br>
 * 1. 对于滑动放大镜气球，因为Down事件在片假按键上，所以在Down事件时，根据具体配置需要判断后显示;<br>
 * 2. 对于滑动选字气球，因为Down事件在候选区，所以在滑动事件中判断显示;<br>
 * 3. 影响滑动事件的关键：左右滑动、Repeat、气球-手势键盘设置<br>
 * 
 */
public class PopupTouchHandler
{
    private BalloonHandler touchHandler;
    private AmplifyController amplifyController;
    private boolean popupPending;// 滑动气球延迟显示1个事件
    /**
     * Set only after the selecting balloon shows successfully; it gates move forwarding and
     * selection finishing. Because each path that sets one flag clears the other, the two are
     * never both true.
     */
    private boolean touchActive;

    private AnchoredPopup popupWindow;
    private Context context;
    private ImeServiceHost host;

    public PopupTouchHandler(ImeServiceHost host)
    {
        this.host = host;
        context = host.getContext();
        popupWindow = new AnchoredPopup(context);
        touchHandler = new BalloonHandler(popupWindow, host);
        amplifyController = new AmplifyController(popupWindow, context);
    }

    /**
     * 计算位置
     * 
     * @param anchoredPopup
     * @param data
     * @param item
     * @param touchOffsetX
     * @param result
     */
    public static void computePosition(AnchoredPopup anchoredPopup,
            LayoutParams data, SelectionConfig item, int touchOffsetX,
            int[] result)
    {
        result[0] = 0;
        result[1] = 0;

        // 大浮动窗口居中显示
        int measuredWidth = anchoredPopup.getWidth();
        // Example: end X 200, popup width 120 and key width 80 give x = 200 - (120 - 80) / 2 =
        // 180; a popup narrower than the key shifts x right.
        measuredWidth = (int) (data.getEndX() - (measuredWidth - data
                .getWidth()) / 2.0F);
        float top = data.getEndY();

        View anchor = anchoredPopup.getAnchor();
        if (anchor != null)
        {
            // With an anchor, y is measured up from the anchor's bottom: anchor height 600 and end
            // Y 450 give 150. Without an anchor, end Y is used as is.
            top = anchor.getHeight() - top;
        }

        top += item.getSelectionLimit();
        int startY = (int) top;
        // The offset is added to the vertical coordinate. Continuing the example, a selection
        // limit of 10 and an offset of 5 give y = 165.
        startY += touchOffsetX;

        result[0] = measuredWidth;
        result[1] = startY;
    }

    /**
     * 接收MOVE事件
     * 
     * @param event
     */
    public void forwardTouchMove(MotionEvent event)
    {
        if (touchActive)
        {
            touchHandler.onTouchMove(event);
        }
    }

    /**
     * 处理候选区滑动事件
     * 
     * @param key
     * @param event
     */
    public void onCandidateTouch(Key key, MotionEvent event, int pressX)
    {
        View rootView = host.getRootView();
        // Nothing is shown unless the root view has a live window token, since the popup is
        // anchored to that view below.
        if (rootView == null || rootView.getWindowToken() == null
                || !rootView.getWindowToken().isBinderAlive())
        {
            return;
        }

        KeyAction keyAction = key.getGestureAction();
        String gestureKey = keyAction.getTooltip();
        // A missing tooltip, or a missing config for it, closes any showing popup and leaves both
        // flags unchanged.
        if (gestureKey == null)
        {
            if (popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
            return;
        }

        // 左右滑动相关气球、大浮动窗口自动显示
        SelectionConfig item = ResourceManager.getInstance()
                .getKeyboardConfig(gestureKey);
        if (item == null)
        {
            if (popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
            return;
        }

        // 动态改变显示窗口
        View anchorView = popupWindow.getAnchor();
        // The anchor is re-pointed when none is set or when it belongs to another window, so
        // computePosition reads the height of the current root view.
        if (anchorView == null || anchorView.getWindowToken() != rootView
                .getWindowToken())
        {
            popupWindow.setAnchor(rootView);
        }

        switch (item.getMode())
        {
            case SELECTABLE:
            {
                // 选字滑动气球
                TextLayout slideBalloon = (TextLayout) item;
                slideBalloon.setTexts(
                        keyAction.getVariants(),
                        keyAction.getWeight());
                // The flags change only when showBalloon reports success; a failed show keeps the
                // previous state.
                if (touchHandler
                        .showBalloon(slideBalloon, key.getLayoutParams(), event,
                                0))
                {
                    // 滑动选字气球即时显示，所以这些设置需要在显示成功后
                    popupPending = false;
                    touchActive = true;
                }
            }
                break;
            default:
            {
                // 如果没有开启气球 ，重复输入键盘，手势键盘 不显示放大镜
                if (!InputSettings.isBalloonEnable() && !keyAction.isRepeatable()
                        && !key.hasGesture())
                {
                    return;
                }

                // 滑动放大镜
                IconItem amplifyData = (IconItem) item;

                // Both fields are cleared first so nothing left on this config item from an
                // earlier call survives. Then the first available of drawable, variant, preferred
                // text or key label is set.
                amplifyData.setIcon((Drawable) null);
                amplifyData.setLabel((String) null);

                Drawable[] drawables = keyAction.getDrawables();
                String[] variants = keyAction.getVariants();

                if (drawables != null && drawables.length > 0)
                {
                    amplifyData.setIcon(drawables[0]);
                }
                else if (variants != null && variants.length > 0)
                {
                    amplifyData.setLabel(variants[0]);
                }
                else
                {
                    String preferredText = keyAction.getPreferredText();
                    if (preferredText != null)
                    {
                        amplifyData.setLabel(preferredText);
                    }
                    else
                    {
                        amplifyData.setLabel(key.getLabel());
                    }
                }

                // Unlike the balloon path, the flags are set here whether or not the magnifier
                // appeared.
                amplifyController
                        .showAmplify(amplifyData, key.getLayoutParams(), event,
                                pressX, 0);
                // 滑动放大镜即时显示，所以这些设置需要在显示成功后
                popupPending = true;
                touchActive = false;
            }
                break;
        }
    }

    /**
     * 接收触摸UP事件，搜索，滑动选字等气球隐藏
     * 
     * @param event
     *            触摸事件
     * @param pressX
     *            触摸事件X坐标
     * @return 滑动选字结果，如果没有，则为null
     */
    public String handleTouch(MotionEvent event, int pressX)
    {
        String result = null;
        // 长按气球、按下放大镜气球隐藏
        if (popupPending)
        {
            amplifyController.hidePopup(pressX);
            popupPending = false;
        }
        else if (touchActive)
        {
            touchActive = false;
            result = touchHandler.finishTouch(event, pressX);
        }
        return result;
    }
}
