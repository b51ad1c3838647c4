package unnamed;

import android.content.Context;

public class ListParser extends IniParser
{
	protected MenuColumns listData;

	public ListParser(Context context)
	{
		super(context);
		iniName = "menu.ini";
	}

	public Object parse(String filename, boolean land)
	{
		listData = new MenuColumns();

		parseFile(filename, land);

		return listData;
	}

	@Override
	protected boolean parseTag(String tag, String value, boolean land)
	{
		boolean parsed = true;

		// TITLE_COL is stored as x and BODY_COL as y of a MenuColumns that is new for each parse.
		if (tag.equalsIgnoreCase("BODY_COL"))
			listData.setY(Integer.valueOf(value).intValue());
		else if (tag.equalsIgnoreCase("TITLE_COL"))
			listData.setX(Integer.valueOf(value).intValue());
		else
			parsed = false;

		return parsed;
	}
}
