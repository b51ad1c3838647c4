package com.iflytek.logcollection.entity;

/**
 * <p>
 * Description : LogDatabaseContent [日志数据库记录]
 * </p>
 */
public class LogDatabaseContent {
	/** 记录ID */
	private long id;
	/** 记录创建时间 */
	private long createTime;
	/** 记录信息 */
	private String logValue;

	/**
	 * @return the mCreateTime
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * @return the mId
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return the mLogValue
	 */
	public String getLogValue() {
		return logValue;
	}

	/**
	 * @param mCreateTime
	 *            the mCreateTime to set
	 */
	public void setCreateTime(long mCreateTime) {
		this.createTime = mCreateTime;
	}

	/**
	 * @param mId
	 *            the mId to set
	 */
	public void setId(long mId) {
		// LogPool.writeLogToDataBase sets this from the row id that LogDatabase.insert returns.
		this.id = mId;
	}

	/**
	 * @param mLogValue
	 *            the mLogValue to set
	 */
	public void setLogValue(String mLogValue) {
		this.logValue = mLogValue;
	}

	/**
	 * The output labels the fields mId, mCreateTime and mLogValue, not the field names. Anything
	 * that reads this text relies on those labels.
	 */
	@Override
	public String toString() {
		return "LogDatabaseContent [mId=" + id + ", mCreateTime="
				+ createTime + ", mLogValue=" + logValue + "]";
	}

}
