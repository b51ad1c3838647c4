/*
 * Adds a single action text as the fourth pipe-separated field after IFlyLog's three, written by
 * toString and read back by reverseString.
 */
package com.iflytek.business.operation.entity.log;

public class UserOperatorLog extends IFlyLog {

	// 操作内容
	private String action;

	public UserOperatorLog() {
		super();
	}

	public String getAction() {
		return action;
	}

	@Override
	public void reverseString(String field) {
		super.reverseString(field);
		action = mSplitStringPool[++mSplitIndex];
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return super.toString() + action + "|";
	}

}
