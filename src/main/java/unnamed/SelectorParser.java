/*
 * Turns an area.ini entry into a LayoutNode. An entry with a SELECTOR key becomes a FilteredGroup
 * whose children are the entries listed by parseSelectors, each parsed on its own. Any other entry
 * is parsed directly. For a single area, the base AreaParser reports a type code, and a fresh
 * parser chosen by that code builds the group.
 */
package unnamed;

import android.content.Context;

import java.util.Properties;

public class SelectorParser implements ItemParser
{
	private Context context;
	/**
	 * Used only to read type codes, properties and selector names; a new parser builds each item.
	 */
	private AreaParser parser;
	
	public SelectorParser(Context context)
	{
		this.context = context;
		parser = new AreaParser(context);
	}
	
	private LayoutGroup parseItem(String name, boolean land)
	{
		AreaParser areaParser;
		
		// A code of 12 builds with SlidableAreaParser; 0 or any other value builds with a plain
		// AreaParser.
		switch (parser.parseArea(name, land))
		{
			case 12:
				areaParser = new SlidableAreaParser(context);
				break;
			default:
				areaParser = new AreaParser(context);
				break;
		}
		
		return areaParser.loadArea(name, land);
	}
	
	@Override
	public LayoutNode parse(String name, boolean land)
	{
		LayoutNode result = null;
		
		// Looks the entry up in the theme's area.ini; if no properties exist for this name and
		// orientation, the result stays null.
		DualMapHolder ini = ThemeManager.getInstance().getTheme("area.ini");
		Properties props = parser.findProperties(ini, name, land);
		
		if (props != null)
		{
			if (props.containsKey("SELECTOR"))
			{
				String value;
				FilteredGroup selector = new FilteredGroup();
				result = selector;
				
				selector.setTag(name);
				value = props.getProperty("DIMENS");
				if(value != null)
				{
					selector.setMeasure(ResourceManager.getInstance().getCandidateLayout(value));
				}
				//为每项内容添加layout内容
				String[] names = parser.parseSelectors(name);
				// Each listed name is parsed for the same orientation and added in list order.
				for(String kb: names)
				{
					selector.addChild(parseItem(kb, land));
				}
			}
			else
			{
				result = parseItem(name, land);
			}
		}

		return result;
	}
}
