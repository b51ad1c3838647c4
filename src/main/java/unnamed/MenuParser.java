/*
 * Reads a menu.ini entry into a Template. parse resets the template, lets parseFile hand each tag
 * to parseTag, then runs the onParsed hook before returning it. parseType instead reads only
 * MENU_TYPE straight from the loaded properties, so a caller can learn the view type without a
 * full parse. Subclasses can override resetMenu, onParsed and parseTag to build richer templates.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Properties;

public class MenuParser extends IniParser
{
	/**
	 * Replaced by resetMenu at the start of parse and parseType; with the base resetMenu, a later
	 * call makes a new Template and leaves an earlier result untouched.
	 */
	protected Template menu;

	public MenuParser(Context context)
	{
		super(context);
		iniName = "menu.ini";
	}

	public Template parse(String filename, boolean land)
	{
		resetMenu();
		parseFile(filename, land);
		onParsed();
		return menu;
	}

	protected void resetMenu()
	{
		menu = new Template();
	}

	/**
	 * Called after parseFile and before the template is returned; the base version does nothing.
	 */
	protected void onParsed()
	{
		
	}

	/** 解析ini文件中的一行的内容
	 * @return 成功解析返回true，否则返回false
	 */
	@Override
	protected boolean parseTag(String tag, String value, boolean land)
	{
		boolean parsed = true;
		
		// Numeric tags go through Integer.valueOf, which throws NumberFormatException on bad text;
		// drawables are resolved with the inherited landscape field, not the land argument.
		if (tag.equalsIgnoreCase("MENU_TYPE"))
			menu.setViewType(Integer.valueOf(value).intValue());
		else if (tag.equalsIgnoreCase("COUNT"))
			menu.setCount(Integer.valueOf(value).intValue());
		else if (tag.equalsIgnoreCase("STYLE"))
			menu.setAppearance(ResourceManager.getInstance().getLayoutStyle(value));
		else if (tag.equalsIgnoreCase("DIMENS"))
			menu.setMeasure(ResourceManager.getInstance().getCandidateLayout(value));
		else if (tag.equalsIgnoreCase("DIVIDER_IMAGE"))
			menu.setImage(ResourceManager.getInstance().getDefaultSkinDrawable(value, landscape));
		else if (tag.equalsIgnoreCase("CLOSE_IMAGE"))
		{
			// Each comma-separated image name becomes one drawable in the same order, so "a,b"
			// gives a two-element array for the normal images.
			String[] images = ValueUtils.splitEscaped(value, ",");
			Drawable[] drawables = new Drawable[images.length];
			for (int i=0; i < drawables.length; ++i)
				drawables[i] = ResourceManager.getInstance().getDefaultSkinDrawable(images[i], landscape);
			menu.setNormalImages(drawables);
		}
		else if (tag.equalsIgnoreCase("SEL_IMAGE"))
		{
			// SEL_IMAGE fills the selected images in the same way.
			String[] images = ValueUtils.splitEscaped(value, ",");
			Drawable[] drawables = new Drawable[images.length];
			for (int i=0; i < drawables.length; ++i)
				drawables[i] = ResourceManager.getInstance().getDefaultSkinDrawable(images[i], landscape);
			menu.setSelectedImages(drawables);
		}
		else if (tag.equalsIgnoreCase("ARROW_IMAGE"))
		{
			// ARROW_IMAGE fills the disabled images in the same way.
			String[] images = ValueUtils.splitEscaped(value, ",");
			Drawable[] drawables = new Drawable[images.length];
			for (int i=0; i < drawables.length; ++i)
				drawables[i] = ResourceManager.getInstance().getDefaultSkinDrawable(images[i], landscape);
			menu.setDisabledImages(drawables);
		}
		else
			parsed = false;

		return parsed;
	}

	public ViewType parseType(String filename, boolean land)
	{
		resetMenu();

		// Finds the entry's properties without calling parseFile, so no tag other than MENU_TYPE
		// is applied.
		DualMapHolder ini = loadIni();
		Properties props = findProperties(ini, filename, land);
		String value;

		if (props != null)
		{
			value = (String) props.get("MENU_TYPE");
			// A missing entry or missing MENU_TYPE returns whatever view type a fresh Template
			// holds.
			if (value != null)
				menu.setViewType(Integer.valueOf(value).intValue());
		}

		return menu.getViewType();
	}
}
