package com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces;

import android.content.res.AssetFileDescriptor;

import java.util.HashMap;
import java.util.List;

/**
 * 输入回调的接口
 * 
 */
public interface KeystokeCallback {

	/**
	 * 26键模糊音表
	 */
	HashMap get26KeyFuzzyKeyMap();

	/**
	 * 类型词典所在的路径列表
	 */
	List getClassDictPathList();

	/**
	 * 自定义短语文件的全路径
	 */
	String getCustomPhraseFullName();

	/**
	 * 英文字库表
	 */
	AssetFileDescriptor getEnglishMapFd();

	/**
	 * 取得模糊音规则
	 * 
	 * @return 模糊规则句柄
	 */
	int getFuzzyRules();

	/**
	 * 热词
	 */
	String getHotWordFullName();

	/**
	 * 内部自定义短语表
	 */
	AssetFileDescriptor getInternalCustomPhraseFd();

	/**
	 * 拼音字库表
	 */
	AssetFileDescriptor getPinyinMapFd();

	/**
	 * 笔画字库表
	 */
	AssetFileDescriptor getStrokeMapFd();

	/**
	 * 符号表
	 */
	AssetFileDescriptor getSymbolsFd();

	/**
	 * 用户创建词保存的文件的完整路径；
	 */
	String getUserDictFullName();

}
