/*
 * Balloon parser that builds a TextLayout; once the base tags are tried, BALLOON_AREA looks up the
 * named toolbar entry and sets it as the container.
 */
package unnamed;

import android.content.Context;

public class SelectableParser extends BalloonParser
{
	public SelectableParser(Context context)
	{
		super(context);
	}

	@Override
	protected void createInfo()
	{
		// parseTag casts balloonInfo to TextLayout, so this override has to supply one.
		balloonInfo = new TextLayout();
	}

	@Override
	protected boolean parseTag(String tag, String value, boolean land)
	{
		boolean parsed = true;

		if (!super.parseTag(tag, value, land))
		{
			if (tag.equalsIgnoreCase("BALLOON_AREA"))
			{
				((TextLayout) balloonInfo).setContainer((LayoutGroup) ResourceManager.getInstance().getToolbarIni(value));
			}
			else
			{
				parsed = false;
			}
		}

		return parsed;
	}
}
