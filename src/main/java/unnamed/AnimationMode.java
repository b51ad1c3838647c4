/*
 * Animation kinds; AnimationConfig.setTypeFromCode maps codes 0 to 11 onto them in declared order.
 */
package unnamed;

public enum AnimationMode {
    NONE,
    ALPHA,
    TRANSLATE,
    SCALE,
    ROTATE,
    ROTATE3D,
    ATSET,
    AUTO_FRAME,
    PAGE,
    MANUAL_SWITCH,
    MANUAL_ROTATE,
    MANUAL_FRAME
}
