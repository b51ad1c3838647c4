package com.iflytek.util.system;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {
	/**
	 * The current local date and time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
