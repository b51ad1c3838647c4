/*
 * Builds an ImeStatisticsLog from a map of collected input-method usage values, and rebuilds such
 * logs from stored database rows. packLogData reads eleven counters through intValue and two
 * optional strings, then empties the map it was given. unpackLogData turns each LogDatabaseContent
 * into an ImeStatisticsLog by handing its stored value to reverseString, and copies over the row's
 * create time and id.
 */
package com.iflytek.logcollection.impl;

import com.iflytek.business.operation.entity.log.BaseLog;
import com.iflytek.business.operation.entity.log.ImeStatisticsLog;
import com.iflytek.logcollection.entity.LogDatabaseContent;
import com.iflytek.util.log.Logging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description : StaticLogCollection [输入法使用统计采集类]
 * </p>
 */
public class StaticLogCollection extends BaseLogCollection {

	private static final String tag = StaticLogCollection.class
			.getSimpleName();

	/**
	 * The counters arrive as Long values under the "staticslog_*" keys; an absent key leaves its
	 * counter at 0.
	 */
	@Override
	protected final BaseLog packLogData(Map values, int type) {
		// Logging.i writes only while debug logging is on.
		Logging.i(tag, "packLogData");
		ImeStatisticsLog sLog = new ImeStatisticsLog();

		// intValue narrows each Long to int, keeping the low 32 bits, so 4294967297L becomes 1; a
		// value of another type throws ClassCastException.
		sLog.setAsrUseCount(intValue(values, "staticslog_asr_use_count"));
		sLog.setAsrUseTime(intValue(values, "staticslog_asr_use_time"));
		sLog.setAsrUseWordsCount(intValue(values, "staticslog_asr_use_words_count"));
		sLog.setPy9UseCount(intValue(values, "staticslog_py9_use_count"));
		sLog.setPy9UseWordsCount(intValue(values, "staticslog_py9_use_words_count"));
		sLog.setHand9UseCount(intValue(values, "staticslog_hand9_use_count"));
		sLog.setHand9UseWordsCount(intValue(values, "staticslog_hand9_use_words_count"));
		sLog.setPy26UseCount(intValue(values, "staticslog_py26_use_count"));
		sLog.setPy26UseWordsCount(intValue(values, "staticslog_py26_use_words_count"));
		sLog.setHand26UseCount(intValue(values, "staticslog_hand26_use_count"));
		sLog.setHand26UseWordsCount(intValue(values, "staticslog_hand26_use_words_count"));

		// The value must be a String or absent; when absent the setter is skipped and the log
		// keeps whatever its own default is.
		String activityName = (String) values.get("log_top_activity");

		if (activityName != null) {
			sLog.setTopActivity(activityName);
		}

		String version = (String) values.get("log_ime_version");

		if (version != null) {
			sLog.setIMEVersion(version);
		}

		// The toString result is built even when debug logging is off and the line is dropped.
		Logging.i(tag, "ImeStatisticsLog: " + sLog.toString());

		// The caller's map is emptied here, so values already packed are not seen by a later call.
		values.clear();

		return sLog;
	}

	/**
	 * A missing key and a key mapped to null both give 0.
	 */
	private static int intValue(Map values, String key) {
		Long value = (Long) values.get(key);
		return value == null ? 0 : value.intValue();
	}

	@Override
	protected final List unpackLogData(List log) {
		// A null list gives null, not an empty list, so callers must check for null.
		if (null == log) {
			return null;
		}

		List unpackLogs = new ArrayList();
		int size = log.size();

		for (int i = 0; i < size; ++i) {
			// Each element must be a LogDatabaseContent, or the cast throws ClassCastException.
			LogDatabaseContent logdc = (LogDatabaseContent) log.get(i);
			ImeStatisticsLog slog = new ImeStatisticsLog();
			slog.setCreateTime(logdc.getCreateTime());
			slog.reverseString(logdc.getLogValue());
			slog.setSQLId(logdc.getId());
			unpackLogs.add(slog);
		}

		return unpackLogs;
	}

	/**
	 * false: counters accumulate across collect calls until "log_end".
	 */
	@Override
	protected final boolean isImmediatePack() {
		return false;
	}
}
