/*
 * Collects the integer codes used with the handwriting recognizer: return codes, parameter ids,
 * recognition options, sentence and language-model settings, language and region masks and
 * recognition modes, plus one lookup method. Values repeat across groups; for example 1 is
 * HCR_RECOGNITION_DEFAULT, HCR_RECOGNITION_CURSIVE and HCR_RECOGNITION_ERROR, so a number only has
 * meaning together with the parameter it is sent for. HCR_RECOGNITION_CONFIG_MASK (61440, 0xF000)
 * picks out the group of a setting id: 8195 & 61440 gives 8192, the sentence group, and 12291 &
 * 61440 gives 12288, the language-model group. The language-model names DEFAULT, FLAG and NOTE all
 * share 12288, so these three cannot be told apart by value. HCR_ERROR (-1) is a return code and
 * is distinct from the result flag HCR_RECOGNITION_ERROR (1).
 */
package com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity;

/** 
 * 存放手写识别用到的一些字段
 * 比如，返回码，识别类型，识别模式等等
 * 
 */

public class HcrConstants {
	//解析器返回码 
	/**
	 * 没有错误 
	 */
	public final static int HCR_OK = 0;
	/**
	 * 调用非法 
	 */
	public final static int HCR_INVCAL = -2;
	/**
	 * 参数非法 
	 */
	public final static int HCR_INVARG = -3;
	/**
	 * 识别结果错误
	 */
	public final static int HCR_RESERROR = -4;
    
	
	//参数 
	//参数设定 
	/**
	 * 识别语种
	 */
	public final static int HCR_PARAM_LANGUAGE = 0;
	/**
	 * 识别模式，控制实时识别和延时识别
	 */
	public final static int HCR_PARAM_RECOGMODE = 1;
	/**
	 * 识别方式
	 */
	public final static int HCR_PARAM_RECOGMANNER = 2;
	/**
	 * 语言模型
	 */
	public final static int HCR_PARAM_RECOGLM = 3;   
	/**
	 * 最大候选词
	 */
	public final static int HCR_PARAM_MAXCANDNUM = 4;   

	//识别模式
	/**
	 * 同步识别，即实时识别
	 */
	public final static int HCR_RECOGNITION_SYNC = 2;
	/**
	 * 异步识别
	 */
	public final static int HCR_RECOGNITION_ASYNC = 3;
	
	//识别结果顺序
	/**
	 * 顺序
	 */
	public final static int HCR_RECOGNITION_PROGRESSIVE = 1;
	/**
	 * 紊乱
	 */
	public final static int HCR_RECOGNITION_DISORDERED = 4;
	
	//识别结果可信度
	/**
	 * 保守
	 */
	public final static int HCR_RECOGNITION_CONSERVATIVE = 2;
	/**
	 * 默认
	 */
	public final static int HCR_RECOGNITION_DEFAULT = 1;
	/**
	 * 积极
	 */
	public final static int HCR_RECOGNITION_AGGRESSIVE = 4;
	
	//输入书写方式
	/**
	 * 草书
	 */
	public final static int HCR_RECOGNITION_CURSIVE = 1;
	/**
	 * 斜写
	 */
	public final static int HCR_RECOGNITION_SLANT = 2;
	/**
	 * 字写
	 */
	public final static int HCR_RECOGNITION_CHAR = 4096;
	
	//输入手写角度支持
	/**
	 * 倾斜
	 */
	public final static int HCR_RECOGNITION_ROTATION = 8;
	
	//配置控制掩码
	/**
	 * 掩码
	 */
	public final static int HCR_RECOGNITION_CONFIG_MASK = 61440; 
	
	//付属识别信息（句子漂移、句子结束）
	/**
	 * 更新
	 */
	public final static int HCR_RECOGNITION_UPDATED = 256;
	/**
	 * 结束
	 */
	public final static int HCR_RECOGNITION_FINISHED = 512;
	/**
	 * 错误
	 */
	public final static int HCR_RECOGNITION_ERROR = 1;
	
	//句子设置
	/**
	 * 句子标识
	 */
	public static final int HCR_RECOGNITION_SENT_FLAG = 8192;
	/**
	 * 行数
	 */
	public static final int HCR_RECOGNITION_SENT_LINE = 8193;
	/**
	 * 句子覆盖
	 */
	public static final int HCR_RECOGNITION_SENT_FS = 8194;
	/**
	 * 起始位置
	 */
	public static final int HCR_RECOGNITION_SENT_OVLP = 8195;
	
