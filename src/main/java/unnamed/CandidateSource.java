package unnamed;

/**
 * 候选词数据源接口
 */
public interface CandidateSource {
	
	/**
	 * 设置模板信息
	 * 
	 * @param index
	 *            模板索引
	 * @param template
	 *            内容模板信息
	 */
	void setTemplate(int index, Template template);

	/**
	 * 是否支持对应类型候选词
	 * 
	 * @param candidateType
	 *            候选词类型
	 */
	boolean supports(MenuType candidateType);

	/**
	 * 获取模板信息
	 * 
	 * @param index
	 *            模板索引
	 */
	Template getTemplate(int index);

	/**
	 * 判断是否有对应模板信息
	 * 
	 * @param index
	 *            模板索引
	 */
	boolean hasTemplate(int index);

	/**
	 * 获取候选词数量
	 */
	int getCount();

	/**
	 * 获取候选词列数
	 */
	int getColumnCount();

	/**
	 * 获取候选词类别
	 */
	MenuType getMenuType();

}
