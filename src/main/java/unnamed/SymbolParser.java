/*
 * Reads symbol entries from the symbol theme into ItemHistory objects. parseAll first parses the
 * fixed "Symbol" entry, whose CONTENT lists the other entry names, then parses each listed entry
 * and collects the results in order. The symbol field is shared and each parse replaces it, so
 * parseAll takes the root's entry list before the child parses overwrite the field.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class SymbolParser extends IniParser
{
	private ItemHistory symbol;

	public SymbolParser(Context context)
	{
		super(context);
	}

	public ItemHistory parse(String filename, boolean land)
	{
		symbol = new ItemHistory();
		symbol.setKey(filename);
		// Returns null when parseFile fails, so the list from parseAll can hold null elements.
		return parseFile(filename, land) ? symbol : null;
	}

	public ArrayList parseAll(boolean land)
	{
		this.landscape = land;
		
		// The root entry's own result is not added to the list; only its listed entries are.
		parse("Symbol", land);
		ArrayList it = new ArrayList();
		
		ArrayList children = symbol.getEntries();
		if (children != null)
		{
			for (NumberedName child : (ArrayList<NumberedName>) children)
			{
				it.add(parse(child.getFullName(), land));
			}
		}
		
		return it;
	}
	
	@Override
	protected boolean parseTag(String tag, String value, boolean land)
	{
		boolean parsed = true;

		if (tag.equalsIgnoreCase("NAME"))
		{
			symbol.setName(value);
		}
		else if (tag.equalsIgnoreCase("CONTENT"))
		{
			// Names keep their comma order, so "a,b" is stored as [a, b].
			ArrayList children = new ArrayList();
			String[] children_str = ValueUtils.splitEscaped(value, ",");

			for (String str : children_str)
			{
				children.add(str);
			}
			symbol.setEntryNames(children);
		}
		else if (tag.equalsIgnoreCase("MODE"))
		{
			byte src = ValueUtils.parseByte(value);

			symbol.setType(src);
		}
		else if (tag.equalsIgnoreCase("CODE"))
		{
			symbol.setLabel(value);
		}
		else 
		{
			AppLogger.d(TAG, "SymbolParser return false| tag = " + tag);
			return false;
		}

		return parsed;
	}

	@Override
	public DualMapHolder loadIni()
	{
		// Reads the symbol theme instead of a named ini and keeps the result in ini as well.
		ini = ThemeManager.getInstance().getSymbolTheme();
		return ini;
	}
}
