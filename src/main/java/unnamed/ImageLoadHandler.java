/*
 * Delivers a drawable from ImageLoadThread to the callback on the looper thread where this handler
 * was created, together with the request details it captured.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {

	final ImageLoader imageLoader;
	final ImageLoadCallback callback;
	final String url, name;
	final int sizeType;

	ImageLoadHandler(ImageLoader imageLoader, ImageLoadCallback callback,
			String url, String name, int sizeType) {
		this.imageLoader = imageLoader;

		this.callback = callback;
		this.url = url;
		this.name = name;
		this.sizeType = sizeType;
	}

	@Override
	public void handleMessage(Message msg) {
		// The message code is not checked, and obj is null when the image could not be loaded.
		Drawable imageDrawable = (Drawable) msg.obj;

		callback.onDrawableLoaded(imageDrawable, url, name, sizeType);
	}

}
