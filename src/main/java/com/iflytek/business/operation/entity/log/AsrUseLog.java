/*
 * Tracks a recognition session's recording start, recording end and overall end time on top of
 * AsrLog's start time. It derives whole-second durations from these millisecond stamps and extends
 * the pipe-separated form with three more numeric fields.
 */
package com.iflytek.business.operation.entity.log;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class AsrUseLog extends AsrLog implements Serializable {

	protected long mEndTime = 0;
	protected long mRecordEnd = 0;
	protected long mRecordStart = 0;

	public int GetCallTime() {
		// Gives 0 when the end is not after the start; otherwise whole seconds plus one, e.g.
		// start 1000 and end 3500 give 2500/1000 = 2, plus 1 = 3.
		return mEndTime <= mStartTime ? 0 : (int) (mEndTime - mStartTime) / 1000 + 1;
	}

	public String getEndFormatTime() {
		if (mEndTime > 0l) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			return dateFormat.format(mEndTime);
		}
		return null;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public int getRecordTime() {
		// Same rule as GetCallTime, applied to the recording start and end.
		return mRecordEnd <= mRecordStart ? 0 : (int) (mRecordEnd - mRecordStart) / 1000 + 1;
	}

	@Override
	public void reverseString(String field) {
		super.reverseString(field);
		// Positions 6 to 8 of the split text, read in the order toString writes them: recording
		// start, recording end, then end time.
		mRecordStart = Long.valueOf(mSplitStringPool[++mSplitIndex]);
		mRecordEnd = Long.valueOf(mSplitStringPool[++mSplitIndex]);
		mEndTime = Long.valueOf(mSplitStringPool[++mSplitIndex]);
	}

	public void setEndTime() {
		setEndTime(System.currentTimeMillis());
	}

	public void setEndTime(long time) {
		this.mEndTime = time;
	}

	public void setRecordEnd() {
		setRecordEnd(System.currentTimeMillis());
	}

	public void setRecordEnd(long time) {
		this.mRecordEnd = time;
	}

	public void setRecordStart() {
		setRecordStart(System.currentTimeMillis());
	}

	public void setRecordStart(long time) {
		this.mRecordStart = time;
	}

	@Override
	public void setStartTime() {
		setStartTime(System.currentTimeMillis());
	}

	@Override
	public String toString() {
		return super.toString() + String.valueOf(mRecordStart) + "|"
				+ String.valueOf(mRecordEnd) + String.valueOf("|")
				+ String.valueOf(mEndTime) + String.valueOf("|");
	}

}
