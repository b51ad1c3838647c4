/*
 * Parses a named animation in two passes. The current parser first reads the entry's mode, then
 * the router swaps in the parser subclass for that mode and parses the entry again with it. The
 * chosen parser stays in the field, so getIniFile and the next mode lookup both run on whichever
 * parser the last call picked.
 */
package unnamed;

import android.content.Context;

public class AnimationRouter implements AnimationLoader
{
	private AnimationParser parser;
	private Context context;
	private AnimationMode animationType;
	
	public AnimationRouter(Context context)
	{
		this.context = context;
		parser = new AnimationParser(context);
	}
	
	@Override
	public AnimationConfig parseAnimation(String name, boolean land)
	{
		animationType = parser.loadAnimation(name, land);
		
		switch (animationType)
		{
			// MANUAL_SWITCH keeps the current parser, whatever subclass an earlier call left
			// there.
			case MANUAL_SWITCH:
				break;
			case MANUAL_FRAME:
			case MANUAL_ROTATE:
				parser = new AnimationParser(context);
				break;
			case ROTATE3D:
			case ROTATE:
				parser = new RotateAnimationParser(context);
				break;
			case TRANSLATE:
				parser = new TranslateAnimationParser(context);
				break;
			case SCALE:
				parser = new ScaleAnimationParser(context);
				break;
			case ALPHA:
				parser = new AlphaAnimationParser(context);
				break;
			// Any mode not listed returns null without the second parse.
			default:
				return null;
		}
		
		return parser.parseAnimation(name, land); 
	}
	
	@Override
	public DualMapHolder getIniFile()
	{
		return parser.loadIni();
	}
}
