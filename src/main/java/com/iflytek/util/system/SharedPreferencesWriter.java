/*
 * Runs queued by the editor's commit on the single-thread executor. It snapshots the map under the
 * prefs monitor, then under prefs.lock moves the current file aside as the backup, writes the
 * snapshot as XML and deletes the backup on success. After a failure the partial file is removed,
 * so the next load restores the backup.
 */
package com.iflytek.util.system;

import com.iflytek.util.log.Logging;
import com.iflytek.util.xml.XmlUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

final class SharedPreferencesWriter implements Runnable
{

	private SharedPreferencesImpl prefs;


	SharedPreferencesWriter(SharedPreferencesImpl prefs)
	{
		this.prefs = prefs;
	}

	public final void run()
	{
		HashMap mapCopy;
		synchronized (prefs)
		{
			// The copy lets disk I/O run without holding the map monitor, so readers and editors
			// are not blocked.
			mapCopy = new HashMap(prefs.map);
		}
		synchronized (prefs.lock)
		{
			FileOutputStream stream = null;
			if (prefs.file.exists())
			{
				// An existing backup already holds the last complete version, so the current file
				// is discarded rather than overwriting that backup.
				if (!prefs.backupFile.exists())
				{
					if (!prefs.file.renameTo(prefs.backupFile))
					{
						Logging.e(
								"SharedPreferencesImpl_IME",
								(new StringBuilder()).append(
										"Couldn't rename file ").append(
										prefs.file).append(
										" to backup file ")
										.append(prefs.backupFile)
										.toString());
						// The old file stays in place and nothing is written.
						return;
					}
				}
				else
				{
					prefs.file.delete();
				}
			}

			try
			{
				stream = SharedPreferencesImpl.createOutputStream(prefs.file);
				if (stream == null)
				{
					return;
				}
				else
				{
					XmlUtils.writeMapXml(mapCopy, stream);
					stream.close();
					prefs.backupFile.delete();
					return;
				}
			}
			catch (IOException e1)
			{
				Logging.w("SharedPreferencesImpl_IME",
						"writeToFile: Got exception:", e1);
			}
			catch (Exception e)
			{
				Logging.w("SharedPreferencesImpl_IME",
						"getSharedPreferences Exception", e);
			}

			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException ignored)
				{
				}
			}
			// Removing the partial file makes loadFromDisk fall back to the backup on the next
			// start.
			if (prefs.file.exists() && !prefs.file.delete())
			{
				Logging.e("SharedPreferencesImpl_IME",
						(new StringBuilder())
								.append("Couldn't clean up partially-written file ")
								.append(prefs.file).toString());
			}
		}
	}
}
