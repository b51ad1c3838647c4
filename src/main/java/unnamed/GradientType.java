package unnamed;

/**
 * Gradient choices; NONE means no gradient is used.
 */
public enum GradientType {
    NONE,       // no gradient
    RADIAL,     // radial gradient
    SWEEP,      // sweep gradient
    LINEAR,    // linear gradient
}
