/*
 * Abstract base for SQLite table access, keyed by an integer id column. Subclasses convert objects
 * to ContentValues and cursor rows back to objects. This class opens the database and runs
 * inserts, updates, deletes and queries, each synchronized on the instance. open must run before
 * any insert, update, delete or query, since those use mDatabase without a null check; close and
 * createTable check it themselves. The string constants are fragments for building CREATE TABLE
 * statements.
 */
package com.iflytek.util.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 通用的sqlite数据库工具类
 */
public abstract class CommonDatabase {
	
	/** 表行唯一id */
	public final static String COLUMN_ID = "id";
	
	/** 建表必备部分字符串 */
	public final static String SQL_CREATE = " CREATE TABLE IF NOT EXISTS ";
	/**
	 * Concatenating the fragments, for example SQL_CREATE + "t" + SQL_LEFT_KUO + COLUMN_ID +
	 * SQL_INTEGERID + SQL_SEP + "name" + SQL_TEXT + SQL_RIGHT_KUO, gives " CREATE TABLE IF NOT
	 * EXISTS t ( id INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT , name TEXT ) ".
	 */
	public final static String SQL_LEFT_KUO = " ( ";
	public final static String SQL_RIGHT_KUO = " ) ";
	
	/** 主键声明 */
	public final static String SQL_INTEGERID = " INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT ";
	
	/** SQL字符串常量 */
	public final static String SQL_SEP = " , ";
	public final static String SQL_TEXT = " TEXT ";
	
	/** 上下文 */
	protected Context mContext;
	
	/** 数据库名称 */
	protected String mDatabaseName;
	
	/** 数据库 */
	protected SQLiteDatabase mDatabase;
	
	public CommonDatabase(Context ctx, String dbName){
		this.mContext = ctx;
		this.mDatabaseName = dbName;
	}
	
	/** 关闭 */
	public void close(){
		synchronized (this) {
			// A no-op when the database was never opened or is already closed; open can reopen it
			// afterwards.
			if(mDatabase != null && mDatabase.isOpen()){
					mDatabase.close ();
			}
		}
	}
	
	/**
	 * 建表
	 * @param sql
	 */
	protected void createTable(String sql){
		synchronized (this) {
			// Silently skipped when the database is not open.
			if(mDatabase != null && mDatabase.isOpen()){
					mDatabase.execSQL(sql);
			}
		}
	}
	
	/**
	 * 从表中删除单行数据
	 * @param id
	 * @param tableName
	 * @return
	 */
	protected int delete(long id,String tableName){
		int result = -1;
		synchronized (this) {
			// The where clause is built as, for example, "id=5". The call returns the number of
			// rows removed, 0 when no row has that id.
			result = mDatabase.delete(tableName, COLUMN_ID+"="+id, null);
		}
		return result;
	}
	
	/**
	 * 从表中删除所有行
	 */
	protected int deleteAll(String tableName){
		int result = -1;
		synchronized (this) {
			result = mDatabase.delete(tableName, null, null);
		}
		return result;
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Closes the database when the object is collected, if the owner never closed it.
		close();
		super.finalize();
	}
	
	/**
	 * 获取对应的ContentValus对象
	 * @param o
	 * @return
	 */
	protected abstract ContentValues obtainContentValues(Object o);
	
	/**
	 * 将光标当前位置的一行数据,封装为一个Object
	 * @param cursor
	 * @return
	 */
	protected abstract Object obtainDBObject(Cursor cursor);
	
	/** 打开 */
	protected void open(Context ctx) {
		synchronized (this) {
			// Opens only when there is no open handle, so repeated calls reuse the existing one.
			if(mDatabase == null || !mDatabase.isOpen()){
				if(ctx != null){
					mDatabase = ctx.openOrCreateDatabase(mDatabaseName, Context.MODE_PRIVATE, null);
				}else{
					throw new NullPointerException("context is null");
				}
			}
		}
	}
	
