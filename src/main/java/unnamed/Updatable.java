package unnamed;

/**
 * 更新
 */
public interface Updatable {
	/**
	 * 更新方法
	 */
	public void onViewFixed();
}
