/*
 * Wraps a caller-supplied SharedPreferences with typed save helpers, a read-all accessor and an
 * index lookup for string-encoded integers. Each save opens its own editor and writes only when
 * the caller passes commit true. Every method dereferences the preferences given to the
 * constructor, so a null one fails on first use.
 */
package com.iflytek.util.system;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 应用基础配置数据
 */
public class BaseSettings {
	
	protected static Object INSTANCE_LOCK = new Object(); 
	
	protected Context mContext;

    protected SharedPreferences mSharedPref = null;

    public BaseSettings(Context ctx, SharedPreferences sp){
       mContext = ctx;
       mSharedPref = sp;
    }

    public boolean commit(){
       // Each edit() call returns a new editor, so this commits an editor with no changes of its
       // own and returns its success flag.
       return mSharedPref.edit().commit();
    }

    /**
     * 获取应用所有配置
     * @return
     */
    public Map getAllSharePrefs(){
    	// Returns every stored key with its value, of whatever type was saved.
    	return mSharedPref.getAll();
    }

    /**
     * Parses each entry with Integer.valueOf and compares it, unboxed, with value, returning the
     * first match or -1. For example, {"10","20"} with 20 gives 1. A non-numeric entry reached
     * before a match throws NumberFormatException.
     */
    public int getIndexOfValue(String[] values, int value) {
      int index = -1;
      for(int i = 0; i < values.length; i++) {
         if(value == Integer.valueOf(values[i])) {
            index = i;
            break;
         }
      }
      return index;
   }
    
    /**
     * 保存布尔型配置数据
     * @param key
     * @param value
     * @param commit
     */
    public void saveBooleanConf(final String key, final boolean value, final boolean commit){
    	
    	final SharedPreferences.Editor editor = mSharedPref.edit().putBoolean(key, value);
    	// commit writes synchronously and its boolean result is not passed back to the caller; the
    	// same holds for every save method below.
    	if(commit){
    		editor.commit();
    	}
    	
    }
    
    /**
     * 保存浮点型数据
     * @param key
     * @param value
     * @param commit
     */
    public void saveFloatConf(final String key, final float value, final boolean commit){
    	
    	final SharedPreferences.Editor editor = mSharedPref.edit().putFloat(key, value);
    	if(commit){
    		editor.commit();
    	}
    	
    }
    
    /**
     * 保存整型配置
     * @param key
     * @param value
     * @param commit
     */
    public void saveIntConf(final String key, final int value, final boolean commit){
    	
    	final SharedPreferences.Editor editor = mSharedPref.edit().putInt(key, value);
    	if(commit){
    		editor.commit();
    	}
    	
    }

    /**
     * 保存长整型配置
     * @param key
     * @param value
     * @param commit
     */
    public void saveLongConf(final String key, final long value, final boolean commit){
    	
    	final SharedPreferences.Editor editor = mSharedPref.edit().putLong(key, value);
    	if(commit){
    		editor.commit();
    	}
    	
    }
    
    /**
     * 保存字符串型配置
     * @param key
     * @param value
     * @param commit
     */
    public void saveStringConf(final String key, final String value, final boolean commit){
    	
    	final SharedPreferences.Editor editor = mSharedPref.edit().putString(key, value);
    	if(commit){
    		editor.commit();
    	}
    	
    }
    
}
