/*
 * SQLite storage for logs, with one table per log type, built on CommonDatabase helpers that take
 * a table name. Each public method locks the instance, calls open(mContext), maps the log type to
 * its table name and delegates to the inherited overload. obtainContentValues and obtainDBObject
 * override the conversion between a LogDatabaseContent and a row of create_time and key_value. In
 * SQLite a table must exist before it can be read or written, and createOneTable issues the CREATE
 * statement for a type.
 */
package com.iflytek.logcollection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.iflytek.logcollection.entity.LogDatabaseContent;
import com.iflytek.util.log.Logging;
import com.iflytek.util.system.CommonDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 日志存储数据库
 *
 */
public class LogDatabase extends CommonDatabase {
    private static final String TAG = LogDatabase.class.getSimpleName();

    private static LogDatabase mInstance;
    private static final String DATABASE_NAME = "log.db";
    private static final String TABLE_NAME = "LogTable";
    /**
     * Caches the CREATE TABLE statement per log type (Integer key to SQL string), so each
     * statement is built only once.
     */
    private HashMap mTableNames;
    private static final String COLUMN_CREATE_TIME = "create_time";
    private static final String COLUMN_KEY_VALUE = "key_value";


    private LogDatabase(Context context) {
        super(context, DATABASE_NAME);
        mTableNames = new HashMap();

    }

    /**
     * 获取日志数据库类
     *
     * @return
     */
    public static LogDatabase getInstance() {
        // Returns null until newInstance has run; IFlyLogger.newInstance calls it during start-up.
        return mInstance;
    }

    /**
     * 创建日志数据库实例
     *
     * @param context
     */
    public static void newInstance(Context context) {

        // Later calls keep the existing instance and ignore the context passed.
        if (null == mInstance) {
            mInstance = new LogDatabase(context);
        }
    }

    /**
     * 创建指定表
     *
     * @param logType
     */
    public void createOneTable(int logType) {
        // The statement is built only on first use of a type, but createTable runs on every call.
        // IF NOT EXISTS means repeat calls leave an existing table and its rows unchanged.
        // Example: logType 2 creates LogTable2 with an autoincrement id, create_time and
        // key_value.
        synchronized (this) {
            open(mContext);
            if (!mTableNames.containsKey(logType)) {
                StringBuilder sql = new StringBuilder();
                sql.append(" CREATE TABLE IF NOT EXISTS " + TABLE_NAME + logType + " ( ");
                sql.append("id INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT  , ");
                sql.append(COLUMN_CREATE_TIME + " TEXT  , ");
                sql.append(COLUMN_KEY_VALUE + " TEXT  ");
                sql.append(") ");
                mTableNames.put(logType, sql.toString());

            }
            createTable((String) mTableNames.get(logType));

        }
    }

    /**
     * 根据数据id，从指定日志块中删除某个数据
     *
     * @param logType 指定日志类型
     * @return int 成功删除行数
     */
    public int delete(int logType, long id) {
        synchronized (this) {
            int res = 0;
            open(mContext);
            // Calls the inherited delete(long, String), which takes the table name, not this int
            // overload.
            res = delete(id, getTableName(logType));


            return res;
        }
    }

    /**
     * 删除指定日志块中所有数据
     *
     * @param logType 指定日志类型
     * @return int 成功删除行数
     */
    public int deleteAll(int logType) {
        synchronized (this) {
            int res = 0;
            open(mContext);
            res = deleteAll(getTableName(logType));


            return res;
        }
    }

    /**
     * 根据指定的条数，删除指定类型日志块中最新几条数据
     */
    public void deleteLatestByCnt(int logType, int cnt) {
        synchronized (this) {
            open(mContext);
            // Reads the newest cnt rows and then deletes them one by one by id; a null result
            // deletes nothing. The whole sequence holds the lock, so no other call into this class
            // can run between the query and the deletes.
            ArrayList array = queryLatestByCnt(getTableName(logType), cnt);
            if (null != array) {
                for (Object o : array) {
                    LogDatabaseContent data = (LogDatabaseContent) o;
                    Logging.i(TAG, "deleteLatestByCnt id: " + data.getId());
                    delete(data.getId(), getTableName(logType));
                }
            }
        }
    }

