/*
 * Adds translation tags to the base animation parser, storing them in a RelativeBounds. The base
 * parseTag sees every tag first, and only the tags it rejects are tried here. Integer deltas are
 * stored as floats.
 */
package unnamed;

import android.content.Context;

public class TranslateAnimationParser extends AnimationParser
{
	public TranslateAnimationParser(Context context)
	{
		super(context);
	}

	@Override
	protected void createInfo()
	{
		// parseTag casts animationInfo to RelativeBounds, so this override has to supply one.
		animationInfo = new RelativeBounds();
	}

	@Override
	protected boolean parseTag(String tag, String value, boolean land)
	{
		if (!super.parseTag(tag, value, land))
		{
			// FROM_X_DELTA is stored as x, FROM_Y_DELTA as width, TO_X_DELTA as y and TO_Y_DELTA
			// as height.
			if (tag.equalsIgnoreCase("FROM_X_DELTA"))
				((RelativeBounds) animationInfo).setX((float) Integer.valueOf(value).intValue());
			else if (tag.equalsIgnoreCase("FROM_Y_DELTA"))
				((RelativeBounds) animationInfo).setWidth((float) Integer.valueOf(value).intValue());
			else if (tag.equalsIgnoreCase("TO_X_DELTA"))
				((RelativeBounds) animationInfo).setY((float) Integer.valueOf(value).intValue());
			else if (tag.equalsIgnoreCase("TO_Y_DELTA"))
				((RelativeBounds) animationInfo).setHeight(Integer.valueOf(value).intValue());
			else
			{
				// Unknown tags are logged and reported as not parsed.
				AppLogger.d(TAG, "TranslateAnimationParser return false| tag = " + tag);
				return false;
			}
		}

		return true;
	}
}
