/*
 * Four modes that Block.setSupportMode picks from codes 0 to 3 in order.
 */
package unnamed;

public enum SupportMode {

    NONE,
    SUPPORT_SETTING,
    SUPPORT_FORCE_HALF,
    SUPPORT_FORCE_FULL
}
