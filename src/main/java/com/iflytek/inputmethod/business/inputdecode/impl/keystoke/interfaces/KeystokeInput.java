/*
 * Declares the keystroke decoding contract that InputDecode.getKeystokeInput() hands out: feeding
 * keys and reading back candidates, switching input mode and fuzzy rules, and managing custom
 * phrases, user-created words and class dictionaries. Several lists are exposed as a count method
 * paired with an index-based getter: candidates as SmartResult, custom phrases as CustomPhrases,
 * user words as String or EngineWord, and combination keys as String. Class dictionaries instead
 * come back as single ClassDictInfo objects or as a raw Collection. Words and codes go in as char
 * arrays, while file names and dictionary paths are plain strings. Many load, save, add and delete
 * calls report their outcome as a boolean, while loadCustomPhrases and importUserWords return an
 * int.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces;

import com.iflytek.inputmethod.business.inputdecode.impl.engine.EngineWord;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.CustomPhrases;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.SmartResult;

import java.util.Collection;

/**
 * 按键输入
 * 
 */
public interface KeystokeInput {
	/**
	 * 释放智能引擎
	 */
	public void releaseSmartEngine();

	/**
	 * 处理按键，同时获取候选个数
	 */
	public int processInputKey(char curKey, String decodedKeys);

	/**
	 * 根据索引获取候选词
	 */
	public SmartResult getCandidateWordByIndex(int index);

	/**
	 * 获得候选词个数
	 */
	public int getCandidateWordsCount(boolean isCoded);

	/**
	 * 检查是否有更多检索到候选项
	 */
	public int getMoreCandidateWords();

	/**
	 * 改变模糊音设定
	 * 
	 * @param mask
	 *            模糊音掩码
	 */
	public void setFuzzyRules(int mask);

	/**
	 * 重置引擎状态
	 */
	public void resetKeyProcessing(int scroll);

	/**
	 * 处理单个按键
	 */
	public int processInputSingleKey(char index);

	/**
	 * 设置输入模式
	 */
	public boolean setInputMode(int inputMode);

	/**
	 * 获取组合字串
	 */
	public String getCombinationString(int count);

	/**
	 * 获取解码后的按键
	 */
	public char[] getDecodedKeys();

	/**
	 * 打开自定义短语
	 */
	public int loadCustomPhrases(String customFileName, int decodingMode,
			boolean show);

	/**
	 * 设置需要反馈的自定义短语位置
	 */
	public boolean setCustomPhrasesPos(int resultPos);

	/**
	 * 保存自定义短语内容到指定文件
	 */
	public boolean saveCustomPhrases(String customFileName, int decodingMode);

	/**
	 * 保存自定义短语内容
	 * 
	 */
	public boolean saveCustomPhrases();

	/**
	 * 获取自定义短语的个数
	 * 
	 * @return 个数
	 */
	public int getCustomPhraseCount();

	/**
	 * 获取自定义短语
	 * 
	 * @return 自定义短语
	 */
	public CustomPhrases getCustomPhrase(int index);

	/**
	 * 添加自定义短语
	 * 
	 * @return 是否添加成功
	 */
	public boolean addCustomPhrase(char[] inputWords, char[] outputPhrase,
			int resultPos);

	/**
	 * 删除自定义短语
	 * 
	 * @return 是否删除成功
	 */
	public boolean deleteCustomPhrase(char[] inputWords, char[] outputPhrase);

	/**
	 * 将用户自造词存入文件
	 */
	public boolean saveUserWordsToDictionary(String userWordFile);

	/**
	 * No-argument overload of saveUserWordsToDictionary(String): it takes no target file and
	 * returns void, so unlike the String version the caller gets no success flag back; which file
	 * it writes is left to the implementation.
	 */
	public void saveUserWordsToDictionary();

	/**
	 * 加载热词表
	 */
	public boolean loadHotDictionary();

	/**
	 * 加载用户词库
	 */
	public boolean loadUserDictionary();

	/**
	 * 保存自造词库到文件
	 */
	public boolean saveUserWords(String customFileName, int codingMode);

	/**
	 * 添加自造词
	 * 
	 * @return 词条是否添加成功
	 */
	public boolean addUserWordToEngine(char[] word, int freq);

	/**
	 * 添加自造词编码到引擎
	 */
	public boolean addUserCodeToEngine(char[] word, int lmFreq);

	/**
	 * 导入自造词
	 */
	public int importUserWords(String customFileName, int decodingMode);

	/**
	 * 获取自造词个数
	 */
	public int getUserWordsCount(int decodingMode);

	/**
	 * 获取自造词
	 */
	public String getUserWord(int index, int decodingMode);

	/**
	 * 获取自造词
	 */
	public EngineWord getUserWord(int index);

	/**
	 * 获取预测词的个数
	 */
	public int getPredictWordsCount(char[] codes, boolean isFuzzy);

	/**
	 * 删除自造词中对应词
	 * 
	 * @return 词条是否删除成功
	 */
	public boolean deleteUserWord(char[] word, boolean isFuzzy);

	/**
	 * 删除用户自造词
	 * 
	 * @return 处理结果
	 */
	public boolean deleteUserWords(int codingMode);

	/**
	 * 查询词条信息
	 */
	public int queryWordInfo(char[] word, boolean isFuzzy, boolean flag);

	/**
	 * 获得组合编码个数
	 */
	public int getCombinationKeysCount();

	/**
	 * 获得指定位置的组合编码
	 */
	public String getCombinationKeys(int index);

	/**
	 * 装入指定的类型词典，返回该词典的信息
	 */
	public ClassDictInfo loadClassDict(String dictPathString,
			boolean isAssertDict);

	/**
	 * 获取指定类型词典的信息
	 */
	public ClassDictInfo getClassDictInfo(String dictPathString,
			boolean isAssertDict);

	/**
	 * 卸载已装载的类型词典
	 */
	public boolean unloadClassDict(String dictPathString);

	/**
	 * 返回当前已装入的所有类型词典列表
	 */
	public Collection getLoadedClassDictList();

}
