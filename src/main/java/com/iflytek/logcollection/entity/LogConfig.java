/*
 * Holds the log-collection settings as static fields with defaults, and initLogConfig overwrites
 * them by scanning the key=value lines that getImeConfig returns from the parent class. The
 * getters and setters read and change that same static state, so every caller shares one
 * configuration. isNeedUpload and isRandomUpload treat the upload and auto-upload values as bit
 * masks tested against a type flag. Until initLogConfig runs, the defaults apply, including -1 for
 * the collect, upload and auto-upload types.
 */
package com.iflytek.logcollection.entity;

import com.iflytek.business.operation.entity.BlcConfig;

/**
 * <p>
 * Description : LogConfig [采集配置节点]
 * </p>
 */
public class LogConfig extends BlcConfig {
	/** 立刻上传 **/
	public static final int IMMEDIATELY = 0;
	/** 达到一定数量上传 **/
	public static final int ALARM = 1;
	/** 不需要上传 */
	public static final int NOT_UPLOAD= 0;
	/** 需要上传 */
	public static final int NEED_UPLOAD= 1;
	
	/** 是否需要上传 */
	protected static final String UPLOAD = "Upload";
	/** 是否自动上传 */
	protected static final String AUTO_UPLOAD = "AutoUpload";
	/** 采集类型 **/
	protected static final String COLLECT_TYPE = "CollectType";

	/** 流程日志上传阈值 */
	protected static final String PROCESS_CNT = "ProcessLogUploadCnt";
	/** 录音日志上传阈值 */
	protected static final String STREAM_CNT = "StreamLogUploadCnt";
	/** 随机上传时间间隔 */
	protected static final String RANDOM_INTERVAL = "Interval";
	/** 是否保存日志 */
	protected static final String SAVE_LOG = "SaveLog";

	/** 录音日志上传阈值 */
	protected static int mStreamLogUploadCnt = 1;
	/** 流程日志上传阈值 */
	protected static int mProcessLogUploadCnt = 5;
	/** 采集类型 */
	protected static int mCollectType = -1;
	/** 上传类型 */
	protected static int mUploadType = -1;
	/** 自动上传类型 */
	protected static int mAutoUploadType = -1;
	/** 单次上传随机间隔时间 */
	protected static int mRandomInterval = 1;
	/** 是否保存日志 */
	protected static boolean mSaveLog = true;

	/**
	 * @return the mAutoUploadType
	 */
	public static int getAutoUploadType() {
		return mAutoUploadType;
	}

	/**
	 * @return the mCollectType
	 */
	public static int getCollectType() {
		return mCollectType;
	}

	/**
	 * @return the mProcessLogUploadCnt
	 */
	public static int getProcessLogUploadCnt() {
		return mProcessLogUploadCnt;
	}

	/**
	 * @return the mRandomInterval
	 */
	public static int getRandomInterval() {
		return mRandomInterval;
	}

	/**
	 * @return the mStreamLogUploadCnt
	 */
	public static int getStreamLogUploadCnt() {
		return mStreamLogUploadCnt;
	}

	/**
	 * @return the mUploadType
	 */
	public static int getUploadType() {
		return mUploadType;
	}

