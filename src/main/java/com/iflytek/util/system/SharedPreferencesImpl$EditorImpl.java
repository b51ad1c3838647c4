/*
 * Editor for SharedPreferencesImpl. Each put, remove and clear changes the shared map at once,
 * under the prefs monitor, so getters see the new values before any commit. commit and apply only
 * queue a SharedPreferencesWriter on QueuedWork's single-thread executor; the disk write happens
 * later, in submission order.
 */
package com.iflytek.util.system;

import android.content.SharedPreferences;

import java.util.Set;

public final class SharedPreferencesImpl$EditorImpl implements SharedPreferences.Editor
{
	private SharedPreferencesImpl prefs;

	public SharedPreferencesImpl$EditorImpl(SharedPreferencesImpl prefs)
	{
		this.prefs = prefs;
	}

	public final void apply()
	{
		commit();
	}

	public final android.content.SharedPreferences.Editor clear()
	{
		synchronized (prefs)
		{
			// Takes effect at once rather than at commit time, unlike the platform editor.
			prefs.map.clear();
			return this;
		}
	}

	public final boolean commit()
	{
		SharedPreferencesWriter mcr = new SharedPreferencesWriter(prefs);
		// The writer copies the map only when it runs, so it saves the newest state, including
		// edits made after this call. true is returned before the file is written.
		QueuedWork.singleThreadExecutor().execute(mcr);
		return true;
	}

	public final android.content.SharedPreferences.Editor putBoolean(
			String key, boolean value)
	{
		synchronized (prefs)
		{
			prefs.map.put(key, Boolean.valueOf(value));
		}
		return this;
	}

	public final android.content.SharedPreferences.Editor putFloat(
			String key, float value)
	{
		synchronized (prefs)
		{
			prefs.map.put(key, Float.valueOf(value));
		}
		return this;
	}

	public final android.content.SharedPreferences.Editor putInt(String key,
			int value)
	{
		synchronized (prefs)
		{
			prefs.map.put(key, Integer.valueOf(value));
		}
		return this;
	}

	public final android.content.SharedPreferences.Editor putLong(String key,
			long value)
	{
		synchronized (prefs)
		{
			prefs.map.put(key, Long.valueOf(value));
		}
		return this;
	}

	public final android.content.SharedPreferences.Editor putString(
			String key, String value)
	{
		synchronized (prefs)
		{
			prefs.map.put(key, value);
		}
		return this;
	}

	public final android.content.SharedPreferences.Editor putStringSet(
			String key, Set values)
	{
		return null;
	}

	public final android.content.SharedPreferences.Editor remove(String key)
	{
		synchronized (prefs)
		{
			prefs.map.remove(key);
		}
		return this;
	}
}
