package com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity;

/**
 * 26键模糊音表的一项：按键展开后的字串及其按键属性
 */
public class KeySequence {

	/**
	 * The keys the typed key expands to, e.g. "zh" for z.
	 */
	public String keySequence;

	/**
	 * One property per key, handed to the engine with the keys.
	 */
	public int[] keyProp;

	public KeySequence(String keySequence, int[] keyProp) {
		this.keySequence = keySequence;
		this.keyProp = keyProp;
	}
}
