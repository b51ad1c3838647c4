/*
 * Plain holder whose public fields are set from outside and read directly. The list and the nested
 * VersionControl start non-null, so readers need no null check unless a field is reassigned.
 */
package com.iflytek.mmp.core.webappUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * manifest.html 通过 WebAppUpdate.setManifestInfo 传来的更新信息。
 */
public class WebAppUpdateManifestInfo
{
	/** 文件最后修改时间，如 "Thu, 1 Jan 1970 00:00:01 GMT" */
	public String lastFileModifiedTime;

	/** 更新频率 */
	public int updateFrequency;

	/** 需要更新的文件，相对于网络基础url */
	public List<String> fileList = new ArrayList<String>();

	public VersionControl versionControl = new VersionControl();

	/**
	 * Nested holder of three int fields, each 0 until set.
	 */
	public static class VersionControl
	{
		public int nativeClientVersionFrom;

		public int nativeClientVersionTo;

		public int updateType;
	}
}