	public static void initLogConfig() {

		String[] config = getImeConfig();
		int sIdex = 0;

		// A null config array leaves every field at its current value.
		if (config != null) {
			for (int i = 0; i < config.length; i++) {

				// Keys are matched by substring anywhere in the line, and the first matching
				// branch wins in this order. The text after the first '=' is trimmed and parsed
				// with Integer.valueOf, so a non-numeric value throws NumberFormatException, which
				// ends the loop and leaves later lines unapplied. A line with a key but no '=' is
				// skipped.
				if (-1 != (sIdex = config[i].indexOf(COLLECT_TYPE))) {

					sIdex = config[i].indexOf("=");

					if (-1 != sIdex) {
						// The pre-increment skips the '=' itself, so "CollectType = 3" yields "
						// 3", which is trimmed and parsed to 3.
						mCollectType = Integer.valueOf(config[i]
								.substring(++sIdex).trim());

					}

				} else if (-1 != (sIdex = config[i].indexOf(AUTO_UPLOAD))) {

					sIdex = config[i].indexOf("=");

					if (-1 != sIdex) {
						mAutoUploadType = Integer.valueOf(config[i]
								.substring(++sIdex).trim());

					}

				} else if (-1 != (sIdex = config[i].indexOf(UPLOAD))
						&& -1 == config[i].indexOf(STREAM_CNT)
						&& -1 == config[i].indexOf(PROCESS_CNT)) {

					// This branch is reached only for lines that contain "Upload" but neither
					// count key. "AutoUpload" also contains "Upload", so the AutoUpload branch has
					// to stay ahead of this one, or auto-upload lines would set mUploadType.
					sIdex = config[i].indexOf("=");

					if (-1 != sIdex) {
						mUploadType = Integer.valueOf(config[i]
								.substring(++sIdex).trim());

					}

				} else if (-1 != (sIdex = config[i].indexOf(STREAM_CNT))) {

					sIdex = config[i].indexOf("=");

					if (-1 != sIdex) {
						mStreamLogUploadCnt = Integer.valueOf(config[i]
								.substring(++sIdex).trim());

					}

				} else if (-1 != (sIdex = config[i].indexOf(PROCESS_CNT))) {

					sIdex = config[i].indexOf("=");

					if (-1 != sIdex) {
						mProcessLogUploadCnt = Integer.valueOf(config[i]
								.substring(++sIdex).trim());

					}

				} else if (-1 != (sIdex = config[i].indexOf(SAVE_LOG))) {

					sIdex = config[i].indexOf("=");

					if (-1 != sIdex) {
						// Only a value equal to ALARM (1) turns saving on; any other number, such
						// as 0 or 2, sets mSaveLog to false.
						mSaveLog = ALARM == Integer.valueOf(config[i]
								.substring(++sIdex).trim()) ? true : false;

					}

				} else if (-1 != (sIdex = config[i].indexOf(RANDOM_INTERVAL))) {

					sIdex = config[i].indexOf("=");

					if (-1 != sIdex) {
						mRandomInterval = Integer.valueOf(config[i]
								.substring(++sIdex).trim());

					}

				}

			}
		}

	}

	/**
	 * @return the mSaveLog
	 */
	public static boolean isSaveLog() {
		return mSaveLog;
	}

	/**
	 * Returns true when every bit of type is set in mUploadType. For example, with mUploadType 6
	 * (binary 110), type 2 gives 6 & 2 = 2, so true, and type 1 gives 0, so false. The default of
	 * -1 has all bits set, so any type passes, and a type of 0 always passes.
	 */
	public static boolean isNeedUpload(int type) {

		if (type == (mUploadType & type)) {

			return true;

		} else {

			return false;
		}

	}

	/**
	 * Uses the same bit test against mAutoUploadType. For example, an auto-upload value of 0 makes
	 * every nonzero type return false.
	 */
	public static boolean isRandomUpload(int type) {

		if (type == (mAutoUploadType & type)) {

			return true;

		} else {

			return false;
		}

	}

	/**
	 * @param mAutoUploadType
	 *            the mAutoUploadType to set
	 */
	public static void setAutoUploadType(int mAutoUploadType) {
		LogConfig.mAutoUploadType = mAutoUploadType;
	}

	/**
	 * @param mCollectType
	 *            the mCollectType to set
	 */
	public static void setCollectType(int mCollectType) {
		LogConfig.mCollectType = mCollectType;
	}

	/**
	 * @param mProcessLogUploadCnt
	 *            the mProcessLogUploadCnt to set
	 */
	public static void setProcessLogUploadCnt(int mProcessLogUploadCnt) {
		LogConfig.mProcessLogUploadCnt = mProcessLogUploadCnt;
	}

	/**
	 * @param mRandomInterval
	 *            the mRandomInterval to set
	 */
	public static void setRandomInterval(int mRandomInterval) {
		LogConfig.mRandomInterval = mRandomInterval;
	}

	/**
	 * @param mSaveLog
	 *            the mSaveLog to set
	 */
	public static void setSaveLog(boolean mSaveLog) {
		LogConfig.mSaveLog = mSaveLog;
	}

	/**
	 * @param mStreamLogUploadCnt
	 *            the mStreamLogUploadCnt to set
	 */
	public static void setStreamLogUploadCnt(int mStreamLogUploadCnt) {
		LogConfig.mStreamLogUploadCnt = mStreamLogUploadCnt;
	}

	/**
	 * @param mUploadType
	 *            the mUploadType to set
	 */
	public static void setUploadType(int mUploadType) {
		LogConfig.mUploadType = mUploadType;
	}

}
