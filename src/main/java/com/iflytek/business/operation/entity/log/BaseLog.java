/*
 * Holds a creation time in milliseconds, a database id and a map of key-value pairs, and converts
 * the map to and from text where each entry becomes key:value followed by a pipe. The creation
 * time defaults to the moment of construction and is formatted on demand with a new
 * SimpleDateFormat on each call.
 */
package com.iflytek.business.operation.entity.log;

import com.iflytek.logcollection.LogUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseLog implements Serializable {
	/* 同Class名,用于log表示 */
	private static final String className = BaseLog.class.getSimpleName();

	/***
	 * 记录用户操作信息
	 */
	protected Map mLogMap = new HashMap();
	/***
	 * 记录createTime 默认创建当前时间--毫秒
	 */
	protected long mCreateTime = System.currentTimeMillis();
	private long sqlId;

	public BaseLog(Map map) {
		this();
	}

	public BaseLog() {
		super();
	}

	public String getCreateFormatTime() {
		// A creation time of 0 or less yields null instead of a formatted date.
		if (mCreateTime > 0l) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			return dateFormat.format(mCreateTime);
		}
		return null;
	}

	public String getCreateTime() {
		// Same output as getCreateFormatTime; IFlyLog.toString writes this value as its first
		// field.
		if (mCreateTime > 0l) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			return dateFormat.format(mCreateTime);
		}
		return null;
	}

	public long getCreateTimeLong() {
		return mCreateTime;
	}

	public Map getLogMap() {
		return mLogMap;
	}

	public long getSQLId() {
		return sqlId;
	}

	public void reverseString(String field) {
		String[] params = LogUtils.splitString(field, "|");
		// Each pipe-separated piece is split on the colon; the first part becomes the key and the
		// second the value, and a repeated key keeps the last value.
		for (String param : params) {
			String kv[] = LogUtils.splitString(param, ":");
			mLogMap.put(kv[0], kv[1]);
		}
	}

	public void setCreateTime(long time) {
		this.mCreateTime = time;
	}

	public void setLogMap(Map map) {
		this.mLogMap = map;
	}

	public void setSQLId(long sqlId) {
		this.sqlId = sqlId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (mLogMap.isEmpty()) {
			return sb.toString();
		}
		Set<Map.Entry<String, String>> set = mLogMap.entrySet();
		// HashMap iteration order is not defined, so entries may come out in any order.
		for (Map.Entry<String, String> entry : set) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key).append(":").append(value).append("|");
		}

		return sb.toString();
	}

}
