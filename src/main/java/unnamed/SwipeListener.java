/*
 * Receives a swipe direction and returns whether it accepted the swipe.
 */
package unnamed;

public interface SwipeListener
{
    boolean onSwipe(Direction direction);
}
