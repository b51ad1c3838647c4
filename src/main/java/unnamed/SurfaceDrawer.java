/*
 * Adds to the canvas-drawing callback a hook that receives a SurfaceHolder.
 */
package unnamed;

import android.view.SurfaceHolder;

public interface SurfaceDrawer extends CanvasDrawable
{
	
	void onSurface(SurfaceHolder holder);
	
}
