/*
 * Turns an image URL into a Drawable, either synchronously with loadDrawable or in the background
 * with loadDrawableAsync. The async path pairs an ImageLoadThread with an ImageLoadHandler that
 * reports to the callback.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader {

	public static Drawable loadDrawable(String imageUrl) {
		InputStream is = null;

		try {
			URL url = new URL(imageUrl);
			is = (InputStream) url.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Drawable d = Drawable.createFromStream(is, "src");
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	public Drawable loadDrawableAsync(final String filePath, String imageUrl,
			int sizeType, ImageLoadCallback callback) {
		// The handler binds to the calling thread's looper, so this must run on a thread that has
		// one. The result arrives only through the callback, and the return value is always null.
		Handler handler = new ImageLoadHandler(this, callback, imageUrl,
				filePath, sizeType);
		new ImageLoadThread(this, imageUrl, handler).start();
		return null;
	}

}
