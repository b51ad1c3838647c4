/*
 * A component that page JavaScript calls through exec to choose page-switch animations.
 * setAnimation fills the out and in animation arrays for the forward and back slots, and
 * setFlipPage sets the page-turn duration and direction. The public fields are read directly by
 * other code. The arguments arrive as a JSON array string, and any JSON parsing error returns a
 * "JSON error" result.
 */
package com.iflytek.mmp.core.webcore.animation;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.util.log.Logging;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 页面切换动画，由页面JS设置（服务名 WebPageAnimation）。
 * 下标0为前进时的动画，下标1为后退时的动画；为 null 时不播放。
 * setAnimation: ["slide"|"fade"|"none", duration]
 * setFlipPage: [duration, direction]，duration 为 -1 时关闭翻页效果
 */
public class WebPageAnimationComponents implements Components
{
	private static final String tag = WebPageAnimationComponents.class.getSimpleName();

	/** 旧页面（截图）移出的动画 */
	public Animation[] commonOutAnimations = new Animation[2];

	/** 新页面移入的动画 */
	public Animation[] commonInAnimations = new Animation[2];

	/** 翻页时长，-1 表示不翻页 */
	public int flipPageDuration = -1;

	/** 前进时的翻页方向，后退时相反 */
	public boolean flipPageDirection = true;

	@Override
	public void init(Context context, Object owner)
	{
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public ComponentsResult exec(String action, String args)
	{
		Logging.i(tag, "exec start, aciton is " + action + " ,args is " + args);
		try
		{
			// Malformed args, or too few elements for the action, throw JSONException and end in
			// the error result below.
			JSONArray arrayArgs = new JSONArray(args);
			if ("setAnimation".equals(action))
			{
				String type = arrayArgs.getString(0);
				// getInt also accepts a numeric string such as "300".
				int duration = arrayArgs.getInt(1);
				if ("slide".equals(type))
				{
					// Slide forward: the old page moves one width to the left and the new one
					// enters from the right. Slide back is the mirror image.
					commonOutAnimations[0] = translate(0.0f, -1.0f, duration);
					commonInAnimations[0] = translate(1.0f, 0.0f, duration);
					commonOutAnimations[1] = translate(0.0f, 1.0f, duration);
					commonInAnimations[1] = translate(-1.0f, 0.0f, duration);
				}
				else if ("fade".equals(type))
				{
					// Fade is the same in both directions: the old page fades out while the new
					// one fades in.
					for (int i = 0; i < 2; i++)
					{
						commonOutAnimations[i] = alpha(1.0f, 0.0f, duration);
						commonInAnimations[i] = alpha(0.0f, 1.0f, duration);
					}
				}
				else
				{
					// Any other type, "none" included, installs fresh arrays whose entries are
					// null, so no animation plays; code holding the old arrays still sees the old
					// animations.
					commonOutAnimations = new Animation[2];
					commonInAnimations = new Animation[2];
				}
			}
			else if ("setFlipPage".equals(action))
			{
				// Any int is stored as given; -1 turns the page turn off.
				flipPageDuration = arrayArgs.getInt(0);
				if (arrayArgs.length() > 1)
				{
					// The direction changes only when a second element is given; otherwise the
					// earlier value stays.
					flipPageDirection = arrayArgs.getBoolean(1);
				}
			}
			// An unknown action also reaches here and returns OK without changing anything.
			return new ComponentsResult();
		}
		catch (JSONException e)
		{
			Logging.e(tag, "exec error", e);
			return new ComponentsResult("JSON error", "");
		}
	}

	private Animation translate(float fromX, float toX, int duration)
	{
		// RELATIVE_TO_SELF makes the X values fractions of the view's own width, and Y stays 0, so
		// the motion is purely horizontal.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(duration);
		return anim;
	}

	private Animation alpha(float from, float to, int duration)
	{
		Animation anim = new AlphaAnimation(from, to);
		anim.setDuration(duration);
		return anim;
	}
}
