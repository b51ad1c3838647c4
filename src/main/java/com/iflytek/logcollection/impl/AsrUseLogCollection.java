/*
 * Packs the collected speech-recognition usage fields into an AsrUseLog and rebuilds such logs
 * from database rows. Only known keys are read, with times cast to Long and identifiers to String,
 * and the shared temporary map is then cleared so the next session's fields start fresh. Because
 * isImmediatePack is false, packing happens only when the base class sees the "log_end" key.
 */
package com.iflytek.logcollection.impl;

import com.iflytek.business.operation.entity.log.AsrUseLog;
import com.iflytek.business.operation.entity.log.BaseLog;
import com.iflytek.logcollection.entity.LogDatabaseContent;
import com.iflytek.util.log.Logging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description : AsrUseLogCollection [使用语音识别采集类]
 * </p>
 */
public class AsrUseLogCollection extends BaseLogCollection {

	private static final String tag = AsrUseLogCollection.class
			.getSimpleName();

	@Override
	protected final BaseLog packLogData(Map values, int type) {
		Logging.i(tag, "packLogData");
		AsrUseLog asrCL = new AsrUseLog();

		Long asrulTime = (Long) values.get("asruselog_start_time");

		if (asrulTime != null) {
			asrCL.setStartTime(asrulTime);
		}

		Long recordStartTime = (Long) values.get("asruselog_record_time");

		if (recordStartTime != null) {
			asrCL.setRecordStart(recordStartTime);
		}

		Long recordEndTime = (Long) values.get("asruselog_record_end_time");

		if (recordEndTime != null) {
			asrCL.setRecordEnd(recordEndTime);
		}

		Long endTime = (Long) values.get("asruselog_end_time");

		// When no end time was collected, the no-argument setEndTime is called instead of leaving
		// the field unset.
		if (endTime != null) {
			asrCL.setEndTime(endTime);
		} else {
			asrCL.setEndTime();
		}

		String sId = (String) values.get("log_sid");

		if (sId != null) {
			asrCL.setSID(sId);
		}

		String apn = (String) values.get("log_apn");

		if (apn != null) {
			asrCL.setApn(apn);
		}

		String activityName = (String) values.get("log_top_activity");

		if (activityName != null) {
			asrCL.setTopActivity(activityName);
		}

		Logging.i(tag, "AsrUseCallLog: " + asrCL.toString());

		// The same map object, taken from LogPool for this type, is reused for every log of the
		// type. Without this clear, leftover keys would trip the duplicate-key reset in
		// BaseLogCollection.collectValue on the next session.
		values.clear();

		return asrCL;
	}

	@Override
	protected final List unpackLogData(List log) {
		if ( null == log) {
			return null;
		}
		
		AsrUseLog alog;
		List unpackLogs = new ArrayList();
		int size = log.size();
		
		// Each row becomes a new AsrUseLog holding that row's creation time, its stored text
		// parsed back by reverseString, and its database id; rows keep their list order.
		for (int i = 0; i < size; ++ i) {
			LogDatabaseContent logdc = (LogDatabaseContent) log.get(i);
			alog = new AsrUseLog();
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
