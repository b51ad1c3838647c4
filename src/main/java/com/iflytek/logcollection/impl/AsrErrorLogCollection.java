/*
 * Builds AsrErrorLog records from the per-type map of collected fields, and rebuilds them from
 * stored database rows. packLogData copies whichever known keys are present and then clears the
 * map so the next log starts empty. unpackLogData restores each row's creation time, serialized
 * text and row id. Because isImmediatePack returns false, the base class waits for a "log_end" key
 * before packing.
 */
package com.iflytek.logcollection.impl;

import com.iflytek.business.operation.entity.log.AsrErrorLog;
import com.iflytek.business.operation.entity.log.BaseLog;
import com.iflytek.logcollection.entity.LogDatabaseContent;
import com.iflytek.util.log.Logging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description : AsrErrorLogCollection [语音识别错误日志采集类]
 * </p>
 */
public class AsrErrorLogCollection extends BaseLogCollection {

	private static final String tag = AsrErrorLogCollection.class
			.getSimpleName();

	@Override
	protected final BaseLog packLogData(Map values, int type) {
		AsrErrorLog asrEL = new AsrErrorLog();

		// The start time is read from the "asruselog_start_time" key, the same key that
		// AsrUseLogCollection reads.
		Long asrelTime = (Long) values.get("asruselog_start_time");

		if (asrelTime != null) {
			asrEL.setStartTime(asrelTime);
		}

		// The error code must be stored as a Long and is converted to its decimal string, so
		// 10118L becomes "10118"; a value of another type throws ClassCastException at this cast.
		Long erroCode = (Long) values.get("asrerrorlog_error_code");

		if (erroCode != null) {
			asrEL.setErrorCode(String.valueOf(erroCode));
		}

		String sId = (String) values.get("log_sid");

		if (sId != null) {
			asrEL.setSID(sId);
		}

		String apn = (String) values.get("log_apn");

		if (apn != null) {
			asrEL.setApn(apn);
		}

		String activityName = (String) values.get("log_top_activity");

		if (activityName != null) {
			asrEL.setTopActivity(activityName);
		}

		String errorDetails = (String) values.get("asrerrorlog_error_details");

		if (errorDetails != null) {
			asrEL.setErrorDetails(errorDetails);
		}

		Logging.i(tag, "AsrErrorCallLog: " + asrEL.toString());

		values.clear();

		return asrEL;
	}

	@Override
	protected final List unpackLogData(List log) {
		
		// A null row list gives null rather than an empty list.
		if ( null == log) {
			return null;
		}
		AsrErrorLog alog;
		List unpackLogs = new ArrayList();
		int size = log.size();
		
		for (int i = 0; i < size; ++ i) {
			LogDatabaseContent logdc = (LogDatabaseContent) log.get(i);
			alog = new AsrErrorLog();
			alog.setCreateTime(logdc.getCreateTime());
			alog.reverseString(logdc.getLogValue());
			alog.setSQLId(logdc.getId());
			unpackLogs.add(alog);
		}
		
		return unpackLogs;
	}

	@Override
	protected final boolean isImmediatePack() {

		return false;
	}

}
