package unnamed;

/**
 * The two states of the enlarge view: the initial state and the enlarged state.
 */
public enum HcrEnlargeMode {
	/** 初始化状态 */
	INIT,
	/** 放大状态 **/
	ENLARGE;
}
