/*
 * Parses a named selection entry by reading its mode with the current parser, then reparsing with
 * the BalloonParser subclass for that mode; modes other than NORMAL and SELECTABLE return null.
 */
package unnamed;

import android.content.Context;

public class ButtonLoader implements ButtonParser
{
	/**
	 * Replaced whenever a known mode is found, so the next mode lookup runs on the subclass from
	 * the previous call.
	 */
	private BalloonParser parser;
	private Context context;
	private SelectionMode type;

	public ButtonLoader(Context context)
	{
		this.context = context;
		parser = new BalloonParser(context);
	}

	@Override
	public SelectionConfig parse(String name, boolean land)
	{
		type = parser.loadBalloon(name, land);

		switch (type)
		{
			case NORMAL:
				parser = new AmplifyBalloonParser(context);
				break;
			case SELECTABLE:
				parser = new SelectableParser(context);
				break;
			default:
				return null;
		}

		return parser.parseBalloon(name, land);
	}
}
