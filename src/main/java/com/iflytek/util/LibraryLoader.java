/*
 * Installs a native library shipped in the APK assets into the app's files/lib/ directory and
 * loads it with System.load. loadSo copies the asset only when the target file is absent. It
 * writes to a ".tmp" name first and then renames, so a half-written file never sits under the
 * final name and later calls reuse the finished copy. A failed copy or rename is logged and the
 * load is skipped.
 */
package com.iflytek.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LibraryLoader {
	
	private static final String tag = LibraryLoader.class.getSimpleName();
	
	/**
	 * Returns files/lib/ under the app's private files directory, creating it if needed; the
	 * trailing slash lets callers append a bare file name.
	 */
	private static String getSoDstFileDir(Context context) {
		Log.i(tag, "getSoDstFileDir begin");
		String fullPath = "";
		String soDstDirPath = "";
		
		fullPath = context.getFilesDir().getAbsolutePath();
		
		if(!fullPath.endsWith("/")) {
			fullPath += "/";
		}
		
		soDstDirPath = fullPath + "lib/";
		
		File soDstDir = new File(soDstDirPath);
		if(!soDstDir.exists()) {
			soDstDir.mkdirs();
		}
		
		Log.i(tag, "getSoDstFileDir end, soDstDirPath is " + soDstDirPath);
		return soDstDirPath;
	}
	
	public static void loadSo(Context context, String srcFilePath) {
		Log.i(tag, "loadSo begin, srcFilePath is " + srcFilePath);
		// The stored name is the asset's last path segment, so "armeabi/libx.so" becomes
		// files/lib/libx.so.
		String soDstFilePath = getSoDstFileDir(context) + parseFileNameFromPath(srcFilePath);
		
		File soFile  = new File(soDstFilePath);
		// An existing file is loaded as is, even if the asset has since changed.
		if(!soFile.exists()) {
			try {
				String soTmpFilePath = soDstFilePath + ".tmp";
				writeSoToAPKFiles(context, srcFilePath, soTmpFilePath);
				if(!new File(soTmpFilePath).renameTo(soFile)) {
					Log.e(tag, "rename so file failed, path is " + soTmpFilePath);
					return;
				}
			} catch (IOException io) {
				Log.e(tag, "writeSoToAPKFiles error", io);
				return;
			}
		}
		
		// Reached only when the file already existed or the rename succeeded.
		System.load(soDstFilePath);
		Log.i(tag, "loadSo end, soFile path is " + soFile.getAbsolutePath());
	}

	private static String parseFileNameFromPath(String filePath) {
		Log.i(tag, "parseFileNameFromPath begin, filePath is " + filePath);
		String fileName = "";
		// String.split drops trailing empty strings, so "a/b/" gives "b" and "" gives "".
		String[] fileNames = filePath.split("/");
		if(null != fileNames && fileNames.length >= 1) {
			fileName = fileNames[fileNames.length - 1];
		}
		
		Log.i(tag, "parseFileNameFromPath end, fileName is " + fileName);
		return fileName;
	}
	
	private static void writeSoToAPKFiles(Context context, String srcPath, String soDstPath) throws IOException {
		Log.i(tag, "writeSoToAPKFiles begin, srcPath is " + srcPath + " ,dstPath is " + soDstPath);
        InputStream soInStream = null;
        FileOutputStream soOutputStream = null;
        try {
            soInStream = context.getAssets().open(srcPath);
            // false truncates any ".tmp" file left over from an earlier attempt.
            soOutputStream = new FileOutputStream(soDstPath, false);

            byte[] buffer = new byte[2048];
            int count = 0;
            // read returns -1 at end of stream, which ends the copy.
            while ((count = soInStream.read(buffer)) > 0) {
                soOutputStream.write(buffer, 0, count);
            }
        } finally {
            if (soInStream != null) {
                soInStream.close();
            }
            if (soOutputStream != null) {
                soOutputStream.close();
            }
        }
    }
}
