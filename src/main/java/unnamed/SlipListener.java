package unnamed;

/**
 * 滑动事件监听器
 */
public interface SlipListener {
	/**
	 * 执行滑动操作
	 * 
	 * @param vector
	 *            {@link Direction}
	 */
	public boolean onSlip(Direction vector);
}
