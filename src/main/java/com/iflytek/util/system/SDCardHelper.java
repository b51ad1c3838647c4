package com.iflytek.util.system;

import android.os.Environment;
import android.os.StatFs;

/**
 * The external storage (SD card): whether it is mounted, where it is and how much room is left.
 */
public class SDCardHelper {
	/**
	 * True when the external storage is mounted for reading and writing.
	 */
	public static boolean checkSDCardStatus() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Free bytes on the file system holding path; 0 when it can't be read.
	 */
	public static long getAvailableSpace(String path) {
		try {
			StatFs stat = new StatFs(path);
			return (long) stat.getAvailableBlocks() * stat.getBlockSize();
		} catch (Exception e) {
			return 0;
		}
	}
}
