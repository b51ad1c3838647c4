/*
 * Adds scale tags to the base animation parser, storing them in a Padding. The base parseTag sees
 * every tag first, and only the tags it rejects are tried here. Every value is parsed with
 * Integer.valueOf, so a fractional scale such as "1.5" throws NumberFormatException.
 */
package unnamed;

import android.content.Context;

public class ScaleAnimationParser extends AnimationParser
{
	public ScaleAnimationParser(Context context)
	{
		super(context);
	}

	@Override
	protected void createInfo()
	{
		// parseTag casts animationInfo to Padding, so this override has to supply one.
		animationInfo = new Padding();
	}

	@Override
	protected boolean parseTag(String tag, String value, boolean land)
	{
		if (!super.parseTag(tag, value, land))
		{
			// FROM_X is stored as left, TO_X as top, FROM_Y as right and TO_Y as bottom; the
			// pivots go to stretch X and stretch Y.
			if (tag.equalsIgnoreCase("FROM_X"))//初始X缩放
				((Padding) animationInfo).setLeft((float) Integer.valueOf(value).intValue());
			else if (tag.equalsIgnoreCase("TO_X"))//最终X缩放
				((Padding) animationInfo).setTop((float) Integer.valueOf(value).intValue());
			else if (tag.equalsIgnoreCase("FROM_Y"))//初始Y缩放
				((Padding) animationInfo).setRight((float) Integer.valueOf(value).intValue());
			else if (tag.equalsIgnoreCase("TO_Y"))//最终Y缩放
				((Padding) animationInfo).setBottom(Integer.valueOf(value).intValue());
			else if (tag.equalsIgnoreCase("PIVOT_X"))//缩放中心的x坐标
				((Padding) animationInfo).setStretchX(Integer.valueOf(value).intValue());
			else if (tag.equalsIgnoreCase("PIVOT_Y"))//缩放中心的y坐标
				((Padding) animationInfo).setStretchY(Integer.valueOf(value).intValue());
			else
			{
				// Unknown tags are logged and reported as not parsed.
				AppLogger.d(TAG, "ScaleAnimationParser return false| tag = " + tag);
				return false;
			}
		}

		return true;
	}

}
