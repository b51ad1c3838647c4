package unnamed;

/**
 * 触摸模式枚举
 * <p>
 * 定义键盘可用的触摸输入模式。
 * </p>
 */
public enum TouchMode {

    /**
     * No touch input; TouchManager always reports Only_Touch instead.
     */
    No_Touch,
    /** 仅触摸模式 */
    Only_Touch,
    /** 手写笔模式 */
    Stylus_Touch
}
