package com.iflytek.mmp.core.componentsManager;

import android.content.Context;

/**
 * 可由页面JS调用的组件：prompt("iflytek:[service,action]", args) 经 ComponentsManager 调到 exec。
 */
public interface Components
{
	/** 组件加载后初始化，owner 为加载它的 ComponentsManager */
	public void init(Context context, Object owner);

	/** 执行 action，args 为页面传来的 JSON 数组字符串 */
	public ComponentsResult exec(String action, String args);

	/** 浏览器销毁时调用 */
	public void onDestroy();
}
