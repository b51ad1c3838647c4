/*
 * Carries an exception text and an AppConfig on an IFlyLog record; neither goes into the text
 * form, because toString and reverseString are inherited unchanged.
 */
package com.iflytek.business.operation.entity.log;

import com.iflytek.business.operation.entity.AppConfig;

public class ExceptionLog extends IFlyLog {

	/***
	 * 异常文件地址
	 **/
	public static final String EXCEPTION_FILE = "/sdcard/FlyIMEUncaughtException.log";

	private static final String className = ExceptionLog.class.getSimpleName();

	// 异常信息
	private String exception;

	// 输入法配置信息
	private AppConfig appConfig;

	public ExceptionLog() {
		super();
	}

	public ExceptionLog(String exception) {
		this();
		this.exception = exception;
	}

	public AppConfig getAppConfig() {
		return appConfig;
	}

	public String getException() {
		return exception;
	}

	public void setAppConfig(AppConfig appConfig) {
		this.appConfig = appConfig;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

}
