/*
 * Lists the directions a gesture can resolve to, including none and center.
 */
package unnamed;

public enum Direction
{
    NONE, CENTER, LEFT, RIGHT, UP, DOWN
}