	//语言模型
	/**
	 * 默认
	 */
	public static final int HCR_RECOGNITION_LM_DEFAULT = 12288;
	/**
	 * 标志
	 */
	public static final int HCR_RECOGNITION_LM_FLAG = 12288;
	/**
	 * 名字
	 */
	public static final int HCR_RECOGNITION_LM_NAME = 12289;
	/**
	 * 电话
	 */
	public static final int HCR_RECOGNITION_LM_TEL = 12290;
	/**
	 * 时间
	 */
	public static final int HCR_RECOGNITION_LM_TIME = 12291;
	/**
	 * 地址
	 */
	public static final int HCR_RECOGNITION_LM_ADDR = 12292;
	/**
	 * 备注
	 */
	public static final int HCR_RECOGNITION_LM_NOTE = 12288;
	/**
	 * 计算
	 */
	public static final int HCR_RECOGNITION_LM_CALC = 12293;
	
	/**
	 * 默认语言参数值
	 */
	public static final int HCR_LANGUAGE_NONE                      =0;

    // letter types
    /**
	 * 小写
	 */
    public static final int HCR_LANGUAGE_ENGLISH_LOWERCASE         =1;
    /**
	 * 大写
	 */
    public static final int HCR_LANGUAGE_ENGLISH_UPPERCASE         =2;
    /**
	 * 大小写混写
	 */
    public static final int HCR_LANGUAGE_ENGLISH                   =(HCR_LANGUAGE_ENGLISH_LOWERCASE | HCR_LANGUAGE_ENGLISH_UPPERCASE);
    
    //other types(arabic numerals, symbols)
    /**
	 * 数字
	 */
    public static final int HCR_LANGUAGE_NUMERALS                  =8; 
    /**
	 * 语言符号，如 ','
	 */
    public static final int HCR_LANGUAGE_SYMBOLS                   =4;
    /**
	 * 手势
	 */
    public static final int HCR_LANGUAGE_GESTURES                  =16;
	
    //Region 
    /**
	 * 区域掩码
	 */
    public static final int HCR_LANGUAGE_REGION_MASK               =0xf0000000;
    /**
	 * 欧洲
	 */
    public static final int HCR_LANGUAGE_REGION_EUROPEAN           =0x10000000;
    /**
	 * 非洲
	 */
    public static final int HCR_LANGUAGE_REGION_AFRICAN            =0x20000000;
    /**
	 * 美洲
	 */
    public static final int HCR_LANGUAGE_REGION_AMERICAN           =0x40000000;
    
    /**
	 * 中亚
	 */
    public static final int HCR_LANGUAGE_REGION_CENTRALASIAN       =0x90000000;

    /**
	 * 东亚
	 */
    public static final int HCR_LANGUAGE_REGION_EASTASIAN          =0x80000000;
    /**
	 * 中东
	 */    
    public static final int HCR_LANGUAGE_REGION_MIDDLEEASTERN      =0x30000000;
    /**
	 * 其他
	 */
    public static final int HCR_LANGUAGE_REGION_OTHER              =0xb0000000;
    /**
	 * 印度
	 */
    public static final int HCR_LANGUAGE_REGION_INDIC              =0x50000000;
    /**
	 * 菲律宾
	 */
    public static final int HCR_LANGUAGE_REGION_PHILIPPINE         =0x60000000;
    /**
	 * 东南亚
	 */
    public static final int HCR_LANGUAGE_REGION_SOUTHEASTASIAN     =0x70000000;
	
    /**
	 * 古代亚洲
	 */
    // our special type
    public static final int HCR_LANGUAGE_REGION_ANCIENTASIAN       =0xa0000000;

