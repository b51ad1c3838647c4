/*
 * Implements SharedPreferences on an XML file in the app's shared_prefs directory, named from the
 * package name and an optional suffix. The constructor loads the file, first restoring a leftover
 * backup. Values live in one in-memory map guarded by this object's monitor. The editor changes
 * that map directly, and SharedPreferencesWriter persists it under `lock`, using backupFile so an
 * interrupted write can be rolled back on the next load.
 */
package com.iflytek.util.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.util.log.Logging;
import com.iflytek.util.xml.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SharedPreferencesImpl implements SharedPreferences
{
	private Context context;

	/**
	 * Guarded by this object's monitor. It is mutated directly by the editor and replaced as a
	 * whole when a file is loaded.
	 */
	Map map;

	File file;

	/**
	 * The main file's path plus ".bak". It exists only while a write is in progress or after one
	 * failed, and it holds the last complete version.
	 */
	final File backupFile;

	/**
	 * Serializes file writes done by SharedPreferencesWriter. It is separate from the map monitor
	 * so reads are not blocked during disk I/O.
	 */
	final Object lock = new Object();

	/**
	 * One editor instance is shared by every edit() call.
	 */
	private Editor editor = new SharedPreferencesImpl$EditorImpl(this);

	public SharedPreferencesImpl(Context context)
	{
		synchronized (this)
		{
			this.context = context;
			map = new HashMap();
			// Uses the parent of the files directory. For package "p" with files dir
			// "/data/data/p/files", this gives "/data/data/p/shared_prefs/p_preferences.xml".
			String prefsDir = context.getFilesDir() != null ? context
					.getFilesDir().getParent()
					: "/data/data/" + context.getPackageName() + "/";
			File prefsPath = new File(prefsDir, "shared_prefs");
			String filename = this.context.getPackageName()
					+ "_preferences.xml";
			if (filename.indexOf(File.separatorChar) >= 0)
			{
				throw new IllegalArgumentException("File " + filename
						+ " contains a path separator");
			}
			file = new File(prefsPath, filename);
			backupFile = new File((new StringBuilder()).append(file.getPath())
					.append(".bak").toString());
			loadFromDisk();
		}
	}

	public SharedPreferencesImpl(Context context, String filename)
	{
		synchronized (this)
		{
			this.context = context;
			map = new HashMap();
			String prefsDir = context.getFilesDir() != null ? context
					.getFilesDir().getParent()
					: "/data/data/" + context.getPackageName() + "/";
			File prefsPath = new File(prefsDir, "shared_prefs");
			// The suffix is used as given, with no extension added: "settings.xml" gives
			// "p_settings.xml".
			String prefFileName = this.context.getPackageName() + "_" + filename;
			if (prefFileName.indexOf(File.separatorChar) >= 0)
			{
				throw new IllegalArgumentException("File " + filename
						+ " contains a path separator");
			}
			file = new File(prefsPath, prefFileName);
			backupFile = new File((new StringBuilder()).append(file.getPath())
					.append(".bak").toString());
			loadFromDisk();
		}
	}

	/**
	 * Reads the XML map into `map`. A missing file, unreadable file or parse error is only logged,
	 * leaving the current map (empty after construction), and a null result is ignored.
	 */
	private void loadFromDisk()
	{
		// A backup means the last write did not finish, so the backup replaces the possibly
		// partial main file before reading.
		if (backupFile.exists())
		{
			file.delete();
			backupFile.renameTo(file);
		}
		if (file.exists() && !file.canRead())
		{
			Logging.w("SharedPreferencesImpl_IME",
					"Attempt to read preferences file " + file
							+ " without permission");
		}
		FileInputStream str = null;
		try
		{
			str = new FileInputStream(file);
			Map map2 = XmlUtils.readMapXml(str);
			synchronized (this)
			{
				if (map2 != null)
				{
					map = map2;
				}
			}
		}
		catch (FileNotFoundException e)
		{
			Logging.w("SharedPreferencesImpl_IME",
					"getSharedPreferences FileNotFoundException " + file);
		}
		catch (IOException e)
		{
			Logging.w("SharedPreferencesImpl_IME",
					"getSharedPreferences IOException", e);
		}
		catch (Exception e)
		{
			Logging.w("SharedPreferencesImpl_IME",
					"getSharedPreferences Exception", e);
		}
		finally
		{
			if (str != null)
			{
				try
				{
					str.close();
				}
				catch (IOException e)
				{
					Logging.w("SharedPreferencesImpl_IME",
							"getSharedPreferences IOException", e);
				}
			}
		}
	}

	/**
	 * Opens the file for writing. If that fails, it creates the parent directory (one level only)
	 * and retries. It returns null after logging if either step fails.
	 */
	static FileOutputStream createOutputStream(File file)
	{
		FileOutputStream stream = null;
		try
		{
			stream = new FileOutputStream(file);
		}
		catch (FileNotFoundException e)
		{
			if (!file.getParentFile().mkdir())
			{
				Logging.e("SharedPreferencesImpl_IME",
						(new StringBuilder())
								.append("Couldn't create directory for SharedPreferences file ")
								.append(file).toString());
				return null;
			}
			try
			{
				stream = new FileOutputStream(file);
			}
			catch (FileNotFoundException e1)
			{
				Logging.e("SharedPreferencesImpl_IME",
						(new StringBuilder())
								.append("Couldn't create SharedPreferences file ")
								.append(file).toString(),
						e1);
				return null;
			}
		}
		return stream;
	}

	/**
	 * Builds the same path as the two-argument constructor and returns it without checking whether
	 * it exists. A name containing a separator throws.
	 */
	public static File isSharedPrefsFileExists(Context context, String name)
	{
		String prefsDir = context.getFilesDir() != null ? context
				.getFilesDir().getParent()
				: "/data/data/" + context.getPackageName() + "/";
		String prefFileName = context.getPackageName() + "_" + name;
		final File prefsPath = new File(prefsDir, "shared_prefs");
		if (prefFileName.indexOf(File.separatorChar) >= 0)
		{
			throw new IllegalArgumentException("File " + name
					+ " contains a path separator");
		}
		return new File(prefsPath, prefFileName);
	}

	public boolean contains(String key)
	{
		synchronized (this)
		{
			return map.containsKey(key);
		}
	}

	public android.content.SharedPreferences.Editor edit()
	{
		return editor;
	}

	/**
	 * Returns a copy, so callers cannot change the stored map without the lock.
	 */
	public Map getAll()
	{
		synchronized (this)
		{
			return new HashMap(map);
		}
	}

	public boolean getBoolean(String key, boolean defValue)
	{
		synchronized (this)
		{
			// Each getter casts the stored value. A key holding a different type throws
			// ClassCastException instead of returning the default.
			Boolean value = (Boolean) map.get(key);
			if (value != null)
			{
				defValue = value.booleanValue();
			}
			return defValue;
		}
	}

	public float getFloat(String key, float defValue)
	{
		synchronized (this)
		{
			Float value = (Float) map.get(key);
			if (value != null)
			{
				defValue = value.floatValue();
			}
			return defValue;
		}
	}

	public int getInt(String key, int defValue)
	{
		synchronized (this)
		{
			Integer value = (Integer) map.get(key);
			if (value != null)
			{
				defValue = value.intValue();
			}
			return defValue;
		}
	}

	public long getLong(String key, long defValue)
	{
		synchronized (this)
		{
			Long value = (Long) map.get(key);
			if (value != null)
			{
				defValue = value.longValue();
			}
			return defValue;
		}
	}

	public String getString(String key, String defValue)
	{
		synchronized (this)
		{
			String value = (String) map.get(key);
			if (value != null)
			{
				defValue = value;
			}
			return defValue;
		}
	}

	public Set getStringSet(String key, Set defValues)
	{
		return null;
	}

	public void registerOnSharedPreferenceChangeListener(
			android.content.SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
	}

	public void unregisterOnSharedPreferenceChangeListener(
			android.content.SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
	}
}
