/*
 * Declares one callback that draws the implementer onto a Canvas.
 */
package unnamed;

import android.graphics.Canvas;

public interface CanvasDrawable
{
	
	void draw(Canvas canvas);
	
}
