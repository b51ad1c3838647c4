/*
 * Contract for tracking focused and pressed touch targets and reporting the touch mode.
 */
package unnamed;

/**
 * 触摸控制器接口
 * <p>封装键盘视图的触摸交互管理，包括焦点、按下状态和视图控制。</p>
 */
public interface TouchController {

    void clearFocus();

    void setFocus(TouchTarget view);

    TouchTarget getActiveView();

    void setPressedView(TouchTarget view);

    TouchMode getTouchMode();
}
