package com.iflytek.logcollection.impl;

import com.iflytek.business.operation.entity.log.BaseLog;
import com.iflytek.logcollection.LogDatabase;
import com.iflytek.logcollection.entity.LogDatabaseContent;
import com.iflytek.util.log.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description : LogPool [采集的日志信息缓存池]
 * </p>
 */
public class LogPool {

	/** 日志TAG */
	private static final String tag = LogPool.class.getSimpleName();

	/** 单例 */
	private static LogPool instance = null;

	/** 内存缓存 */
	private Map memoryLogs = null;

	/** 临时信息，凑够一整条日志时候放入内存池 */
	private Map tempLogs = null;

	/**
	 * <p>
	 * 构造方法
	 * <p>
	 */
	private LogPool() {
		tempLogs = new HashMap();
		memoryLogs = new HashMap();
	}

	/**
	 * <p>
	 * 获得单例
	 * <p>
	 * 
	 * @return
	 */
	public static LogPool getInstance() {

		// Returns null until newInstance has run, so newInstance must be called before any
		// collector or uploader uses the pool.
		return instance;
	}

	/**
	 * <p>
	 * 产生单例
	 * <p>
	 */
	public static void newInstance() {

		// Repeated calls keep the first instance and its cached logs.
		if (null == instance)
			instance = new LogPool();
	}

	/**
	 * <p>
	 * 删除某日志类型所有数据库日志
	 * </p>
	 * 
	 * @param logType
	 * @return
	 */
	public int deleteDataBaseLogAll(int logType) {
		// Each database operation first calls createOneTable, so the table for the type exists
		// before it is queried or changed.
		LogDatabase.getInstance().createOneTable(logType);
		return LogDatabase.getInstance().deleteAll(logType);
	}

	/**
	 * <p>
	 * 删除数据库中指定ID的某个种类的日志
	 * </p>
	 * 
	 * @param logType
	 * @param id
	 * @return
	 */
	public int deleteDataBaseLogById(int logType, long id) {

		LogDatabase.getInstance().createOneTable(logType);
		return LogDatabase.getInstance().delete(logType, id);
	}

	/**
	 * <p>
	 * 删除数据库中最新的指定数量的某个种类的日志
	 * </p>
	 * 
	 * @param logType
	 * @param cnt
	 */
	public void deleteLatestDatabaseLogByCnt(int logType, int cnt) {

		LogDatabase.getInstance().createOneTable(logType);
		LogDatabase.getInstance().deleteLatestByCnt(logType, cnt);

	}

	/**
	 * <p>
	 * 删除某日志类型所有内存日志
	 * </p>
	 * 
	 * @param logType
	 */
	public void deleteMemeryLogAll(int logType) {

		List log = getMemoryLog(logType);

		log.clear();
	}

	/**
	 * <p>
	 * 删除内存池中最新的指定数量的日志
	 * </p>
	 * 
	 * @param logType
	 * @param cnt
	 */
	public void deleteMemoryLog(int logType, int cnt) {

		List log = getMemoryLog(logType);

		int logSize = log.size();

		for (int i = 0; i < cnt; i++) {

			log.remove((BaseLog) log.get(logSize - i - 1));

		}
	}

	/**
	 * <p>
	 * 删除数据库中最旧的指定数量的某个种类的日志
	 * </p>
	 * 
	 * @param LogType
	 * @param cnt
	 */
	public void deleteOldestDatabaseLogByCnt(int LogType, int cnt) {
		LogDatabase.getInstance().createOneTable(LogType);
		LogDatabase.getInstance().deleteOldestByCnt(LogType, cnt);

	}

	/**
	 * <p>
	 * 获得所有内存中有日志记录的流程类型
	 * </p>
	 * 
	 * @return
	 */
	public List getAllLogType() {

		List alllogType = null;

		// Returns null rather than an empty list. Types whose list was registered empty by
		// getMemoryLog are still reported.
		if (memoryLogs.isEmpty()) {
			return null;
		} else {
			alllogType = new ArrayList();
		}

		Iterator iter = memoryLogs.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Integer logType = (Integer) entry.getKey();

			alllogType.add(logType);

		}

