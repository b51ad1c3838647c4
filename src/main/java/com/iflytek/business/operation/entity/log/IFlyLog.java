/*
 * Base of the pipe-separated log records: toString writes creation time, top activity and IME
 * version. reverseString splits the text into a pool that subclasses then read through a shared
 * index they pre-increment, after calling super.
 */
package com.iflytek.business.operation.entity.log;

import com.iflytek.logcollection.LogUtils;

public class IFlyLog extends BaseLog {

	private String topActivity;

	private String imeVersion;

	protected int mSplitIndex;

	protected String[] mSplitStringPool;

	public String getIMEVersion() {
		return imeVersion;
	}

	public String getTopActivity() {
		return topActivity;
	}

	public void reverseString(String field) {
		mSplitStringPool = LogUtils.splitString(field, "|");
		// Index 0 holds the formatted creation time and is skipped; pre-incrementing makes the
		// first read index 1.
		mSplitIndex = 0;

		topActivity = mSplitStringPool[++mSplitIndex];
		imeVersion = mSplitStringPool[++mSplitIndex];
	}

	public void setIMEVersion(String imeVersion) {
		this.imeVersion = imeVersion;
	}

	public void setTopActivity(String topActivity) {
		this.topActivity = topActivity;
	}

	public String toString() {
		return getCreateTime() + "|" + topActivity + "|" + imeVersion + "|";
	}
}
