/*
 * Adds rotation tags to the base animation parser, storing them in a Margin. The base parseTag
 * sees every tag first, and only the tags it rejects are tried here. Degree and pivot values are
 * parsed as integers, and the degrees are stored as floats.
 */
package unnamed;

import android.content.Context;

public class RotateAnimationParser extends AnimationParser
{
	public RotateAnimationParser(Context context)
	{
		super(context);
	}

	@Override
	protected void createInfo()
	{
		// parseTag casts animationInfo to Margin, so this override has to supply one.
		animationInfo = new Margin();
	}

	@Override
	protected boolean parseTag(String tag, String value, boolean land)
	{
		if (!super.parseTag(tag, value, land))
		{
			// FROM_DEGREES is stored as left and TO_DEGREES as top; the pivots go to stretch X and
			// stretch Y.
			if (tag.equalsIgnoreCase("FROM_DEGREES"))//初始角度
				((Margin) animationInfo).setLeft((float) Integer.valueOf(value).intValue());
			else if (tag.equalsIgnoreCase("TO_DEGREES"))//最终角度
				((Margin) animationInfo).setTop((float) Integer.valueOf(value).intValue());
			else if (tag.equalsIgnoreCase("PIVOT_X"))//旋转轴的x坐标
				((Margin) animationInfo).setStretchX(Integer.valueOf(value).intValue());
			else if (tag.equalsIgnoreCase("PIVOT_Y"))//旋转轴的y坐标
				((Margin) animationInfo).setStretchY(Integer.valueOf(value).intValue());
			else 
			{
				// Unknown tags are logged and reported as not parsed.
				AppLogger.d(TAG, "RotateAnimationParser return false| tag = " + tag);
				return false;
			}
		}

		return true;
	}

}
