/*
 * Area parser for sliding panels. It builds a Panel and, for tags the base AreaParser rejects,
 * sets the top and bottom fade styles and dimensions and takes the slip animation's skin as
 * insets. Each value is resolved by name through ResourceManager.
 */
package unnamed;

import android.content.Context;

public class SlidableAreaParser extends AreaParser
{
	public SlidableAreaParser(Context context)
	{
		super(context);
	}

	@Override
	public void createInfo()
	{
		// Has to create a Panel, since parseTag casts areaInfo to it.
		areaInfo = new Panel();
	}

	@Override
	protected boolean parseTag(String tag, String value, boolean land)
	{
		if (!super.parseTag(tag, value, land))
		{
			// UP_FADE tags set the top values and DOWN_FADE tags the bottom values.
			if (tag.equalsIgnoreCase("UP_FADE_STYLE"))
				((Panel) areaInfo).setTopAppearance(ResourceManager.getInstance().getLayoutStyle(value));
			else if (tag.equalsIgnoreCase("UP_FADE_DIMENS"))
				((Panel) areaInfo).setTopMeasure(ResourceManager.getInstance().getCandidateLayout(value));
			else if (tag.equalsIgnoreCase("DOWN_FADE_STYLE"))
				((Panel) areaInfo).setBottomAppearance(ResourceManager.getInstance().getLayoutStyle(value));
			else if (tag.equalsIgnoreCase("DOWN_FADE_DIMENS"))
				((Panel) areaInfo).setBottomMeasure(ResourceManager.getInstance().getCandidateLayout(value));
			else if (tag.equalsIgnoreCase("AREA_SLIP_ANIM"))
			{
				((Panel) areaInfo).setInsets(ResourceManager.getInstance().getSkin(value));
			}
			else 
			{
				// Any other tag is logged and reported as not parsed.
				AppLogger.d(TAG, "SlidableAreaParser return false| tag = " + tag);
				return false;
			}
		}

		return true;
	}
}
