/*
 * Creates Paint objects for text and shapes, caches two shared instances, and applies the user's
 * font from InputSettings. setContext supplies the context used for the asset-font lookup, so it
 * must be set before any typeface is resolved without a font file.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;

public class PaintFactory
{
	/**
	 * Both caches are created lazily and then shared by every caller, so a change one caller makes
	 * to them is seen by all.
	 */
	private static Paint cachedTextPaint;
	private static Paint cachedPaint;
	private static Context appContext;

	public static Paint getTextPaint()
	{
		if (cachedPaint == null)
			cachedPaint = createAntiAliasPaint();
		return cachedPaint;
	}

	public static void setContext(Context context)
	{
		appContext = context;
	}
	
	public static void applyTypeface(Paint paint)
	{
		// On API levels below 4, the paint keeps its default typeface.
		if (Integer.parseInt(Build.VERSION.SDK) >= 4)
		{
			String fontFilePath = InputSettings.getFontFile();
			if (fontFilePath != null)
			{
				paint.setTypeface(FontCache.loadFontFile(fontFilePath));
			}
			else
			{
				Typeface t = FontCache.loadAssetFont(appContext, fontFilePath);
				if (t != null)
					paint.setTypeface(t);
			}
		}
	}

	public static Paint createAntiAliasPaint()
	{
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		return textPaint;
	}

	public static Paint getCachedPaint()
	{
		// The typeface is applied once, at creation; later font setting changes do not reach this
		// cached paint.
		if (null == cachedTextPaint)
		cachedTextPaint = createDitheredPaint();
		return cachedTextPaint;
	}

	public static Paint createDitheredPaint()
	{
		Paint tp = new Paint();
		tp.setAntiAlias(true);
		tp.setDither(true);
		tp.setStyle(Paint.Style.FILL);
		applyTypeface(tp);
		return tp;
	}

	public static Typeface getTypeface()
	{
		Typeface t = null;
		// Returns null below API level 4; otherwise returns whatever FontCache returns for the
		// current setting.
		if (Integer.parseInt(Build.VERSION.SDK) >= 4)
		{
			String fontFilePath = InputSettings.getFontFile();
			if (fontFilePath != null)
			{
				t = FontCache.loadFontFile(fontFilePath);
			}
			else
			{
				t = FontCache.loadAssetFont(appContext, fontFilePath);
			}
		}
		return t;
	}

	public static Paint createFillPaint()
	{
		Paint tp = new Paint();
		tp.setAntiAlias(true);
		tp.setDither(true);
		tp.setStyle(Paint.Style.FILL);
		return tp;
	}
}
