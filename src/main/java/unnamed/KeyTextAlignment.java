/*
 * Lists four text alignment choices: left override, left, center and right.
 */
package unnamed;

public enum KeyTextAlignment {
	LEFT_OVERRIDE,
	LEFT,
	CENTER,
	RIGHT;
}
