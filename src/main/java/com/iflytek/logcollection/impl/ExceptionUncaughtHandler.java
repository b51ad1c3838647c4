package com.iflytek.logcollection.impl;

import android.content.Context;
import android.util.Log;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.logcollection.LogConstants;
import com.iflytek.logcollection.factory.LogCollectionFactory;
import com.iflytek.util.log.Logging;

/**
 * <p>
 * Description : ExceptionUncaughtHandler [捕获异常类]
 * </p>
 */
public class ExceptionUncaughtHandler implements Thread.UncaughtExceptionHandler {

	/** 原默认异常处理器 */
	private Thread.UncaughtExceptionHandler previousHandler;
	/** 程序环境 */
	private Context context = null;
	/** App配置信息 */
	private AppConfig appConfig = null;

	/** 单例 */
	private static ExceptionUncaughtHandler instance;

	private final String tag = ExceptionUncaughtHandler.class.getSimpleName();

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 */
	private ExceptionUncaughtHandler() {
	}

	/**
	 * <p>
	 * 实例化对象
	 * </p>
	 * 
	 * @return
	 */
	public static ExceptionUncaughtHandler getInstance() {

		// Lazily created on first call. Later calls return the same object.
		if (null == instance)
			instance = new ExceptionUncaughtHandler();

		return instance;
	}

	/**
	 * <p>
	 * 初始化
	 * </p>
	 * 
	 * @param context
	 * @param appconfig
	 */
	public void init(Context context, AppConfig appconfig) {
		// The previous default handler is saved before this one replaces it for every thread.
		this.context = context;

		// 保存原有的默认异常处理器
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 将当前实例设为系统默认的异常处理器
		Thread.setDefaultUncaughtExceptionHandler(this);

		//设置App配置类
		setAppConfig(appconfig);

	}

	/**
	 * @param appConfig
	 *            the mAppConfig to set
	 */
	public void setAppConfig(AppConfig appConfig) {

		this.appConfig = appConfig;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		if (null != e) {
			String stackInfo = Log.getStackTraceString(e);
			// Collected and stored on this thread: the process is killed below, before the logger's
			// own thread could handle a message.
			try {
				LogPool.getInstance().getTempLog(LogConstants.EXCEPTION_LOG).put(LogConstants.LOG_APPCONFIG, appConfig);
				BaseLogCollection collection = LogCollectionFactory.getLogCollection(LogConstants.EXCEPTION_LOG);
				collection.collect(LogConstants.EXCEPTION_LOG, LogConstants.EXCEPTION_THROWABLE, stackInfo);
				collection.saveLogToDataBase(LogConstants.EXCEPTION_LOG);
			} catch (Exception ex) {
				Logging.e(tag, "collect exception log failed", ex);
			}
		}

		// After logging, the process is killed directly. The saved previousHandler is not called.
		Logging.e(tag, "Error : ", e);

		//任意异常即宣布终止进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