    //Language
    //Asian      
    public static final int HCR_LANGUAGE_CHINESE_SYMBOLS           =0x80000800;  
    /**
	 * 日文片假名
	 */
    public static final int HCR_LANGUAGE_JAPANESE_KATAGANA         =0x80010000;  
    /**
	 * 日文平假名
	 */
    public static final int HCR_LANGUAGE_JAPANESE_HIRAGANA         =0x80008000;  
    /**
	 * 日文汉字
	 */
    public static final int HCR_LANGUAGE_JAPANESE_KANJI            =0x80020000;  
    /**
	 * 韩文
	 */
    public static final int HCR_LANGUAGE_HANGUL                    =0x80004000;  
    /**
	 * 繁体中文
	 */
    public static final int HCR_LANGUAGE_CHINESE_BIG5              =0x80000400;  
    /**
	 * GBK中文
	 */
    public static final int HCR_LANGUAGE_CHINESE_GBK               =0x80000100;  
    /**
	 * 中文
	 */
    public static final int HCR_LANGUAGE_CHINESE_GB                =0x80000200;  
    //Europen     
    public static final int HCR_LANGUAGE_GERMAN                    =0x10000100;  
    /**
     * European languages keep HCR_LANGUAGE_REGION_EUROPEAN in the top four bits and set one more
     * bit below them; for example 0x10000200 & HCR_LANGUAGE_REGION_MASK gives 0x10000000, the
     * European region, and the remaining 0x200 is the bit for French alone.
     */
    public static final int HCR_LANGUAGE_FRENCH                    =0x10000200;  
    /**
     * Each European language here has its own bit, so an OR of two of them keeps both: Italian |
     * Spanish is 0x10000C00, and both the language bits and the European region can still be read
     * back from it.
     */
    public static final int HCR_LANGUAGE_ITALY                     =0x10000400;  
    public static final int HCR_LANGUAGE_SPANISH                   =0x10000800;  
    public static final int HCR_LANGUAGE_PORTUGUESE                =0x10001000;  
    /**
     * The list is not in bit order: Dutch uses 0x4000 and Polish 0x2000, so the language is
     * identified by its bit, not by its position in the list.
     */
    public static final int HCR_LANGUAGE_DUTCH                     =0x10004000;  
    public static final int HCR_LANGUAGE_POLISH                    =0x10002000;  
    public static final int HCR_LANGUAGE_CZECH                     =0x10008000;  
    /**
     * Hungarian starts the bits above 0xFFFF; the Nordic, Turkish and Russian entries continue up
     * to bit 23, and Serbian, Greek and Macedonian use bits 24 to 26. All of them stay below the
     * four region bits 28 to 31.
     */
    public static final int HCR_LANGUAGE_HUNGARIAN                 =0x10010000;  
    public static final int HCR_LANGUAGE_TURKISH                   =0x10400000;  
    public static final int HCR_LANGUAGE_SWEDISH                   =0x10200000;  
    /**
     * The region field is a four-bit code, not a set of flags. HCR_LANGUAGE_REGION_CENTRALASIAN
     * (0x90000000) contains the HCR_LANGUAGE_REGION_EASTASIAN bit 0x80000000, and OTHER
     * (0xb0000000) contains ANCIENTASIAN (0xa0000000). For that reason, mask the value with
     * HCR_LANGUAGE_REGION_MASK and compare the result with ==, rather than testing a single bit.
     */
    public static final int HCR_LANGUAGE_NORWEGIAN                 =0x10100000;  
    /**
	 * 俄语
	 */
    public static final int HCR_LANGUAGE_RUSSIAN                   =0x10800000;  
    /**
	 * 塞尔维亚语
	 */
    public static final int HCR_LANGUAGE_SERBIAN                   =0x11000000;  
    /**
	 * 希腊语
	 */
    public static final int HCR_LANGUAGE_GREEK                     =0x12000000;  
    /**
	 * 芬兰语
	 */
    public static final int HCR_LANGUAGE_FINNISH                   =0x10040000;  
    /**
	 * 丹麦语
	 */
    public static final int HCR_LANGUAGE_DANISH                    =0x10020000;  
    /**
	 * 冰岛语
	 */
    public static final int HCR_LANGUAGE_ICELANDIC                 =0x10080000;  
    //European
    public static final int HCR_LANGUAGE_MACEDONIAN                =0x14000000;  
    //Middle Eastern
    /**
	 * 阿拉伯语
	 */
    public static final int HCR_LANGUAGE_ARABIC                    =0x30000100;  
    /**
	 * 希伯来语
	 */
    public static final int HCR_LANGUAGE_HEBREW                    =0x30000200;  
    //Southeast Asian
    /**
	 * 泰国语
	 */
    public static final int HCR_LANGUAGE_THAI                      =0x70000100;  
    /**
	 * 越南语
	 */
    public static final int HCR_LANGUAGE_VIETNAMESE                =0x70000200;  
    
	/**
	 * 返回码：出错
	 */
	public static final int HCR_ERROR = -1;

	
	/**
	 * 云端返回的点位
	 */
	public static final int CLOUD_POS = 1;
	
	/**
	 * 到达最大点数
	 */
	public static final int ARRIVE_MAX_POINTS = 4096;
	
	/**
	 * 本地未录入结果
	 */
	public static final int ERROR_LOCAL_NO_RESULT = 0x1;

	
	public final static String CLOUD_FLAG = "";
	
	/***
	 * 使用本地识别
	 */
	public static final int HCR_MODE_LOCAL = 1;
	
	/**
	 * 使用云端识别
	 */
	public static final int HCR_MODE_MSP = 2;
	
	/**
	 * 混合识别
	 */
	public static final int HCR_MODE_MULTI = 3;
	
	/**
	 * 识别模式未知
	 */
	public static final int HCR_MODE_UNKNOWN = 0;
	
	/**
	 * 手势识别字集
	 */
	private static final int[] GESTURE_CODES = new int[] {
		8, 9, 13, 32, 30
	};
	
	
	/**
	 * 判断是否为手势字符
	 * 
	 * @param code
	 * @return
	 */
	public static final boolean isGestureCode(int code) {
		// Scans the five entries of GESTURE_CODES in order: code 13 matches and returns true,
		// while 10 matches none and returns false.
		boolean ok = false;
		for (int gc : GESTURE_CODES) {
			if (code == gc) {
				ok = true;
				// A single match settles the answer, so the scan stops there instead of checking
				// the remaining entries.
				break;
			}
		}
		// Any code outside the table, including negative values and 0, falls through to false.
		return ok;
	}
	
}
