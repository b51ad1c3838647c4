/*
 * Wraps the MSC QHCR native calls for cloud handwriting recognition in one object; its monitor
 * guards the shared state inited, sessionId and needStart. The calls run in this order:
 * startSession initializes the engine once with QHCRInit and opens a session, addPoints streams
 * encoded points, getResults fetches and parses candidates, and endSession closes the session.
 * release shuts the engine down, so the next startSession initializes it again. addPoints,
 * getResults and endSession return false or null until both the engine and a session exist. The
 * first addPoints after a session starts carries the full recognition settings; later calls only
 * append points.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.hcr.session;

import android.graphics.Rect;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity.HcrConstants;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity.HcrResult;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity.SourceType;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrCallback;
import com.iflytek.msc.MSC;
import com.iflytek.msc.MSCSessionInfo;
import com.iflytek.util.log.Logging;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * HCR 云端识别会话，封装MSC的QHCR接口：初始化引擎、开始/结束session、写入点数据、取识别结果。
 */
public class HcrSession {
	/**
	 * tag
	 */
	private static final String tag = HcrSession.class.getSimpleName();
	
	/**
	 * 该类是否进行了初始化
	 */
	private boolean inited = false;
	
	/**
	 * 下次写入点数据时是否需要发送起始参数
	 */
	private boolean needStart = false;
	
	/**
	 * 识别设置参数
	 */

	//句子叠加模式
	private int sentOverlap = HcrConstants.HCR_RECOGNITION_SENT_OVLP;
	
	//识别区域(left, top, right, bottom)
	private Rect region;
	
	//手势开关
	private boolean gestureEnable;
	//候选词数量
	private int candidateCount;
	//梳子模式
	private int recogMode;
	
	/**
	 * 引擎地址
	 */
	private String serverUrl;
	
	/**
	 * 超时时间
	 */
	private int timeoutMs;

	
	/**
	 * session id
	 */
	private char[] sessionId;
	
	/**
	 * 应用信息
	 */
	private AppConfig appConfig;

	/**
	 * 识别选项
	 */
	private int recogFlags;
	
	/**
	 * The gesture setting is copied from the callback once here, while the AppConfig reference is
	 * kept and read again at each init and session start.
	 */
	public HcrSession(HcrCallback callback){
		this.region = new Rect();

		candidateCount = 10;
		recogMode = HcrConstants.HCR_RECOGNITION_PROGRESSIVE;
		
		gestureEnable = callback.isGestureEnable();
		this.appConfig = callback.getAppConfig();
		// Base recognition options, sent as rl in the first write of each session; addPoints ORs
		// in 0x10 when gestures are enabled.
		recogFlags = 0x8000090B;
		serverUrl = "http://hcr.example:1028/index.htm";
		timeoutMs = 5000;
	}
	
	/**
	 * 销毁引擎
	 */
	public final synchronized void release() {
		// Clearing inited and sessionId makes addPoints, getResults and endSession refuse to work
		// until startSession initializes the engine again.
		MSC.QHCRFini();
		inited = false;
		sessionId = null;
	}
	
	/**
	 * 设置句子叠加模式
	 * @param value
	 */
	public final void setSentOverlap(int value) {
		this.sentOverlap = value;
	}
	
	/**
     * 设置识别区域
     * 
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
	public final void setRegion(int left, int top, int right, int bottom) {
		// The region is sent as hal, hat, har and hab only in a session's first write, so a change
		// takes effect from the next session.
		region.set(left, top, right, bottom);
	}
	
	/**
	 * 设置手势识别开关
	 * 
	 * @param value
	 */
	public final void setGestureEnable(boolean value) {
		// Read only when building the first write of a session, like the region.
		gestureEnable = value;
	}
	
