/*
 * Packs an exception record from the stack text and app configuration found in the collected map.
 * Because isImmediatePack returns true, the base class packs on every collected key without
 * waiting for "log_end". unpackLogData returns null, so stored exception rows are not rebuilt into
 * log objects here.
 */
package com.iflytek.logcollection.impl;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.operation.entity.log.BaseLog;
import com.iflytek.business.operation.entity.log.ExceptionLog;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description : ExceptionLogCollection [异常日志采集类]
 * </p>
 */
public class ExceptionLogCollection extends BaseLogCollection {

	@Override
	protected final BaseLog packLogData(Map values, int type) {
		ExceptionLog exlog = new ExceptionLog();

		String ex = (String) values.get("exception_throwable");

		if (ex != null) {
			exlog.setException(ex);
		}

		AppConfig appconfig = (AppConfig) values.get("log_appconfig");

		if (appconfig != null) {
			exlog.setAppConfig(appconfig);
		}

		return exlog;
	}

	@Override
	protected final List unpackLogData(List log) {
		return null;
	}

	@Override
	protected final boolean isImmediatePack() {

		return true;
	}

}
