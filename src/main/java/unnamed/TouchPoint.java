/*
 * Holds one touch sample's x, y and action code, taken from a MotionEvent or copied from another
 * point. The fields have no setters, so a sample keeps the values it was created with.
 */
package unnamed;

public class TouchPoint {
  private float x;
  private float y;
  private int action;

  public TouchPoint() {
    super();
  }

  public TouchPoint(float x, float y, int action) {
    super();
    this.x = x;
    this.y = y;
    this.action = action;
  }

  /**
   * Reads the event's primary-pointer position and its action code at the moment of the call.
   */
  public static unnamed.TouchPoint fromMotionEvent(android.view.MotionEvent event) {
    unnamed.TouchPoint point = new unnamed.TouchPoint(event.getX(), event.getY(), event.getAction());
    return point;
  }

  public static unnamed.TouchPoint copyOf(unnamed.TouchPoint sample) {
    unnamed.TouchPoint copy = new unnamed.TouchPoint(sample.getX(), sample.getY(), sample.getAction());
    return copy;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  public int getAction() {
    return action;
  }
}