	/**
	 * 添加点阵 返回true 表示正确 返回false表示出错
	 * 
	 * @param xs
	 * @param ys
	 */
	public final boolean addPoints(int[] xs, int[] ys) {
		synchronized (this) {
			// 引擎未初始化或session未启动时不处理
			if(!inited || sessionId == null) {
				return false;
			}
			// Mismatched or empty arrays are rejected before anything is encoded or sent.
			if (xs.length != ys.length || xs.length == 0) {
				return false;
			}
			
			int count = xs.length;
			byte[] pointBuf = new byte[count * 5];
		
			for (int i = 0; i < count; i++) {
				byte[] tx = null;
				byte[] ty = null;
				int touch_status = 1;
				
				// A point of (-1, -1) marks a pen lift: it is sent with 0xFF in all four
				// coordinate bytes and pen state 0, instead of being clamped to 0.
				if(xs[i] == -1 && ys[i] == -1) {
					touch_status = 0;	// 抬笔
					tx = new byte[2];
					tx[0] = (byte)-1;
					tx[1] = (byte)-1;
					ty = new byte[2];
					ty[0] = (byte)-1;
					ty[1] = (byte)-1;
					
				} else {
					// Negative values are clamped to 0 and only the low 16 bits are kept: 300
					// (0x012C) gives tx[0]=0x01 and tx[1]=0x2C, and 70000 (0x11170) is sent as
					// 0x1170.
					short x = (short) Math.max(xs[i], 0);
					tx = new byte[2];
					tx[0] = (byte) ((x >> 8) & 0xFF);
					tx[1] = (byte)(x & 0xFF);

					short y = (short) Math.max(ys[i], 0);
					ty = new byte[2];
					ty[0] = (byte) ((y >> 8) & 0xFF);
					ty[1] = (byte)(y & 0xFF);
					
					touch_status = 1;	// 按住
				}
			
				
				// 每个点5字节：x低位、x高位、y低位、y高位、落笔状态
				pointBuf[i * 5] = tx[1];
				// The low byte goes first, so for x = 300 the buffer holds 0x2C and then 0x01.
				pointBuf[i * 5 + 1] = tx[0];
				pointBuf[i * 5 + 2] = ty[1];
				pointBuf[i * 5 + 3] = ty[0];
				pointBuf[i * 5 + 4] = (byte)touch_status;
			}
			
			String params = null;
			// Only the first write after startSession sends opt=sta with the flags, modes,
			// candidate count and region. Clearing needStart here turns every later write into a
			// plain opt=apd append; endSession also clears it.
			if (needStart) {
				needStart = false;
				
				//识别选项(通过gestureEnable变量表示是否识别手势)
				int rl = gestureEnable ? recogFlags | 0x10 : recogFlags;
				//句子叠加模式
				int rmn = sentOverlap;
				//梳子模式
				int rmd = recogMode;
				//梳子候选词个数
				int cmcn = candidateCount;
				
				int hal = region.left;
				int hat = region.top;
				int har = region.right;
				int hab = region.bottom;
				
				int pc = count;	// 传入参数的点数
				// pc repeats the point count, which equals pointBuf.length / 5, and the string
				// ends in a NUL character before being turned into bytes.
				params = String.format("cmd=dtw,opt=sta,rl=%d,rmn=%d,rmd=%d,cmcn=%d,hal=%d,hat=%d,har=%d,hab=%d,pc=%d\0", 
						rl, rmn, rmd, cmcn, hal, hat, har, hab, pc);
			} else {
				int pc = count;
				params = String.format("cmd=dtw,opt=apd,pc=%d\0", pc);
			}

			// A return of 0 means success; any other code is logged only under debug logging, and
			// the caller sees false.
			int ret = MSC.QHCRDataWrite(sessionId, params.getBytes(), pointBuf, pointBuf.length, 0);
			if(Logging.isDebugLogging()){
				Logging.i(tag, "add points result : " + ret);
			}

			return ret == 0;
		}
	}
	
	/**
	 * 启动HCR Session，必要时先初始化引擎，成功返回true
	 * 
	 * @return
	 */
	public final boolean startSession() {
		boolean ok = false;
		synchronized (this) {
			// 如果HWR engine 还未启动，则先启动
			if (!inited) {
				String param = this.serverUrl;
				int timeout = this.timeoutMs;
				
				if (!inited) {
					if(param != null) {
						// The init string joins device and application fields from appConfig with
						// the server address and timeout.
						String strParams = String.format("server_url=%s,timeout=%d\0", param, timeout);
		                
		                String strInitInfo = "m_type=" + appConfig.getUserAgent() + ",net_type=" 
		                + appConfig.getApnType().toString() + ",dvc=" + appConfig.getIMEI() 
		                + "|" + appConfig.getUid() + ",appid=" + appConfig.getAid() + "," + strParams;
		                int i = MSC.QHCRInit(strInitInfo.getBytes());
		                if(Logging.isDebugLogging()) {
		                	Logging.i(tag, "init initParams = " + strInitInfo + ", result : " + i);
		                }
		                // A nonzero QHCRInit result leaves inited false, so the session branch
		                // below is skipped, false is returned and the next call tries init again.
		                inited = i == 0;
		            }
				}
			}

			// HCR engine 已经启动，那么启动引擎的session
			if (inited) {
				String apn_type = appConfig.getApnType().toString();
				
				MSCSessionInfo session_info = new MSCSessionInfo();
				
				long startCostTime = System.currentTimeMillis();
				// sessionId is stored and needStart set whatever the error code; only the returned
				// ok tells whether the session opened.
				sessionId = MSC.QHCRSessionBegin(("net_type=" + apn_type + ",ssm=1,cmd=ssb,sub=hcr\0").getBytes(), session_info);
				if(Logging.isDebugLogging()) {
					Logging.d(tag, "session begin cost time : " + (System.currentTimeMillis() - startCostTime));
				}
				
				needStart = true;
				
				int errcode = session_info.getQhcrErrCode();
				if(Logging.isDebugLogging()) {
					Logging.i(tag, "session begin errcode : " + errcode);
				}
				if(errcode == 0) {
					ok = true;
				}
			} 
			else {
				if(Logging.isDebugLogging()) {
					Logging.e(tag, "mInited is false");
				}
			}
		}
		return ok;
	}
	