	/**
	 * 插入一行数据
	 * @param o
	 * @param tableName
	 * @return
	 */
	protected long insert(Object o,String tableName){
		long result = -1;
		synchronized (this) {
			// A subclass returning null values skips the insert and yields -1; otherwise the
			// result is the new row id, or -1 on error.
			ContentValues vals = obtainContentValues(o);
			if(vals != null){
				result = mDatabase.insert(tableName, null, vals);
			}
		}
		return result;
	}
	
	protected ArrayList queryAll(String tableName){
		synchronized (this) {
			ArrayList result = null;
			// Returns null, not an empty list, when the table has no rows. Rows for which
			// obtainDBObject returns null are left out.
			Cursor cur = mDatabase.query(tableName, null, null, null, null, null, null);
			if(cur != null && cur.moveToFirst()){
				result = new ArrayList();
				Object temp = null;
				do{
					temp = obtainDBObject(cur);
					if(temp != null){
						result.add(temp);
					}
				}while(cur.moveToNext());
				cur.close();
			}else{
				if(cur != null){
					cur.close();
				}
			}
			return result;
		}
	}
	
	/**
	 * 根据行ID唯一利用查找数据库获取一行数据
	 * @param id
	 * @param tableName
	 * @return
	 */
	protected Object queryById(long id,String tableName){
		synchronized (this) {
			Object result = null;
			Cursor cur = mDatabase.query(tableName, null, COLUMN_ID+"="+id, null, null, null, null);
			if(cur != null && cur.moveToFirst()){
				result = obtainDBObject(cur);
				cur.close();
			}else{
				if(cur != null){
					cur.close();
				}
			}
			return result;
		}
	}
	
	/** 数据库中查找最新的N条 */
	protected ArrayList queryLatestByCnt(String tableName,int cnt){
		synchronized (this) {
			ArrayList result = null;
			// Walks backward from the last row, so results run newest first. The query has no
			// ORDER BY, so "latest" means last in the order SQLite returns rows; for example, ids
			// 1 to 5 with cnt 2 give [5, 4].
			Cursor cur = mDatabase.query(tableName, null, null, null, null, null, null);
			if(cur != null && cur.moveToLast()){
				result = new ArrayList();
				Object temp = null;
				int i = 0;
				do{
					temp = obtainDBObject(cur);
					if(temp != null){
						result.add(temp);
						i++;
						// Only non-null objects count toward cnt, and the check follows an add, so
						// a cnt of 0 or less still returns one object.
						if(i>=cnt){
							break;
						}
					}
				}while(cur.moveToPrevious());
				cur.close();
			}else{
				if(cur != null){
					cur.close();
				}
			}
			return result;
		}
	}
	
	/**
	 * 数据库中查找 最旧的N条数据
	 * @param tableName
	 * @param cnt
	 * @return
	 */
	protected ArrayList queryOldestByCnt(String tableName,int cnt){
		synchronized (this) {
			ArrayList result = null;
			// Same as queryLatestByCnt but walking forward from the first row, so ids 1 to 5 with
			// cnt 2 give [1, 2].
			Cursor cur = mDatabase.query(tableName, null, null, null, null, null, null);
			if(cur != null && cur.moveToFirst()){
				result = new ArrayList();
				Object temp = null;
				int i = 0;
				do{
					temp = obtainDBObject(cur);
					if(temp != null){
						result.add(temp);
						i++;
						if(i>=cnt){
							break;
						}
					}
				}while(cur.moveToNext());
				cur.close();
			}else{
				if(cur != null){
					cur.close();
				}
			}
			return result;
		}
	}
	
	protected int update(Object o,long id,String tableName){
		synchronized (this) {
			int result = -1;
			ContentValues vals = obtainContentValues(o);
			if(vals != null){
				// Returns the number of rows changed, or -1 when the subclass supplies no values.
				result = mDatabase.update(tableName, vals, COLUMN_ID+"="+id, null);
			}
			return result;
		}
	}
	
}
