/*
 * Writes rows into a WebView cache database so that copied files can be served from it. One
 * instance per process is created lazily and holds the open SQLiteDatabase for the life of the
 * process. Calls to insertCacheItem are serialized on that instance.
 */
package com.iflytek.mmp.core.webappUpdate;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 写入 WebView 的缓存库 webviewCache.db，使拷贝到 webviewCache 目录的文件可由缓存直接加载。
 */
public class WebViewDatabaseHelper
{
	private static final String DATABASE_FILE = "webviewCache.db";

	private static final String TABLE_CACHE = "cache";

	private static WebViewDatabaseHelper instance;

	private SQLiteDatabase database;

	private WebViewDatabaseHelper(Context context)
	{
		// MODE_PRIVATE puts the file in the app's own database directory; the file is created if
		// it does not exist.
		database = context.openOrCreateDatabase(DATABASE_FILE, Context.MODE_PRIVATE, null);
		// UNIQUE (url) ON CONFLICT REPLACE makes a second insert for the same url delete the old
		// row and store the new one, so each url keeps at most one row.
		database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CACHE
				+ " (_id INTEGER PRIMARY KEY, url TEXT, filepath TEXT, lastmodify TEXT, etag TEXT,"
				+ " expires INTEGER, expiresstring TEXT, mimetype TEXT, encoding TEXT, httpstatus INTEGER,"
				+ " location TEXT, contentlength INTEGER, contentdisposition TEXT, crossdomain TEXT,"
				+ " UNIQUE (url) ON CONFLICT REPLACE)");
	}

	/**
	 * Synchronized so two threads calling this at the same time cannot create two helpers.
	 */
	public static synchronized WebViewDatabaseHelper getInstance(Context context)
	{
		if (instance == null)
		{
			// The application context is stored, so the helper does not hold on to the Activity
			// that first asked for it.
			instance = new WebViewDatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	/** 记录一个缓存文件；同一url的旧记录被替换 */
	public synchronized void insertCacheItem(String url, String filePath, String lastModified, String mimeType,
			long contentLength)
	{
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("filepath", filePath);
		values.put("lastmodify", lastModified);
		values.put("mimetype", mimeType);
		// The status is always recorded as 200; columns not put here, such as etag and expires,
		// stay NULL.
		values.put("httpstatus", 200);
		values.put("contentlength", contentLength);
		database.insert(TABLE_CACHE, null, values);
	}
}
