package com.iflytek.logcollection.impl;

import com.iflytek.business.operation.entity.log.BaseLog;
import com.iflytek.logcollection.LogUploader;
import com.iflytek.util.log.Logging;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description : LogCollection [日志采集基类]
 * </p>
 */
public abstract class BaseLogCollection {
	
	private static final String tag = BaseLogCollection.class.getSimpleName();

	protected BaseLogCollection() {
	}

	/**
	 * <p>
	 * 将一个条目放入临时日志，集齐后打包成完整日志
	 * </p>
	 * 
	 * @param logkey
	 * @param temLog
	 * @param value
	 * @param logType
	 * @return 打包好的日志，尚未集齐时为null
	 */
	private BaseLog collectValue( String logkey, Map temLog, Object value,
			int logType) {
		boolean isEnd = false;
		// Non-immediate types build one log from many calls. "log_end" closes the log and is
		// itself never stored.
		if ( !isImmediatePack()) {//特殊处理
			if (logkey.equals("log_end")) {//判断是否最后条目所以得放在最后
				isEnd = true;
			}else {//判断是否重复添加一个条目
				// A key that is already present means a new log started before "log_end" arrived.
				// The partial entries are dropped and collection restarts with this key.
				if (null != temLog.get(logkey)) {
					temLog.clear();
				}
			}	
		}else{//直接打包异常
			// Immediate types pack on every call, so each collect call yields one log.
			temLog.put(logkey, value);
			return packLogData(temLog, logType);
		}
		

		if (isEnd) {

			return packLogData(temLog, logType);

		} else {

			temLog.put(logkey, value);
		}

		return null;

	}

	/**
	 * <p>
	 * 获得未写入文件或者数据库的所有某类型的Log
	 * </p>
	 * 
	 * @param type
	 * @return
	 */
	protected static List getMemoryLog2(int type) {

		// getMemoryLog creates and registers an empty list when none exists, so the result is
		// never null.
		return LogPool.getInstance().getMemoryLog(type);
	}

	/**
	 * <p>
	 * 具体日志采集封装类需要实现的方法
	 * </p>
	 * 
	 * @param values
	 * @param type
	 * @return
	 */
	protected abstract BaseLog packLogData(Map values, int type);

	/**
	 * <p>
	 * 立刻打包标志
	 * </p>
	 * 
	 * @return
	 */
	protected abstract boolean isImmediatePack();

	/**
	 * <p>
	 * 从数据库中获取出的压缩日志数据字符串解包
	 * </p>
	 * 
	 * @param log
	 * @return
	 */
	protected abstract List unpackLogData(List log);

	/**
	 * <p>
	 * 获得最新的一条数据库已写入的日志
	 * </p>
	 * 
	 * @param type
	 * @return
	 */
	protected final List getLatestDbLog(int type) {
		// Fetches only the newest row. The result is whatever unpackLogData returns, which is null
		// for some subclasses.
		List dbLog = LogPool.getInstance().getDataBaseLogLatestByCnt(
				type, 1);
		return unpackLogData(dbLog);
	}

	/**
	 * <p>
	 * 采集日志统一接口, long
	 * </p>
	 * 
	 * @param logType
	 * @param field
	 * @param value
	 */
	public void collect(int logType, String field, long value) {
		Logging.i(tag, "key: " + field + " value: " + value);
		// The same temp map is returned for a type on every call, so fields from separate calls
		// build up in it.
		Map temLog = LogPool.getInstance().getTempLog(logType);

		BaseLog fullLog = collectValue(field, temLog, value, logType);

		// Every completed log is added to the memory pool, and an upload for its type is requested
		// straight away.
		if (null != fullLog) {
			LogPool.getInstance().saveLog(logType, fullLog);
			LogUploader.getInstance().upload(logType);
		}
	}

	/**
	 * <p>
	 * 采集日志统一接口, String
	 * </p>
	 * 
	 * @param logType
	 * @param field
	 * @param value
	 */
	public void collect(int logType, String field, String value) {
		Logging.i(tag, "key: " + field + " value: " + value);
		Map temLog = LogPool.getInstance().getTempLog(logType);

		BaseLog fullLog = collectValue(field, temLog, value, logType);
		if (null != fullLog) {
			LogPool.getInstance().saveLog(logType, fullLog);
			LogUploader.getInstance().upload(logType);
		}
	}

	/**
	 * <p>
	 * 采集日志统一接口, Map（只处理第一个条目）
	 * </p>
	 * 
	 * @param logType
	 * @param log
	 */
	public void collect(int logType, Map log) {
		BaseLog fullLog = null;

		Map temLog = LogPool.getInstance().getTempLog(logType);

		// Only the first entry of the map is collected. Its value is cast to String, so other
		// value types throw.
		Iterator iter = log.entrySet().iterator();
		if (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();

			fullLog = collectValue((String) entry.getKey(), temLog,
					(String) entry.getValue(), logType);
		}

		if (null != fullLog) {
			LogPool.getInstance().saveLog(logType, fullLog);
			LogUploader.getInstance().upload(logType);
		}

	}

	/**
	 * <p>
	 * 删除所有数据库记录
	 * </p>
	 * 
	 * @param type
	 * @return
	 */
	public int deleteDataBaseLogAll(int type) {

		return LogPool.getInstance().deleteDataBaseLogAll(type);
	}

	/**
	 * <p>
	 * 删除数据库中指定ID的记录
	 * </p>
	 * 
	 * @param type
	 * @param id
	 * @return
	 */
	public int deleteDataBaseLogById(int type, long id) {
		return LogPool.getInstance().deleteDataBaseLogById(type, id);
	}

	/**
	 * <p>
	 * 删除内存中所有日志
	 * </p>
	 * 
	 * @param type
	 */
	public void deleteMemeryLogAll(int type) {
		List log = LogPool.getInstance().getMemoryLog(type);

		log.clear();

	}

	/**
	 * <p>
	 * 删除最新的某条内存日志
	 * </p>
	 * 
	 * @param type
	 * @param cnt
	 */
	public void deleteMemoryLog(int type, int cnt) {

		List log = LogPool.getInstance().getMemoryLog(type);

		int logSize = log.size();

		// Removes from the tail: with size 5 and cnt 2, indices 4 and 3 are removed. A cnt larger
		// than the size throws IndexOutOfBoundsException.
		for (int i = 0; i < cnt; i++) {

			log.remove((BaseLog) log.get(logSize - i - 1));

		}
	}

	/**
	 * <p>
	 * 日志池中内存日志写入日志数据库
	 * </p>
	 * 
	 * @param type
	 * @return
	 */
	public boolean saveLogToDataBase(int type) {

		List log = LogPool.getInstance().getMemoryLog(type);

		// On success, writeLogToDataBase clears the memory list it was given.
		return LogPool.getInstance().writeLogToDataBase(type, log);
	}

	/**
	 * <p>
	 * 显示Map内容
	 * </p>
	 * 
	 * @param map
	 */
	public void showObjectMap(Map map) {
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			// The values are cast to Long, so a String value in the map throws here.
			Logging.i(tag, "key: " + (String) key + " val: " + (Long) val);

		}

	}

}
