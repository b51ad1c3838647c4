/*
 * Stores download records in a private SQLite database, one row per download in table
 * DownloadTask2. The constructor opens or creates the database and the table. Each public
 * operation locks on the instance, reopens the database if it has been closed, then runs its SQL.
 * obtainContentValues turns a DownloadInfo into column values for insert and update, and
 * obtainDownloadInfo builds a DownloadInfo back from a cursor row.
 */
package com.iflytek.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DownloadTaskDatabase{
	
	/**
	 * File name passed to openOrCreateDatabase; changing it makes the app open a separate, empty
	 * database.
	 */
	private final static String DATABASE_NAME = "donwload_task.db";
	
	/**
	 * Must match the table name that CREATE_TABLE and DROP_TABLE spell out literally.
	 */
	private final static String TABLE_NAME = "DownloadTask2";
	
	/**
	 * Null until open succeeds; the public methods check it before use, after trying to reopen.
	 */
	private SQLiteDatabase mDownloadDB = null;
	
	/**
	 * Kept so any operation can reopen the database with open(mContext) after close.
	 */
	private Context mContext;
	
	public DownloadTaskDatabase(Context context){
		mContext = context;
		open(context);
	}
	
	private void open(Context context){
		// Only opens when there is no handle or the handle was closed, so repeated calls reuse an
		// open database.
		if(null == mDownloadDB || !mDownloadDB.isOpen()){
			if(null != context){
				mDownloadDB = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
				if(null != mDownloadDB){
					// Runs on every (re)open; IF NOT EXISTS makes this a no-op once the table
					// exists.
					createTable();
				}
				
			}
			else{
				// Reached from the constructor when it is given a null context, or from a later
				// reopen with that same null context.
				throw new NullPointerException("context is null");
			}
		}
	}
	
	/**
	 * The column names here are the ones read in obtainDownloadInfo and written in
	 * obtainContentValues; id is never written, so SQLite assigns it on insert, and flags are
	 * stored as INTEGER 1 for true.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS DownloadTask2 ( id INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT, type INTEGER, url TEXT NOT NULL, title TEXT, retry_cnt INTEGER, specified_path TEXT, file_path TEXT, mime_type TEXT, status INTEGER, error_code INTEGER, total_length INTEGER, current_length INTEGER, visibility INTEGER, foreground INTEGER, delete_db INTEGER, cover INTEGER, range INTEGER, etag TEXT)";

	private static final String DROP_TABLE = "DROP TABLE IF EXISTS DownloadTask2";
	
	/**
	 * Later operations reopen the database through open(mContext), so closing does not end the
	 * object's use.
	 */
	public void close(){
		synchronized (this) {
			if(null != mDownloadDB){
				mDownloadDB.close();
			}
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
	
	/**
	 * open calls this each time it opens the database.
	 */
	private void createTable(){
		if(null != mDownloadDB){
			mDownloadDB.execSQL(CREATE_TABLE);
		}
	}
	
	/**
	 * open recreates the table only when it runs again, which happens after close followed by
	 * another operation.
	 */
	public void dropTable(){
		synchronized (this) {
			if(null != mDownloadDB){
				mDownloadDB.execSQL(DROP_TABLE);
			}
		}
	}
	
	private boolean isOpen(){
		return ((null != mDownloadDB) && mDownloadDB.isOpen());
	}
	
	public int update(DownloadInfo info){
		// Stays -1 when the database cannot be opened or info is null; otherwise it becomes the
		// number of rows changed, 0 if no row has that id.
		int result = -1;
		synchronized (this) {
			if(!isOpen()){
				open(mContext);
			}
			
			ContentValues values = obtainContentValues(info);
			if(null != mDownloadDB && mDownloadDB.isOpen() && null != values){
				// Every column except id is overwritten; for info.mId of 5 the clause is id=5.
				result = mDownloadDB.update(TABLE_NAME, values, "id=" + info.mId, null);
			}
		}
		
		return result;
	}
	
	/**
	 * Insert file info to db, return the row id or -1
	 */
	public long insert(DownloadInfo info){
		long id = -1;
		synchronized (this) {
			if(!isOpen()){
				open(mContext);
			}

			// The values carry no id, so the inserted row gets the next autoincrement id, which is
			// returned and not stored back into info.
			ContentValues values = obtainContentValues(info);
			if(null != mDownloadDB && mDownloadDB.isOpen() && null != values){
				id = mDownloadDB.insert(TABLE_NAME, null, values);
			}
		}
		
		return id;
	}
	
	public int delete(long urlId){
		int result = -1;
		synchronized (this) {
			if(!isOpen()){
				open(mContext);
			}

			if(null != mDownloadDB && mDownloadDB.isOpen()){
				// Returns the number of rows removed, for example 0 when no row has that id.
				result = mDownloadDB.delete(TABLE_NAME, "id=" + urlId, null);
			}
		}
		
		return result;
	}
	
	public int deleteAll(){
		int result = -1;
		synchronized (this) {
			if(!isOpen()){
				open(mContext);
			}
			if(null != mDownloadDB && mDownloadDB.isOpen()){
				// A null where clause removes every row and returns how many were removed.
				result = mDownloadDB.delete(TABLE_NAME, null, null);
			}
		}
		
		return result;
	}
	
	public DownloadInfo queryById(long urlId){
		DownloadInfo record = null;
		synchronized (this) {
			if(!isOpen()){
				open(mContext);
			}

			if(null != mDownloadDB && mDownloadDB.isOpen()){
				Cursor cursor = mDownloadDB.query(TABLE_NAME, null, "id=" + urlId, null, null, null, null);
				// Both branches close the cursor; no matching row or no database gives null.
				if(null != cursor && cursor.moveToFirst()){
					record = obtainDownloadInfo(cursor);
					cursor.close();
				}
				else{
					if(null != cursor){
						cursor.close();
					}
					record = null;
				}
			}
		}
		
		return record;
	}
	
	
	public DownloadInfo queryByUrl(String url){
		DownloadInfo record = null;
		synchronized (this) {
			if(!isOpen()){
				open(mContext);
			}
			if(null != mDownloadDB && mDownloadDB.isOpen()){
				// The URL is bound as a ? argument, not joined into the clause.
				Cursor cursor = mDownloadDB.query(TABLE_NAME, null, "url=?", new String[]{url}, null, null, null);
				if(null != cursor && cursor.moveToFirst()){
					// obtainDownloadInfo gives non-null for any row, so the loop stops after the
					// first row; with duplicate URLs, the first row the cursor yields wins.
					do {
						record = obtainDownloadInfo(cursor);
					} while (record == null && cursor.moveToNext());
					cursor.close();
				}
				else{
					if(null != cursor){
						cursor.close();
					}
					record = null;
				}
			}
		}
		
		return record;
	}
	
	public ArrayList queryAll(){
		// Stays null, not an empty list, when the table has no rows or the database is
		// unavailable.
		ArrayList list = null;
		synchronized (this) {
			if(!isOpen()){
				open(mContext);
			}
			if(null != mDownloadDB && mDownloadDB.isOpen()){
				Cursor cursor = mDownloadDB.query(TABLE_NAME, null, null, null, null, null, null);
				if(null != cursor && cursor.moveToFirst()){
					list = new ArrayList();
					do{
						DownloadInfo info = obtainDownloadInfo(cursor);
						if(null != info){
							list.add(info);
						}
					}while(cursor.moveToNext());
					cursor.close();
				}
				else{
					if(null != cursor){
						cursor.close();
					}
				}
			}
		}
		
		return list;
	}

	

	private DownloadInfo obtainDownloadInfo(Cursor cursor){
		DownloadInfo info = null;
		if(null != cursor){
			// getColumnIndexOrThrow throws IllegalArgumentException if the column is missing.
			long id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
			String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
			String filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
			String specifiedPath = cursor.getString(cursor.getColumnIndexOrThrow("specified_path"));
			String mime = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
			int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
			int errorCode = cursor.getInt(cursor.getColumnIndexOrThrow("error_code"));
			long totalLen = cursor.getLong(cursor.getColumnIndexOrThrow("total_length"));
			long currentLen = cursor.getLong(cursor.getColumnIndexOrThrow("current_length"));
			// Flags are true only when the stored value is 1; any other value gives false.
			boolean visibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility")) == 1;
			String etag = cursor.getString(cursor.getColumnIndexOrThrow("etag"));
			int retryCnt = cursor.getInt(cursor.getColumnIndexOrThrow("retry_cnt"));
			boolean foreground = cursor.getInt(cursor.getColumnIndexOrThrow("foreground")) == 1;
			boolean isRange = cursor.getInt(cursor.getColumnIndexOrThrow("range")) == 1;
			boolean isCover = cursor.getInt(cursor.getColumnIndexOrThrow("cover")) == 1;
			boolean isDeleteDB = cursor.getInt(cursor.getColumnIndexOrThrow("delete_db")) == 1;
			info = new DownloadInfo(id, type, title, url, filePath, specifiedPath, mime, status,
					errorCode, totalLen, currentLen, visibility, etag, retryCnt, foreground, isRange, isCover, isDeleteDB);
		}
		
		return info;
		
	}
	
	private ContentValues obtainContentValues(DownloadInfo info){
		ContentValues values = null;
		// A null info gives null values, which makes insert and update skip the write and return
		// -1.
		if(null != info){
			values = new ContentValues();
			values.put("type", info.mType);
			values.put("url", info.mUrl);
			values.put("file_path", info.mFilePath);
			values.put("specified_path", info.mSpecifiedPath);
			values.put("mime_type", info.mMimeType);
			values.put("status", info.mStatus);
			values.put("error_code", info.mErrorCode);
			values.put("total_length", info.mTotalBytes);
			values.put("current_length", info.mCurrentBytes);
			values.put("visibility", info.mVisibility);
			values.put("etag", info.mETag);
			values.put("title", info.mTitle);
			values.put("range", info.mRange);
			values.put("delete_db", info.mDeleteDB);
			values.put("retry_cnt", info.mRetryCnt);
			values.put("delete_db", info.mDeleteDB);
			values.put("cover", info.mCover);
			values.put("foreground", info.mForeground);
			values.put("specified_path", info.mSpecifiedPath);
		}
		
		return values;
	}
	
}
