package unnamed;

/**
 * Shape kinds; a trailing comma after the last constant is legal Java.
 */
public enum ShapeKind {
    PATH, // arbitrary shapes
    LINE, // straight lines
    CONE,
}
