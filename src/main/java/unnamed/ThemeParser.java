/*
 * Reads theme metadata from theme.ini into a RatedItem. load must run first: it fills the
 * inherited ini from a stream when one is given, otherwise from the path and source type, and it
 * keeps both values. parse then maps each THEME_INFO tag onto the item, and PREVIEW also opens
 * preview.png, from assets when the source type is 1 and from the file system otherwise.
 * getThemeInfoValues reads one THEME_INFO value straight from the portrait map and splits it on
 * commas.
 */
package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ThemeParser extends IniParser
{
	private RatedItem theme;
	/**
	 * Path from the last load; it is stamped onto each parsed item and used to find the preview
	 * image.
	 */
	private String path;
	private int sourceType;

	public ThemeParser(Context context)
	{
		super(context);
		iniName = "theme.ini";
	}

	public RatedItem parseThemeInfo()
	{
		return parse("THEME_INFO", false);
	}

	public RatedItem parse(String filename, boolean land)
	{
		theme = new RatedItem();
		// Uses the path from the last load, which is null if load has not run.
		theme.setFooter(path);

		parseFile(filename, land);

		return theme;
	}

	public void load(String path, int sourceType, InputStream stream)
	{
		// A given stream takes precedence over the path; path and sourceType are kept in both
		// cases for PREVIEW lookups.
		if (stream != null)
			ini = ThemeManager.getInstance().loadThemeStream(stream);
		else
			ini = ThemeManager.getInstance().loadThemeNamed(path, sourceType);
		
		this.path = path;
		this.sourceType = sourceType;
	}

	@Override
	protected boolean parseTag(String tag, String value, boolean land)
	{
		boolean parsed = true;

		// VERSION is parsed as a float rating, and RESOLUTION is split on commas into keywords.
		if (tag.equalsIgnoreCase("PLATFORM"))
			theme.setName(value);
		else if (tag.equalsIgnoreCase("AUTHOR"))
			theme.setDescription(value);
		else if (tag.equalsIgnoreCase("NAME"))
			theme.setSummary(value);
		else if (tag.equalsIgnoreCase("DESCRIPTION"))
			theme.setDetail(value);
		else if (tag.equalsIgnoreCase("VERSION"))
			theme.setRating(ValueUtils.parseFloat(value));
		else if (tag.equalsIgnoreCase("RESOLUTION"))
			theme.setKeywords(ValueUtils.splitEscaped(value, ","));
		else if (tag.equalsIgnoreCase("DEFAULT_RES"))
			theme.setExtra(value);
		else if (tag.equalsIgnoreCase("PREVIEW"))
		{
			theme.setHint(value);

			InputStream input = null;
			// 1 表示主题在assets中
			if (sourceType == 1)
			{
				// Assets are opened with AssetManager.open and other sources with a
				// FileInputStream, both at the same skin path.
				String theFilePath = ValueUtils.buildSkinPath(path, ValueUtils.getResourceDirName(false), ThemeManager.getInstance().getScreenWidthText(), sourceType, "preview.png");
				try 
				{
					// If the file is missing, the exception is ignored and input stays null when
					// it reaches decodeDrawable.
					input = context.getAssets().open(theFilePath);
				} catch (IOException ignore)
				{
				}
			}
			else 
			{
				try
				{
					input = new FileInputStream(ValueUtils.buildSkinPath(path, ValueUtils.getResourceDirName(false), ThemeManager.getInstance().getScreenWidthText(), sourceType, "preview.png"));
				} catch (FileNotFoundException ignore)
				{
				}
			}

			theme.setIcon(BitmapUtils.decodeDrawable(context, input));
		}
		else
			parsed = false;

		return parsed;
	}

	public String[] getThemeInfoValues(String tag)
	{
		String[] result = null;
		String value = null;
		
		if (ini != null)
		{
			// Only the portrait map is read, whatever the current orientation.
			Properties props = (Properties) ini.getPortraitMap().get("THEME_INFO");
			
			if (props != null)
			{
				value = (String) props.get(tag);
				result = ValueUtils.splitEscaped(value, ",");
			}
		}
		
		return result;
	}
	
	@Override
	public DualMapHolder loadIni()
	{
		// Returns whatever load stored instead of reloading, which is null before load.
		return ini;
	}
}
