/*
 * Lists four alignments; IconTextItem handles RIGHT_OVERRIDE in its default branch.
 */
package unnamed;

public enum KeyImageAlignment
{
	RIGHT_OVERRIDE,
	RIGHT,
	CENTER,
	LEFT
}
