/*
 * Receives a drawable loaded by ImageLoader along with the request's url, name and size type.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallback {

	void onDrawableLoaded(Drawable drawable, String url, String name,
			int sizeType);

}
