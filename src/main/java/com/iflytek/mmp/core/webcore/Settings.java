/*
 * Process-wide browser-core flags held in static fields. Every browser instance sees the same
 * values, and the fields are read and written with no synchronization.
 */
package com.iflytek.mmp.core.webcore;

/**
 * 浏览器内核的全局设置。
 */
public class Settings
{
	/** 返回键是否由 BrowserCore 处理（页面后退或交给JS） */
	private static boolean listenBackKeyEvent = true;

	/** 是否打开页面中的 tel: 链接 */
	private static boolean parseTelNumber = true;

	/** 浏览器内核日志开关 */
	private static boolean logEnabled = false;

	public static boolean isListenBackKeyEvent()
	{
		return listenBackKeyEvent;
	}

	/**
	 * Takes effect for all browser instances at once, because the flag is static.
	 */
	public static void setListenBackKeyEvent(boolean listen)
	{
		listenBackKeyEvent = listen;
	}

	public static boolean isParseTelNumber()
	{
		return parseTelNumber;
	}

	public static void setLogEnabled(boolean enabled)
	{
		logEnabled = enabled;
	}
}
