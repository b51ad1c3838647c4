/*
 * Builds an Appearance from one style.ini entry: parse creates a fresh Appearance, and parseFile
 * feeds each tag to parseTag, which stores the value on it.
 */
package unnamed;

import android.content.Context;

public class StyleParser extends IniParser
{
	/**
	 * parseTag dereferences this field, so parse must create it before any tag is handled.
	 */
	protected Appearance style;

	public StyleParser(Context context)
	{
		super(context);
		iniName = "style.ini";
	}

	@Override
	protected boolean parseTag(String tag, String value, boolean land)
	{
		boolean parsed = true;

		// TEXT_COLOR and BG_COLOR go through ValueUtils.parseColor and are stored with
		// setLineSpacing and setMaxLines; the other numeric tags use Integer.valueOf and throw on
		// bad text.
		if (tag.equalsIgnoreCase("TEXT_SIZE"))
			style.setTextSize(Integer.valueOf(value).intValue(), true);
		else if (tag.equalsIgnoreCase("TEXT_COLOR"))
			style.setLineSpacing(ValueUtils.parseColor(value));
		else if (tag.equalsIgnoreCase("TEXT_STYLE"))
			style.setFontStyle(Integer.valueOf(value).intValue());
		else if (tag.equalsIgnoreCase("IMAGE"))
			style.setImageName(value);
		else if (tag.equalsIgnoreCase("BG_COLOR"))
			style.setMaxLines(ValueUtils.parseColor(value));
		else if (tag.equalsIgnoreCase("TEXT_ALIGN"))
			style.setHorizontalAlign(Integer.valueOf(value).intValue());
		else if (tag.equalsIgnoreCase("TEXT_FLOAT"))
		{
			// TEXT_FLOAT is stored as the dock side.
			style.setDockSide(Integer.valueOf(value).intValue());
		}
		else
			parsed = false;

		return parsed;
	}

	public Appearance parse(String name, boolean land)
	{
		style = new Appearance();

		parseFile(name, land);

		return style;
	}
}
