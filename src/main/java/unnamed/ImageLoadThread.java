/*
 * Runs the blocking ImageLoader.loadDrawable call off the caller's thread and hands the result,
 * which may be null, to the handler as message 0.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageLoadThread extends Thread {

	final ImageLoader imageLoader;
	final String url;
	final Handler handler;

	ImageLoadThread(ImageLoader imageLoader, String url, Handler handler) {
		this.imageLoader = imageLoader;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		Drawable drawable = ImageLoader.loadDrawable(url);
		Message msg = handler.obtainMessage(0, drawable);
		handler.sendMessage(msg);
	}

}
