package com.iflytek.contact.interfaces;

/**
 * 联系人查询结果监听。
 */
public interface ContactListener {

	/**
	 * 联系人姓名查询结束，在查询线程上回调。
	 */
	public void onContactQueryFinish(String[] names, boolean querySucc);
}
