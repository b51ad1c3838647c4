package unnamed;

/**
 * Horizontal placement choices; LEFT_OVERRIDE is a separate value from LEFT.
 */
public enum Alignment2 {
	LEFT_OVERRIDE,
	LEFT,
	CENTER,
	RIGHT;
}
