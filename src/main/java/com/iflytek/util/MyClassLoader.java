/*
 * Loads a named class from a dex, jar or APK file at dexFilePath through a DexClassLoader. Its
 * optimized-output directory is files/dex/ under the app's files directory, created if missing. It
 * returns null when the file doesn't exist or the class can't be loaded, and logs the second case.
 */
package com.iflytek.util;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;

public class MyClassLoader {
	private static final String tag =  MyClassLoader.class.getSimpleName();
	@SuppressWarnings("rawtypes")
	public static Class  load(Context context, String dexFilePath, String className) {
		Class cls = null;
        File myFile = new File(dexFilePath);
        
        if(myFile.exists()) {
        	String fullDirPath = "";
        	String dexDirPath = "";
        	File libsDir = null;
        	
        	fullDirPath = context.getFilesDir().getAbsolutePath();
            if(!fullDirPath.endsWith("/")) {
            	fullDirPath += "/";
			}
            
            dexDirPath = fullDirPath + "dex/";
            
            libsDir = new File(dexDirPath);
            if (!libsDir.exists()) {
                libsDir.mkdirs();
            }
        
            // A null library path gives the loader no native library directory; lookups go to the
            // system class loader before the file.
            DexClassLoader cLoader = new DexClassLoader(myFile.toString(), dexDirPath, null, ClassLoader.getSystemClassLoader());
            try {
				cls  = cLoader.loadClass(className);
			} catch (Exception e) {
				Log.e(tag, "loadClass class error", e);
			}
            
        }
        
        return cls;
	}
}
