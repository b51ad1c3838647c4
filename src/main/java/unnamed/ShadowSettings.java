package unnamed;

/**
 * Shadow parameters for a StrokeRenderer.
 */
public class ShadowSettings {
    /**
     * specifies whether the shadow is enabled
     */
    boolean enabled;
    /**
     * specifies the horizontal shadow offset
     */
    float offsetX;
    /**
     * specifies the vertical shadow offset
     */
    float offsetY;
    /**
     * specifies the blur radius
     */
    float blurRadius;
    /**
     * specifies the shadow alpha
     */
    int alpha;
    /**
     * reference to the renderer
     */
    final StrokeRenderer owner;

    /**
     * Alpha starts at 255, fully opaque; other fields keep Java defaults: disabled, zero offsets
     * and blur.
     */
    public ShadowSettings(StrokeRenderer owner) {
        this.owner = owner;
        //defaults
        alpha = 255;
    }
}
