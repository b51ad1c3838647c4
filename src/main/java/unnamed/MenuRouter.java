package unnamed;

import android.content.Context;

public class MenuRouter implements MenuLoader
{
	private MenuParser parser;
	private Context context;
	private ViewType type;

	public MenuRouter(Context context)
	{
		this.context = context;
		parser = new MenuParser(context);
	}

	@Override
	public Template parse(String name, boolean land)
	{
		// 必须先判断类型 以便实例化出正确类型对象
		type = parser.parseType(name, land);

		// Non-GRID types use a plain MenuParser, replacing any GridMenuParser left by an
		// earlier call.
		switch (type)
		{
			case GRID:
				parser = new GridMenuParser(context);
				break;
			default:
				parser = new MenuParser(context);
				break;
		}

		return parser.parse(name, land);
	}
}
