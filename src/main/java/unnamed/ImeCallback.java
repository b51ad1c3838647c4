package unnamed;

/**
 * 内部接口定义，处理按键事件
 */
public interface ImeCallback {
	/**
	 * 处理字符串及开关参数
	 * 
	 * @param what
	 *            类型
	 * @param enable
	 *            是否启用
	 */
	boolean handleToggle(String what, boolean enable);

	/**
	 * 处理字符串及整型参数
	 * 
	 * @param what
	 *            类型
	 * @param enable
	 *            参数
	 */
	boolean handleText(String what, int enable);

	/**
	 * 处理多个分词事件回调
	 * 
	 * @param words
	 *            词
	 */
	boolean handleWords(String[] words);

	/**
	 * 处理按键及其布局参数
	 * 
	 * @param target
	 * @param select
	 */
	boolean handleKeyLayout(int target, LayoutParams select);

	/**
	 * 处理输入法mode/command类型
	 * 
	 * @param what
	 *            类型
	 * @param value
	 */
	boolean handleCommand(int what, int value);

	/**
	 * 处理key code类型
	 * 
	 * @param value
	 * @param param
	 */
	boolean handleKey(int value, int param);

	/**
	 * 处理key string类型
	 * 
	 * @param what
	 *            类型
	 * @param str
	 */
	boolean handleKeyString(int what, String str);

	/**
	 * Boolean queries keyed by an int mode or command code. Unlike the handle methods above, they
	 * carry no text or layout argument.
	 */
	boolean isModeActive(int mode);

	boolean isKeyPressed(int command);

	boolean isEnabledKey(int command);

	/**
	 * 返回输入法名称
	 */
	String getName();
}
