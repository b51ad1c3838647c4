package unnamed;

/**
 * Mask filter choices; NONE means no filter is applied.
 */
public enum MaskFilterType {
    NONE,         // no mask filter applied
    EMBOSS,       // embossed look
    BLUR_SOLID,   // solid blur inside
    BLUR_NORMAL,  // normal blur
    BLUR_INNER,   // inner blur
    BLUR_OUTER,   // outer blur
}
