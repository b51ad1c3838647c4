/*
 * Caches Typeface objects in one static table keyed by asset name or file path, so each font is
 * created once per process and then shared. All reads and writes happen while holding the table's
 * lock.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {
    private static final Hashtable cache = new Hashtable();
    private static Context appContext;
    private static boolean assetFontsEnabled = false;

    public static Typeface loadAssetFont(Context context, String name) {
        // A null name falls back to a fixed default asset name, and a null context falls back to
        // the stored application context.
        if (name == null)
            name = "font.mp3";

        if (context == null)
            context = appContext;

        synchronized (cache) {
            if (!cache.containsKey(name)) {
                // Fonts load from the assets "font/" folder only while assetFontsEnabled is set;
                // otherwise a name that is not cached yields null. A failed load stores nothing,
                // so the next call tries again.
                if (assetFontsEnabled)
                    try {
                        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "font/" + name);
                        cache.put(name, typeFace);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            return (Typeface) cache.get(name);
        }
    }

    public static Typeface loadFontFile(String path) {
        Typeface result = null;

        // A null path yields null; a file that fails to load is not cached and also yields null.
        if (path == null) {
            result = null;
        } else {
            synchronized (cache) {
                if (!cache.containsKey(path)) {
                    try {
                        Typeface typeFace = Typeface.createFromFile(path);
                        cache.put(path, typeFace);
                    } catch (Exception ex) {
                    }
                }

                result = (Typeface) cache.get(path);
            }
        }

        return result;
    }
}
