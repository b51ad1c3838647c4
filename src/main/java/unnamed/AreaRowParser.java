/*
 * Builds a LinearGroup for one area.ini entry. parseFile feeds each tag to parseTag, which sets
 * the layout, style, dimensions and children on the group. FilteredGroup children are collected on
 * the side so that, once the whole entry has been read, they can take the group's final layout
 * mode whatever order the tags came in.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class AreaRowParser extends IniParser
{
	private LinearGroup area;
	/**
	 * FilteredGroup children found by KEY_SET during the current parse; emptied at the start of
	 * each parse so selectors from a previous entry are not reoriented.
	 */
	private ArrayList selectors;

	public AreaRowParser(Context context)
	{
		super(context);
		iniName = "area.ini";

		selectors = new ArrayList();
	}

	public LinearGroup parse(String filename, boolean land)
	{
		area = new LinearGroup();
		area.setTag(filename);

		selectors.clear();

		parseFile(filename, land);

		// 区域解析结束后再把区域的方向交给其中的selector
		LayoutMode orientation = area.getLayoutMode();
		for (FilteredGroup selector : (ArrayList<FilteredGroup>) selectors)
		{
			selector.setOrientation(orientation);
		}

		return area;
	}

	/** 解析ini文件中的一行的内容
	 * @return 成功解析返回true，否则返回false
	 */
	@Override
	protected boolean parseTag(String tag, String value, boolean land)
	{
		boolean parsed = false;

		if (tag.equalsIgnoreCase("LAYOUT"))
		{
			// Integer.valueOf throws NumberFormatException if LAYOUT is not a plain integer.
			area.setOrientation(Integer.valueOf(value).intValue());
			parsed = true;
		}
		else if (tag.equalsIgnoreCase("KEY_SET"))
		{
			// Each comma-separated name is looked up and names with no result are skipped, so
			// "a,b,c" with no entry for b gives two children.
			String[] ids = ValueUtils.splitEscaped(value, ",");

			LayoutNode item;
			ArrayList children = new ArrayList();
			for (String keySet : ids)
			{
				item = ResourceManager.getInstance().getEmojiIni(keySet);
				if (item != null)
				{
					if (item instanceof FilteredGroup)
					{
						selectors.add(item);
					}
					children.add(item);
				}
			}
			// A later KEY_SET line replaces the child list, but selectors gathered from earlier
			// lines stay in the selectors list.
			area.setChildren(children);
			parsed = true;
		}
		else if (tag.equalsIgnoreCase("STYLE"))
		{
			area.setAppearance(ResourceManager.getInstance().getLayoutStyle(value));
			parsed = true;
		}
		else if (tag.equalsIgnoreCase("DIMENS"))
		{
			area.setMeasure(ResourceManager.getInstance().getCandidateLayout(value));
			parsed = true;
		}

		return parsed;
	}
}
