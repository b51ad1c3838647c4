/*
 * Builds a UserOperatorLog from the action and top activity in a map of collected values, then
 * empties that map. It also rebuilds such logs from stored LogDatabaseContent rows: reverseString
 * restores each log from its stored value, and the row's create time and id are copied over.
 */
package com.iflytek.logcollection.impl;

import com.iflytek.business.operation.entity.log.BaseLog;
import com.iflytek.business.operation.entity.log.UserOperatorLog;
import com.iflytek.logcollection.entity.LogDatabaseContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description : UserOperatorLogCollection [用户操作流程采集类]
 * </p>
 */
public class UserOperatorLogCollection extends BaseLogCollection {

	@Override
	protected final BaseLog packLogData(Map values, int type) {
		UserOperatorLog uLog = new UserOperatorLog();

		String action = (String) values.get("user_operator_action");

		// A missing action leaves the setter uncalled rather than setting null.
		if (action != null) {
			uLog.setAction(action);
		}

		String activityName = (String) values.get("log_top_activity");

		if (activityName != null) {
			uLog.setTopActivity(activityName);
		}

		// Emptying the map means one packed operation never carries values into the next.
		values.clear();

		return uLog;
	}

	@Override
	protected final List unpackLogData(List log) {
		// A null list gives null rather than an empty list.
		if (null == log) {
			return null;
		}

		List unpackLogs = new ArrayList();
		int size = log.size();

		for (int i = 0; i < size; ++i) {
			LogDatabaseContent logdc = (LogDatabaseContent) log.get(i);
			UserOperatorLog ulog = new UserOperatorLog();
			ulog.setCreateTime(logdc.getCreateTime());
			ulog.reverseString(logdc.getLogValue());
			ulog.setSQLId(logdc.getId());
			unpackLogs.add(ulog);
		}

		return unpackLogs;
	}

	/**
	 * true: every collect call packs one operation at once.
	 */
	@Override
	protected final boolean isImmediatePack() {
		return true;
	}
}
