/*
 * Receives bounds changes, scroll deltas, touched targets, touch end and cancel from touch
 * handling.
 */
package unnamed;

import android.graphics.Rect;

public interface TouchCallback
{
    void onBoundsChanged(Rect bounds);
    void onTouchEnd();
    boolean onScrollBy(int dx, int dy);
    void onTargetTouched(KeyController target);
    void onCancel();
}
