/*
 * Mutable, serializable record of one download task: identity (id, url, title, type), destination
 * (file path, specified path, MIME type, ETag), progress (total and current bytes), state (status,
 * error code, retry count) and behavior flags (visibility, foreground, range, cover, delete-db).
 * DownloadBroadcast reads it to fill broadcast extras and DownloadManager returns it from database
 * queries. The copy constructor and plain getters and setters are all the logic there is; no value
 * is validated.
 */
package com.iflytek.download;

import java.io.Serializable;

public class DownloadInfo implements Serializable{

	/**
	 * A fixed UID keeps Java serialization matching across builds as long as the field layout
	 * stays compatible; change it only to reject older serialized data on purpose.
	 */
	public static final long serialVersionUID = 5648606533791307676L;
	
	/**
	 * Fields are protected, so subclasses and classes in this package can change them without
	 * going through the setters.
	 */
	protected long mId;

	protected String mFilePath;
	
	protected String mSpecifiedPath;
	
	protected String mTitle;
	
	protected String mETag;

	protected String mUrl;

	protected String mMimeType;
	
	/**
	 * Exposed as getTotleBytes and setTotleBytes; stays 0 until set.
	 */
	protected long mTotalBytes;

	protected long mCurrentBytes;
	
	protected int mType;

	/**
	 * Status code shared with the other classes: sendBroadcast maps 0, 1, 2, 3 and 5 to waiting,
	 * pending, running, finished and error, and checkDownloadDB reports 2 as 901 and both 4 and 5
	 * as 902.
	 */
	protected int mStatus;
	
	protected boolean mVisibility;
	
	protected boolean mForeground;
	
	protected int mErrorCode;
	
	protected boolean mRange;
	
	protected boolean mCover;
	
	protected boolean mDeleteDB;
	
	protected int mRetryCnt;
	
	/**
	 * Leaves numbers at 0, booleans false and strings null, so a fresh instance has status 0,
	 * which sendBroadcast treats as waiting.
	 */
	public DownloadInfo() {

	}
	
	/**
	 * Parameter order differs from field order (the error code comes before the byte counts, and
	 * eTag and retry count sit between the visibility and foreground flags), and many neighbours
	 * share a type, so swapped arguments still compile. Values are stored exactly as given.
	 */
	public DownloadInfo(long id, int type, String title, String url, String filePath, String specifiedPath,
			String mimeType, int status, int errorCode,long totalLenght, long currentLength, 
			boolean visibility, String eTag, int retryCnt,boolean foreground, 
			boolean range, boolean cover, boolean deleteDB) {
		this.mId = id;
		this.mType = type;
		this.mTitle = title;
		this.mUrl = url;
		this.mFilePath = filePath;
		this.mSpecifiedPath = specifiedPath;
		this.mMimeType = mimeType;
		this.mStatus = status;
		this.mTotalBytes = totalLenght;
		this.mCurrentBytes = currentLength;
		this.mVisibility = visibility;
		this.mErrorCode = errorCode;
		this.mETag = eTag;
		this.mRange = range;
		this.mCover = cover;
		this.mDeleteDB = deleteDB;
		this.mRetryCnt = retryCnt;
		this.mForeground = foreground;
	}

	/**
	 * Copies every one of the eighteen fields through the getters; string fields end up shared
	 * with the source, which works because Java strings are immutable. A null argument throws
	 * NullPointerException.
	 */
	public DownloadInfo(DownloadInfo info) {
		mId = info.getId();             
		mType = info.getType();
		mTitle = info.getTitle();
		mUrl = info.getUrl();
		mFilePath = info.getFilePath();
		mSpecifiedPath = info.getSpecifiedPath();
		mMimeType = info.getMimeType();                       
		mStatus = info.getStatus();               
		mTotalBytes = info.getTotleBytes();          
		mCurrentBytes = info.getCurrentBytes();             
		mVisibility = info.isVisibility();        
		mErrorCode = info.getErrorCode();        
		mETag = info.getETag();                
		mForeground = info.isForeground();           
		mCover = info.isCover();               
		mRange = info.isRange();               
		mDeleteDB = info.isDeleteDB();
		mRetryCnt = info.getRetryCnt();
	}
	
	public long getCurrentBytes() {
		return mCurrentBytes;
	}

	public String getETag() {
		return mETag;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public long getId() {
		return mId;
	}

	public String getMimeType() {
		return mMimeType;
	}
	
	public int getRetryCnt() {
		return mRetryCnt;
	}

	public String getSpecifiedPath() {
		return mSpecifiedPath;
	}

	public int getStatus() {
		return mStatus;
	}

	public String getTitle() {
		return mTitle;
	}

	public long getTotleBytes() {
		return mTotalBytes;
	}

	public int getType() {
		return mType;
	}

	public String getUrl() {
		return mUrl;
	}

	public boolean isCover() {
		return mCover;
	}

	public boolean isDeleteDB() {
		return mDeleteDB;
	}

	public boolean isForeground() {
		return mForeground;
	}

	public boolean isRange() {
		return mRange;
	}

	public boolean isVisibility() {
		return mVisibility;
	}

	public void setCover(boolean cover) {
		this.mCover = cover;
	}

	/**
	 * No check against the total, so current bytes may exceed it if the caller passes such a
	 * value.
	 */
	public void setCurrentBytes(long currentBytes) {
		this.mCurrentBytes = currentBytes;
	}

	public void setDeleteDB(boolean deleteDB) {
		this.mDeleteDB = deleteDB;
	}

	public void setETag(String eTag) {
		this.mETag = eTag;
	}

	public void setErrorCode(int errorCode) {
		this.mErrorCode = errorCode;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	public void setForeground(boolean foreground) {
		this.mForeground = foreground;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public void setMimeType(String mimeType) {
		this.mMimeType = mimeType;
	}

	public void setRange(boolean range) {
		this.mRange = range;
	}
	
	public void setRetryCnt(int retryCnt) {
		this.mRetryCnt = retryCnt;
	}

	public void setSpecifiedPath(String specifiedPath) {
		this.mSpecifiedPath = specifiedPath;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setTotleBytes(long totleBytes) {
		this.mTotalBytes = totleBytes;
	}

	public void setType(int type) {
		this.mType = type;
	}
	
	public void setUrl(String url) {
		this.mUrl = url;
	}

	public void setVisibility(boolean visibility) {
		this.mVisibility = visibility;
	}
	
}
