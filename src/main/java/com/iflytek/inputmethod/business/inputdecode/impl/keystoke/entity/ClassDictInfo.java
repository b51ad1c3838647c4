package com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity;

/**
 * 类型词典的信息
 * 
 */
public class ClassDictInfo {
	private String mKeys; // 类型词典的keys
	private int mDictSize; // 类型词典大小
	private int mDictVersion; // 类型词典的版本号
	
	private String mDictId;
	private String mDictName;
	private String mDictAuthor;
	private String mDictCategory; // 词典分类
	private String mDictUpdateTime;
	private String mDictDescription;
	private String mDictExamples;

	private boolean mInAssets; // 是否是存在于assets路径下
	private String mDictPath; // 类型词典的路径
	private int mState; // 词典的状态
	
	public ClassDictInfo() {
	}
	
	public ClassDictInfo(String dictPath, boolean inAssets) {
		mDictPath = dictPath;
		mInAssets = inAssets;
	}

	public String getDictAuthor() {
		return mDictAuthor;
	}

	public String getDictCategory() {
		return mDictCategory;
	}

	public String getDictDescription() {
		return mDictDescription;
	}

	public String getDictExamples() {
		return mDictExamples;
	}

	public String getDictId() {
		return mDictId;
	}

	public String getDictName() {
		return mDictName;
	}
	
	public String getDictPath() {
		return mDictPath;
	}

	public int getDictSize() {
		return mDictSize;
	}

	public String getDictUpdateTime() {
		return mDictUpdateTime;
	}

	public int getDictVersion() {
		return mDictVersion;
	}

	public String getKeys() {
		return mKeys;
	}

	public int getState() {
		return mState;
	}

	public boolean isInAssets() {
		return mInAssets;
	}
	
	/**
	 * 是否已经被加载
	 */
	public boolean isLoaded() {
		return isLocalDict() && (mState & 0xf) == 1;
	}

	/**
	 * 判断是否是本地词典
	 */
	public boolean isLocalDict() {
		return (mState & 0xf0) == 0;
	}
	
	/**
	 * 判断是否是无效词典
	 */
	public boolean isInvalidDict() {
		return !isNetWorkDict() && !isLocalDict();
	}
	
	/**
	 * 判断是否是网络词典
	 */
	public boolean isNetWorkDict() {
		return (mState & 0xf0) == 32;
	}
	
	/**
	 * @param dictAuthor
	 *            the dictAuthor to set
	 */
	public void setDictAuthor(String dictAuthor) {
		mDictAuthor = dictAuthor;
	}
	
	/**
	 * @param dictCategory
	 *            the dictCategory to set
	 */
	public void setDictCategory(String dictCategory) {
		mDictCategory = dictCategory;
	}

	/**
	 * @param dictDescription
	 *            the dictDescription to set
	 */
	public void setDictDescription(String dictDescription) {
		mDictDescription = dictDescription;
	}

	/**
	 * @param dictExamples
	 *            the dictExamples to set
	 */
	public void setDictExamples(String dictExamples) {
		mDictExamples = dictExamples;
	}

	/**
	 * @param dictId
	 *            the dictId to set
	 */
	public void setDictId(String dictId) {
		mDictId = dictId;
	}
	
	/**
	 * @param dictName
	 *            the dictName to set
	 */
	public void setDictName(String dictName) {
		mDictName = dictName;
	}

	/**
	 * @param dictPath the dictPath to set
	 */
	public void setDictPath(String dictPath) {
		mDictPath = dictPath;
	}
	
	/**
	 * @param dictSize
	 *            the dictSize to set
	 */
	public void setDictSize(int dictSize) {
		mDictSize = dictSize;
	}

	/**
	 * @param dictUpdateTime
	 *            the dictUpdateTime to set
	 */
	public void setDictUpdateTime(String dictUpdateTime) {
		mDictUpdateTime = dictUpdateTime;
	}

	/**
	 * 只保留低28位
	 * 
	 * @param dictVersion
	 *            the dictVersion to set
	 */
	public void setDictVersion(int dictVersion) {
		mDictVersion = dictVersion & 0xfffffff;
	}

	/**
	 * @param inAssets the inAssets to set
	 */
	public void setInAssets(boolean inAssets) {
		mInAssets = inAssets;
	}

	/**
	 * @param keys
	 *            the keys to set
	 */
	public void setKeys(String keys) {
		mKeys = keys;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(int state) {
		mState = state;
	}

	@Override
	public String toString() {
		StringBuffer outStr = new StringBuffer();
		outStr.append(mDictId).append(",").append(mDictName).append(",").append(mDictAuthor).append(",").append(mDictCategory)
				.append(",").append(mDictDescription).append(",").append(mDictExamples).append(",").append(mDictSize)
				.append(",").append(mDictVersion);
		return outStr.toString();
	}

	// 移除字串头尾的空格
	public void trimFields() {
		if (mDictId != null) {
			mDictId = mDictId.trim();
		}
		if (mDictUpdateTime != null) {
			mDictUpdateTime = mDictUpdateTime.trim();
		}
		if (mDictAuthor != null) {
			mDictAuthor = mDictAuthor.trim();
		}
		if (mDictName != null) {
			mDictName = mDictName.trim();
		}
		if (mDictCategory != null) {
			mDictCategory = mDictCategory.trim();
		}
		if (mDictDescription != null) {
			mDictDescription = mDictDescription.trim();
		}
		if (mDictExamples != null) {
			mDictExamples = mDictExamples.trim();
		}
		if (mKeys != null) {
			mKeys = mKeys.trim();
		}
	}
	
}
