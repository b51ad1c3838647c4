/*
 * Static helpers that decode bitmaps from assets, files or streams, scale them, and wrap them in a
 * BitmapDrawable or NinePatchDrawable. The loaders and drawable builders report failure by
 * returning null rather than by throwing.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;

public class BitmapUtils {

    /**
     * Returns null on any exception, including a missing asset or file. decodeStream itself
     * returns null for data it cannot decode.
     */
    public static Bitmap loadBitmap(Context context, String path, int iconSource) {

        InputStream in = null;
        try {
            // 1: path inside the app's assets, otherwise a file system path
            if (iconSource == 1) {
                in = context.getAssets().open(path);
            } else {
                in = new FileInputStream(path);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // The finally block closes the stream again; an exception from that second close is
            // caught and ignored.
            in.close();

            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: a 101 px side at 0.5 gives 50.5 +
     * 0.5 = 51. If either side rounds to 0 (a 1 px side at 0.4 gives 0.9, which truncates to 0),
     * the original bitmap is returned unscaled. The bitmap must not be null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleRatio) {
        int width = (int) (bitmap.getWidth() * scaleRatio + 0.5);
        int height = (int) (bitmap.getHeight() * scaleRatio + 0.5);

        if (width > 0 && height > 0) {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } else {
            return bitmap;
        }
    }

    public static Bitmap decodeFile(String filename) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filename);
        } catch (Exception e) {
            return null;
        }

        return bitmap;
    }

    /**
     * Looks up the Resources constructor by reflection, so a missing constructor becomes a caught
     * exception and the one-argument constructor is tried instead. Returns null for a null bitmap
     * or when both attempts fail.
     */
    public static BitmapDrawable createDrawable(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            // prefer the constructor that takes the Resources
            try {
                Constructor<BitmapDrawable> ctor = BitmapDrawable.class.getConstructor(Resources.class, Bitmap.class);
                return ctor.newInstance(context.getResources(), bitmap);
            } catch (Exception e) {
                // ignore
            }

            try {
                return new BitmapDrawable(bitmap);
            } catch (Exception e) {
                // ignore
            }
        }

        return null;
    }

    /**
     * A stream that does not decode gives a null bitmap, which createDrawable turns into a null
     * result. The stream is not closed here.
     */
    public static BitmapDrawable decodeDrawable(Context context, InputStream in) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        return createDrawable(context, bitmap);
    }

    /**
     * Uses the same two-step fallback as createDrawable; chunk, padding and srcName are passed
     * through unchanged.
     */
    public static NinePatchDrawable createNinePatchDrawable(Context context, Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
        if (bitmap != null) {
            // prefer the constructor that takes the Resources
            try {
                Constructor<NinePatchDrawable> ctor = NinePatchDrawable.class.getConstructor(Resources.class, Bitmap.class, byte[].class, Rect.class, String.class);
                return ctor.newInstance(context.getResources(), bitmap, chunk, padding, srcName);
            } catch (Exception e) {
                // ignore
            }

            try {
                return new NinePatchDrawable(bitmap, chunk, padding, srcName);
            } catch (Exception e) {
                // ignore
            }
        }

        return null;
    }

}
