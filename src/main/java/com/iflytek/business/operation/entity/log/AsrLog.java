/*
 * Adds a session id, an APN string and a start time in milliseconds to the IFlyLog record.
 * toString appends them as three pipe-terminated fields, and reverseString reads them back in the
 * same order through the shared split index.
 */
package com.iflytek.business.operation.entity.log;

import java.text.SimpleDateFormat;

public class AsrLog extends IFlyLog {
	private static final String className = AsrLog.class.getSimpleName();

	private String sid;
	private String apn;
	protected long mStartTime = 0;

	public String getApn() {
		return apn;
	}

	public String getSID() {
		return sid;
	}

	public String getStartFormatTime() {
		// A start time of 0 means unset, so no date is formatted and null is returned.
		if (mStartTime > 0l) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			return dateFormat.format(mStartTime);
		}
		return null;
	}

	public long getStartTime() {
		return mStartTime;
	}

	@Override
	public void reverseString(String field) {
		super.reverseString(field);
		// Positions 3 to 5 of the split text, after the three IFlyLog fields.
		sid = mSplitStringPool[++mSplitIndex];
		apn = mSplitStringPool[++mSplitIndex];
		// Long.valueOf throws NumberFormatException if this field is not a decimal number.
		mStartTime = Long.valueOf(mSplitStringPool[++mSplitIndex]);
	}

	public void setApn(String apn) {
		this.apn = apn;
	}

	public void setSID(String sid) {
		this.sid = sid;
	}

	public void setStartTime() {
		this.mStartTime = System.currentTimeMillis();
	}

	public void setStartTime(long time) {
		this.mStartTime = time;
	}

	@Override
	public String toString() {
		return super.toString() + sid + "|" + apn + "|"
				+ String.valueOf(mStartTime) + "|";
	}

}
