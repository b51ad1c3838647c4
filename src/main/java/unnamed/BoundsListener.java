/*
 * Callback pair for receiving a bounds rectangle and a reset notice.
 */
package unnamed;

import android.graphics.Rect;

public interface BoundsListener {
    void applyBounds(Rect bounds);
    void onReset();
}