    /**
     * 根据指定的条数，删除指定类型日志块中最早几条数据
     */
    public void deleteOldestByCnt(int logType, int cnt) {
        synchronized (this) {
            open(mContext);
            // Same steps as deleteLatestByCnt, but for the oldest cnt rows.
            ArrayList array = queryOldestByCnt(getTableName(logType), cnt);
            for (Object o : array) {
                LogDatabaseContent data = (LogDatabaseContent) o;
                delete(data.getId(), getTableName(logType));
            }
        }
    }

    /**
     * 获取日志块表名
     *
     * @param logType
     * @return
     */
    protected String getTableName(int logType) {
        // For example, logType 1 gives "LogTable1". This must match the name createOneTable used
        // for the type.
        return TABLE_NAME + logType;
    }

    /**
     * 在数据表中插入一条数据
     *
     * @param logType
     * @param content
     * @return 插入数据的id
     */
    public long insert(int logType, LogDatabaseContent content) {
        synchronized (this) {
            long res = -1;
            open(mContext);

            // Returns the id reported by the inherited insert. That id is what queryById, update
            // and delete take.
            res = insert(content, getTableName(logType));
            Logging.i(TAG, "insert: id: " + res);
            return res;
        }
    }

    @Override
    protected ContentValues obtainContentValues(Object object) {
        // A null object yields null ContentValues. The id column is left out so SQLite assigns it.
        ContentValues values = null;
        if (null != object) {
            LogDatabaseContent content = (LogDatabaseContent) object;
            values = new ContentValues();
            values.put(COLUMN_CREATE_TIME, content.getCreateTime());
            values.put(COLUMN_KEY_VALUE, content.getLogValue());
        }

        return values;
    }

    @Override
    protected Object obtainDBObject(Cursor cursor) {
        LogDatabaseContent tmp = null;
        if (null != cursor) {
            tmp = new LogDatabaseContent();

            // Columns are found by name with getColumnIndexOrThrow, so a cursor missing id,
            // create_time or key_value throws IllegalArgumentException instead of reading the
            // wrong column.
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));

            long createTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CREATE_TIME));
            String logValue = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_KEY_VALUE));

            tmp.setId(id);

            tmp.setCreateTime(createTime);
            tmp.setLogValue(logValue);
        }


        return tmp;
    }

    /**
     * 查询指定类型日志块内所有数据
     *
     * @param logType 指定日志类型
     * @return 返回所有数据
     */
    public ArrayList queryAll(int logType) {
        synchronized (this) {
            open(mContext);
            ArrayList res = null;
            // Like the writers, each query wrapper holds the lock and opens the database first.
            res = queryAll(getTableName(logType));
            return res;
        }
    }

    /**
     * 查询指定类型日志块内指定数据
     *
     * @param logType 指定日志类型
     * @return 返回所有指定数据
     */
    public LogDatabaseContent queryById(int logType, long id) {
        synchronized (this) {
            open(mContext);
            LogDatabaseContent res = null;
            // The inherited lookup returns Object, which is cast to the LogDatabaseContent that
            // obtainDBObject builds.
            res = (LogDatabaseContent) queryById(id, getTableName(logType));
            return res;
        }
    }

    /**
     * 根据指定的条数，查询指定日志块中最新几条数据
     *
     * @param logType 指定日志类型
     * @return 返回所有指定数据
     */
    public ArrayList queryLatestByCnt(int logType, int cnt) {
        synchronized (this) {
            open(mContext);
            ArrayList result = null;
            result = queryLatestByCnt(getTableName(logType), cnt);
            return result;
        }
    }

    /**
     * 根据指定的条数，查询指定日志块中最早几条数据
     *
     * @param logType 指定日志类型
     * @return 返回所有指定数据
     */
    public ArrayList queryOldestByCnt(int logType, int cnt) {
        synchronized (this) {
            open(mContext);
            ArrayList result = null;
            result = queryOldestByCnt(getTableName(logType), cnt);
            return result;
        }
    }

    /**
     * 更新某条数据
     * @param logType  更新数据所在的日志类型
     * @return 返回更新结果
     */
    public int update(int logType, LogDatabaseContent content, long id) {
        synchronized (this) {
            int res = -1;
            open(mContext);
            // Replaces the row with this id using the values obtainContentValues produces from
            // content.
            res = update(content, id, getTableName(logType));
            return res;
        }
    }
}