	/**
	 * 停止HCR 返回 是否成功
	 */
	public final boolean endSession() {
		boolean ok = false;

		synchronized (this) {
			if(Logging.isDebugLogging()) {
				Logging.i(tag, "session end id : " + (sessionId == null ? "null" : String.valueOf(sessionId)));
			}
			
			// Without an engine or an open session nothing is sent and false is returned.
			if(!inited || sessionId == null) {
				return false;
			}
			long startCostTime = System.currentTimeMillis();
			int ret = MSC.QHCRSessionEnd(sessionId, new String("normal end\0").getBytes());	// 结束指定的session
			if(Logging.isDebugLogging()) {
				Logging.d(tag, "session end cost time : " + (System.currentTimeMillis() - startCostTime));
			}
			
			// The id and needStart are cleared even when QHCRSessionEnd fails, so addPoints and
			// getResults return false or null until startSession runs again.
			sessionId = null;
			needStart = false;
			
			ok = ret == 0;
		}
		return ok;
	}
	
	/**
	 * 解析结果
	 * @param result
	 * @return
	 */
	private static List parseResults(byte[] result) {
		// Returns null for null input; otherwise returns a list, which may be empty.
		List resultList = null;
		if(result == null){
		}
		else{
			resultList = new ArrayList();
			String resultStr = "";
			try {
				String utf8Str = new String(result, "utf-8");
				// The reply is scanned line by line, not parsed as JSON. Lines holding "w": add a
				// word to the current candidate, and a line holding "ws": closes the candidate
				// built so far, if it is not empty.
				String[] refIntentList = utf8Str.split("\n");
				String temp = "";
				int i = 0;
				for(i = 0; i < refIntentList.length; i++){
					if(refIntentList[i].contains("\"ws\":")){
						if(resultStr != null && resultStr.length() > 0){
							HcrResult hcrResult = new HcrResult();
							hcrResult.setResult(resultStr);
							hcrResult.setSourceType(SourceType.CLOUD);
							resultList.add(hcrResult);

							resultStr = "";
						}
					}
					else if(refIntentList[i].contains("\"w\":")) {
						// Takes the text after the last "w":, drops tabs and spaces, then cuts the
						// leading quote and the last two characters. For example, "w": "a",
						// becomes "a", (length 4) and yields a, while values of 3 characters or
						// fewer are skipped.
						temp = refIntentList[i].substring(refIntentList[i].lastIndexOf("\"w\":") 
								+ "\"w\":".length()).replace("\t", "").replace(" ", "");
						if(temp.length() > 3) {
							resultStr += temp.substring(1, temp.length() - 2);
						}
					}
				}
				// Flushes the words collected after the last "ws": line, so trailing words still
				// produce a candidate.
				if(resultStr != null && resultStr.length() > 0){
					HcrResult hcrResult = new HcrResult();
					hcrResult.setResult(resultStr);
					hcrResult.setSourceType(SourceType.CLOUD);
					resultList.add(hcrResult);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return resultList;
	}
	
	/**
	 * 取结果 本方法不启动线程
	 * @return 特别说明：如果返回的列表为null或者为空则表示后台无结果，或者识别过程出错。
	 */
	public final List getResults() {
		synchronized (this) {
			if(!inited || sessionId == null) {
				return null;
			}
			MSCSessionInfo sessionInfo = new MSCSessionInfo();
			
			List ret = null; 
			String params="cmd=grs\0";
			// Sends cmd=grs for the open session; getResults does not end the session.
			ret = parseResults(MSC.QHCRGetResult(sessionId, params.getBytes(), sessionInfo));
			// An empty list is turned into null, so callers only need to check for null.
			if(ret == null || ret.size() == 0) {
				return null;
			} else {
				if(Logging.isDebugLogging()) {
					for(Iterator iter = ret.iterator(); iter.hasNext();) {
						HcrResult hcrResult = (HcrResult)iter.next();
						Logging.i(tag, "hcrResult[i] = " + hcrResult.getResult());
					}
				}			
				return ret;				
			}
		}
	}
}