		return alllogType;
	}

	/**
	 * <p>
	 * 获得某数据库类型所有数据库日志
	 * </p>
	 * 
	 * @param logType
	 * @return
	 */
	public List getDataBaseLog(int logType) {

		LogDatabase.getInstance().createOneTable(logType);

		return LogDatabase.getInstance().queryAll(logType);
	}

	/**
	 * <p>
	 * 获得某种类型的数据库日志的最新数据
	 * </p>
	 * 
	 * @param logType
	 * @param cnt
	 * @return
	 */
	public List getDataBaseLogLatestByCnt(int logType, int cnt) {

		LogDatabase.getInstance().createOneTable(logType);
		return LogDatabase.getInstance().queryLatestByCnt(logType, cnt);
	}

	/**
	 * <p>
	 * 获得某种类型的数据库日志的最旧数据
	 * </p>
	 * 
	 * @param logType
	 * @param cnt
	 * @return
	 */
	public List getDataBaseLogOldestByCnt(int logType, int cnt) {

		LogDatabase.getInstance().createOneTable(logType);
		return LogDatabase.getInstance().queryOldestByCnt(logType, cnt);
	}

	/**
	 * <p>
	 * 获得某流程的所有内存日志
	 * </p>
	 * 
	 * @param logType
	 * @return
	 */
	public List getMemoryLog(int logType) {

		// The int key is boxed to Integer, the same key type getAllLogType casts back.
		List log = (List) memoryLogs.get(logType);

		if (null == log) {
			log = new ArrayList();
			memoryLogs.put(logType, log);
		}

		return log;
	}

	/**
	 * <p>
	 * 获得某流程最新的指定数量日志
	 * </p>
	 * 
	 * @return
	 */
	public List getMemoryLogLatestByCnt(int logType, int cnt) {

		List log = null;

		int logSize = getMemoryLog(logType).size();

		// subList returns a view backed by the pool list, so changes made through it change the
		// pool. With size 10 and cnt 3, the view covers indices 7 to 9.
		if (logSize <= cnt) {
			return getMemoryLog(logType);
		} else {

			log = getMemoryLog(logType).subList(logSize - cnt, logSize);
		}

		return log;
	}

	/**
	 * <p>
	 * 获得某流程最旧的指定数量日志
	 * </p>
	 * 
	 * @return
	 */
	public List getMemoryLogOldestByCnt(int logType, int cnt) {

		List log = null;

		int logSize = getMemoryLog(logType).size();

		// With size 10 and cnt 3, the view covers indices 0 to 2 and is likewise backed by the
		// pool list.
		if (logSize <= cnt) {
			return getMemoryLog(logType);
		} else {

			log = getMemoryLog(logType).subList(0, cnt);
		}

		return log;
	}

	/**
	 * <p>
	 * 获得某流程的临时日志条目
	 * </p>
	 * 
	 * @param logType
	 * @return
	 */
	public Map getTempLog(int logType) {

		// The map is created on demand and then shared. Collectors change it in place and never
		// store it back.
		Map log = (Map) tempLogs.get(logType);

		if (null == log) {
			log = new HashMap();

			tempLogs.put(logType, log);
		}

		return log;
	}

	/**
	 * <p>
	 * 将采集的日志信息写入日志池
	 * </p>
	 * 
	 * @param logType
	 * @param content
	 * @return
	 */
	public boolean saveLog(int logType, BaseLog content) {
		Logging.i(tag, "saveLog|type: " + logType + " " + content.toString());
		List log = getMemoryLog(logType);

		if (null == log) {

			log = new ArrayList();
		}

		log.add(content);

		memoryLogs.put(logType, log);

		return true;
	}

	/**
	 * <p>
	 * 内存中的日志数据批量写入日志数据库
	 * </p>
	 * 
	 * @param logType
	 * @param log
	 * @return
	 */
	public boolean writeLogToDataBase(int logType, List log) {

		// A null list returns false, and so does an empty list; nothing is written in either case.
		if (null == log) {
			return false;
		}

		int logSize = log.size();

		// Database rows are built first; each row stores the log's toString text and its creation
		// time.
		List allContent = new ArrayList();

		for (int i = 0; i < log.size(); i++) {

			BaseLog blog = (BaseLog) log.get(i);

			LogDatabaseContent content = new LogDatabaseContent();

			content.setCreateTime(blog.getCreateTimeLong());

			content.setLogValue(blog.toString());

			allContent.add(content);

		}

		if (0 != logSize) {

			long id = 0;

			Logging.i(tag, "writeLogToDataBase|log string:: " + logType + " "
					+ log.toString());

			Logging.i(tag, "writeLogToDataBase|allcontent string:: " + logType
					+ " " + allContent.toString());

			//建表
			LogDatabase.getInstance().createOneTable(logType);
			
			// Rows are inserted one per log. The returned id is written back to both the log and
			// the row.
			for (int i = 0; i < logSize; i++) {
				BaseLog blog = (BaseLog) log.get(i);
				LogDatabaseContent cent = (LogDatabaseContent) allContent.get(i);
				id = LogDatabase.getInstance().insert(logType, cent);
				blog.setSQLId(id);
				cent.setId(id);
			}
			
			// The list is cleared only after every insert has returned. An exception from insert
			// leaves it intact.
			log.clear();

			return true;

		} else {

			return false;
		}

	}

}
