/*
 * Looks up WebSettings.setDomStorageEnabled through reflection and calls it only when the running
 * system has it. checkCompatibility must run first; until then setDomStorage does nothing.
 */
package com.iflytek.mmp.core.webcore;

import android.webkit.WebSettings;

import com.iflytek.util.log.Logging;

import java.lang.reflect.Method;

/**
 * 通过反射调用旧系统上可能没有的 WebSettings 方法。
 */
public class WebViewReflect
{
	private static final String tag = WebViewReflect.class.getSimpleName();

	/**
	 * Stays null before checkCompatibility runs and on systems without the method.
	 */
	private static Method setDomStorageEnabled;

	/** 查找当前系统支持的方法 */
	public static void checkCompatibility()
	{
		try
		{
			// getMethod finds only public methods, including inherited ones.
			setDomStorageEnabled = WebSettings.class.getMethod("setDomStorageEnabled", new Class[] { boolean.class });
		}
		catch (NoSuchMethodException e)
		{
			Logging.w(tag, "setDomStorageEnabled is not supported");
			setDomStorageEnabled = null;
		}
	}

	/** 打开 DOM Storage（系统支持时） */
	public static void setDomStorage(WebSettings settings)
	{
		if (setDomStorageEnabled != null)
		{
			try
			{
				// The true argument is autoboxed for invoke; any failure in the call is caught and
				// logged, and settings are left unchanged.
				setDomStorageEnabled.invoke(settings, true);
			}
			catch (Exception e)
			{
				Logging.e(tag, "setDomStorage error", e);
			}
		}
	}
}
