package unnamed;

import android.graphics.Path;

/**
 * Path that remembers whether moveTo was called, so quadTo calls are dropped until a starting
 * point exists.
 */
public class MoveTrackingPath extends Path {

    /**
     * indicates whether moveTo has been called
     */
    private boolean moved = false;

    /**
     * object that created this instance
     */
    final StrokeRenderer source;

    public MoveTrackingPath(StrokeRenderer owner) {
        super();
        source = owner;
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
    }

    @Override
    public void moveTo(float x, float y) {
        // update moved flag
        moved = true;
        // forward the call
        super.moveTo(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        // A curve before any moveTo is ignored; reset clears the flag, so each new path needs a
        // moveTo first.
        if (moved) {
            super.quadTo(x1, y1, x2, y2);
        }
    }

    @Override
    public void reset() {
        // reset flag
        super.reset();
        moved = false;
    }
}
