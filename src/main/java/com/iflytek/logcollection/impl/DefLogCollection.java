/*
 * Fallback collector for unrecognised log types. It copies every collected key/value pair into a
 * String map on a plain BaseLog, and restores plain BaseLogs from database rows. Unlike the typed
 * collectors, it does not clear the incoming map after packing.
 */
package com.iflytek.logcollection.impl;

import com.iflytek.business.operation.entity.log.BaseLog;
import com.iflytek.logcollection.entity.LogDatabaseContent;
import com.iflytek.util.log.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description : DefLogCollection
 * </p>
 */
public class DefLogCollection extends BaseLogCollection {

	private static final String tag = DefLogCollection.class.getSimpleName();

	@Override
	protected final BaseLog packLogData(Map values, int type) {
		Logging.i(tag, "packLogData");
		BaseLog bLog = new BaseLog();
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator iter = values.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();

			// Every value is cast to String, so a Long collected through the long overload of
			// collect throws ClassCastException here.
			map.put((String) entry.getKey(), (String) entry.getValue());

		}

		bLog.setLogMap(map);

		return bLog;
	}

	@Override
	protected final List unpackLogData(List log) {
		if ( null == log) {
			return null;
		}
		
		BaseLog blog;
		List unpackLogs = new ArrayList();
		int size = log.size();
		
		for (int i = 0; i < size; ++ i) {
			LogDatabaseContent logdc = (LogDatabaseContent) log.get(i);
			blog = new BaseLog();
			blog.setCreateTime(logdc.getCreateTime());
			blog.reverseString(logdc.getLogValue());
			blog.setSQLId(logdc.getId());
			unpackLogs.add(blog);
		}
		
		return unpackLogs;
	}

	@Override
	protected final boolean isImmediatePack() {
		return false;
	}

}
