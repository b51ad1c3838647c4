/*
 * Wraps the native handwriting recognizer from LocalEngine. The constructor initializes it and
 * sets its parameters, and results come back as zero-separated runs of UTF-16 code units that
 * parseTokens turns into HcrResult items held in tokens. Two paths fill tokens: recognize does a
 * single full recognition from coordinate arrays, while the real-time path feeds points through
 * processPoints and then reads the native buffer with fetchResult. Most other methods are static
 * and act on the one native engine, so their effect is shared by all instances.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.hcr.session;

import com.iflytek.inputmethod.business.inputdecode.impl.engine.LocalEngine;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity.HcrResult;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrCallback;
import com.iflytek.util.log.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * 调用本地手写引擎的jni接口，封装了一些方法
 * */
public class HcrEngine
{


	/**
	 * A zero code ends one candidate in the result buffer.
	 */
	private final static int SHORT_CODE_TERMINATOR = 0; 
	private final static int MAX_RESULT_LENGTH = 127;
	/**
	 * Bit in the flags returned by nativeHcrUpdateRecogResult(4) that means new results are ready.
	 */
	private final static int HCR_QUERY_RESULT_FLAG_HCR_UPDATED = 0x200;
	/**
	 * Raw list of HcrResult items. The same list instance is cleared and refilled on every parse.
	 */
	private List tokens;
	/**
	 * Cached so that setGestureEnable can skip the native call when the value does not change.
	 */
	private boolean gestureEnabled; 
    /**
     * The result buffer holds 128 shorts, so index 127 is its last slot.
     */
    private final static int TOKEN_RESULT_LENGTH = MAX_RESULT_LENGTH + 1;
    private static final String TAG = HcrEngine.class.getSimpleName();

	/**
	 * Runs the setup steps in order and stops at the first step that returns non-zero, logging its
	 * code. The object is built even when a step fails, so such a failure shows only in the log.
	 */
	public HcrEngine(HcrCallback cb)
	{
		tokens = new ArrayList();
        gestureEnabled = cb.isGestureEnable();
		// 初始化 hwr 引擎
		int ret = LocalEngine.nativeHcrInit(null, 0, 0, (short) 0);
		if (ret != 0)
		{
			Logging.d(TAG, "hcr init hwr: " + ret);
			return;
		}

		// 初始化 lms
		ret = LocalEngine.nativeHcrInit(null, 0, 0, (short) 1);
		if (ret != 0)
		{
			Logging.d(TAG, "hcr init lms: " + ret);
			return;
		}

		// 最大候选个数设置为20个
		ret = LocalEngine.nativeHcrSetParam(4, 20);
		if (ret != 0)
		{
			Logging.d(TAG, "hcr set max candidates: " + ret);
			return;
		}

		// 设置识别模式
		ret = LocalEngine.nativeHcrSetParam(1, 1);
		if (ret != 0)
		{
			Logging.d(TAG, "hcr set recogmode: " + ret);
			return;
		}

		// 设置引擎的语言gdb，取值由手势开关决定
		ret = LocalEngine.nativeHcrSetParam(0,
                gestureEnabled ? -2147481317 : -2147481333);
		if (ret != 0)
		{
			Logging.d(TAG, "hcr set language gdb: " + ret);
			return;
		}
	}

	/**
	 * 设置手写区域的大小
	 * 
	 * @param left
	 *            屏幕左坐标
	 * @param top
	 *            屏幕上坐标
	 * @param right
	 *            屏幕右坐标
	 * @param bottom
	 *            屏幕下坐标
	 * */
	public static void setWritingArea(int left, int top, int right, int bottom)
	{
		int ret = LocalEngine.nativeHcrSetWritingArea(left, top, right, bottom);
		if (0 != ret)
		{
			Logging.e(TAG, "hcr set writing area not okay: " + ret);
		}
	}

	/* 将识别结果编码解析为结果列表 */
	private void parseTokens(short[] codes)
	{
		this.tokens.clear();
		String resultStr;
		resultStr = new String();
		int idx = 0;
		for (int i = 0; i < codes.length; ++i)
		{
			// 不是终止符且不是最后一位则跳过
			if (codes[i] != SHORT_CODE_TERMINATOR && i != TOKEN_RESULT_LENGTH-1)
				continue;
			for (int j = idx; j < i; ++j)
			{
				int code = codes[j];
				// 负值加0x10000，转为无符号值
				if (code < 0)
					code += 0x10000;
				// 转成char数组
				char[] resultChars = Character.toChars(code);
				resultStr += new String(resultChars);
			}
			idx = i + 1;
			// Consecutive zeros produce empty runs; these are dropped rather than added as empty
			// candidates.
			if (resultStr.length() == 0)
				continue;

			if (Logging.isDebugLogging())
			{
				Logging.d(TAG, "add token: " + resultStr);
			}
			HcrResult result = new HcrResult();
			result.setResult(resultStr);
			this.tokens.add(result);
			resultStr = new String();
		}
	}

	/**
	 * 注销本地手写引擎
	 * 
	 * @return: 真：成功，假：失败
	 * */
	public static boolean exitEngine()
	{
		boolean okay = true;
		int ret = LocalEngine.nativeHcrExit();
		if (ret != 0)
		{
			Logging.d(TAG, "hcr init hwr: " + ret);
			okay = false;
		}
		return okay;
	}

	/**
	 * 初始化实时识别 返回0：初始化成功，非0为失败
	 * */
	public static int initRealTimeRecog()
	{
		return LocalEngine.nativeHcrInitRealTimeRecog();
	}

	/**
	 * 退出实时识别模式 返回0：退出成功，非0为失败
	 * */
	public static int exitRealTimeRecog()
	{
		return LocalEngine.nativeHcrExitRealTimeRecog();
	}

	/**
	 * 获取识别笔画的边界信息
	 * 
	 * @return 笔画边界，失败时返回null
	 * */
	public static int[] getStrokeBound()
	{
		// The native call fills this 3-element buffer. A non-zero return gives null, so callers
		// must check for it.
		int[] bound = new int[3];
		int ret = LocalEngine.nativeHcrGetStrokeBound(bound);

		if (ret != 0)
			return null;

		return bound;
	}

	/**
	 * 设置手写模式，是单字，句子还是混合
	 * 
	 * @param recogMode
	 *            :手写模式
	 * @return 真：成功，假：失败
	 * */
	public static boolean setRecogMode(int recogMode)
	{
		boolean okay = true;
		int ret = LocalEngine.nativeHcrSetParam(2,
				recogMode);
		if (ret != 0)
		{
			Logging.d(TAG, "hcr set recogmode: " + ret);
			okay = false;
		}
		return okay;
	}
	
	/**
	 * 写字结束进行文字识别入口
	 * @param x
	 *            笔画集合所对应的横坐标
	 * @param y
	 *            笔画集合所对应的纵坐标
	 */
	public final void recognize(int[] x, int[] y)
	{
		// The return code of the native call is ignored. If nothing is written, the buffer stays
		// all zero and parseTokens leaves tokens empty.
		short[] codes = new short[TOKEN_RESULT_LENGTH];
		LocalEngine.nativeHcrRecognize(x, y, codes);
		parseTokens(codes);
	}

    /**
     * 提供单独笔画的坐标点处理入口
     * @param x 笔画对应的横坐标
     * @param y 笔画对应的纵坐标
     * @return int:错误码——0成功，非0失败
     */
    public static int processPoints(int[] x, int[] y) {
        // Points are only committed with update flag 2 when processing succeeds, so the returned
        // code is either the processing error or the result of the update.
        int ret = LocalEngine.nativeHcrProcessPoints(x, y);
        if (ret != 0) {
            Logging.e(TAG, "hcr realtime process points: " + ret);
        } else {
            ret = LocalEngine.nativeHcrUpdateRecogResult(2);
        }

        return ret;
    }
	/**
	 * 是否需要使用手势
	 * 
	 * @param enabled
	 *            真假
	 * */
	public final boolean setGestureEnable(boolean enabled)
	{
		boolean okay = true;

		// When the value is unchanged, it returns true without calling the engine.
		if (this.gestureEnabled == enabled)
			return okay;
		this.gestureEnabled = enabled;

		int ret = LocalEngine.nativeHcrSetParam(0,
                gestureEnabled ? -2147481317 : -2147481333);

		if (ret != 0)
		{
			okay = false;
		}

		return okay;
	}

    /**
     * 识别结果更新，获取缓冲区里面的识别结果
     */
	public final void fetchResult()
	{
		// Flag 4 asks the engine for the buffered real-time result. Without the updated bit,
		// tokens is emptied so that callers see no result rather than the previous one.
		int flag = LocalEngine.nativeHcrUpdateRecogResult(4);
		// 如果得不到有效识别结果
		if ((flag & HCR_QUERY_RESULT_FLAG_HCR_UPDATED) == 0)
		{
			tokens.clear();
		}
		else
		{
			short[] codes = new short[TOKEN_RESULT_LENGTH];
			LocalEngine.nativeHcrGetRecogResult(codes);
			parseTokens(codes);
            // After a successful read, the engine leaves real-time mode.
            LocalEngine.nativeHcrExitRealTimeRecog();
		}
	}

    /**
     * 获取tokens，该tokens在HcrEngine实例化时创建为一个空的
     *             在recognize执行完成时，被赋以识别结果
     * @return 如果没有识别结果，那么token的长度为0
     */
	public final List getTokens()
	{
		// Returns the live list, not a copy, so a caller that keeps it will see it cleared by the
		// next recognize or fetchResult.
		return tokens;
	}
	
}
