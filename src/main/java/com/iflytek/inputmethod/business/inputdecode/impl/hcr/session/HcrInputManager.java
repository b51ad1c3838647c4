/*
 * Turns touch events into strokes and routes them to two recognizers chosen by a mode bit mask:
 * the local HcrEngine, served by StrokeThread2, and an LMS HcrSession, served by StrokeThread.
 * addHcrMotionEvent builds each stroke and queues it for every active engine, and setHcrTimeout
 * marks both sides as timed out so that their threads produce results. Each side then hands its
 * result to deliverResult, which forwards it to the listener or, when both engines run with
 * network composition on, holds the first result and merges it with the second. Each side's state
 * field has its own lock; mode, the current stroke and the result counter change under the
 * manager's monitor.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.hcr.session;

import android.view.MotionEvent;

import com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity.Coordinate;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity.HcrResult;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrCallback;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrInput;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrInputListener;
import com.iflytek.util.log.Logging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Implementation of the {@link HcrInput} interface.
 */
public class HcrInputManager implements HcrInput
{
	
	/**
	 * Handwriting engine mode flags.
	 */
	private static final int HCR_ENGINE_MODE_LOCAL = 0x0001;
	private static final int HCR_ENGINE_MODE_MSP = 0x0002;
	/**
	 * BOTH is 0x3. addHcrMotionEvent and startHcrWork test single bits with &, while deliverResult
	 * compares mode with == against each of the three values.
	 */
	private static final int HCR_ENGINE_MODE_BOTH = HCR_ENGINE_MODE_LOCAL
			| HCR_ENGINE_MODE_MSP;

	
	// Handwriting recognition state constants.
	private static final int LOCAL_STATE_START = 0x0001;
	private static final int LOCAL_STATE_RESULT_PREPARED = 0x1000;
	private static final int LOCAL_STATE_TIMEOUT = 0x100;
	static final int MSP_STATE_START = 0x0001;
	/**
	 * Set by StrokeThread once it has opened a session for the current round.
	 */
	static final int MSP_STATE_ADD = 0x0010;
	static final int MSP_STATE_RESULT_RECEIVED = 0x1000;
	static final int MSP_STATE_TIMEOUT = 0x100;
	/**
	 * Package-private so that StrokeThread can write it directly, always inside countLock.
	 */
	int mspState;// guarded by countLock
	int localState;// guarded by stateLock
	/** Receives results and errors. */
	private HcrInputListener listener;
	/** 用来传递触屏事件 */
	LinkedBlockingQueue<Coordinate> localStrokes, mspStrokes;
	Object stateLock = new Object();
	Object countLock = new Object();

	/**
	 * The stroke being drawn, from ACTION_DOWN on. After ACTION_UP it still points at the queued
	 * object, so resetLocal and resetMsp clear the points of that same object.
	 */
	private Coordinate currentStroke;

	private StrokeThread mspThread;
	private StrokeThread2 localThread;
	/** Registered MSP stroke threads that are still running */	
	private LinkedBlockingQueue threadQueue;
	/**
	 * The single instance; releaseHcrEngine sets it back to null, so the next getInstance call
	 * builds new engines.
	 */
	private static HcrInputManager instance = null;

	/**
	 * Holds a copy of the first result of a round made in BOTH mode, so that the second result can
	 * be merged with it.
	 */
	private List pendingResults;// first result, kept until the second one arrives
	/**
	 * Counts the results accepted in the current round (1 or 2). Only resetMsp sets it back to
	 * zero.
	 */
	private int resultCount;// number of results received
 
	/** To judge whether use net compose flag */
	private boolean netComposeFlag;
	/** 用来获取一些当前设置相关的状态 */
    private HcrCallback callback;
	/**
	 * 为真时本地笔画交给本地线程处理，否则在超时时直接识别
	 */
	private boolean idle = true;
    /** LMS 手写会话 */
    HcrSession lmsEngine;
    /** 本地手写引擎 */
    HcrEngine hwrEngine;
    /**
     * Refer to {@link HcrInputManager#HCR_ENGINE_MODE_LOCAL}
     * {@link HcrInputManager#HCR_ENGINE_MODE_MSP}
     */
    private int mode;


	/**
	 * 单例模式
	 */
	private HcrInputManager(HcrCallback cb) {
        // Both engines are created here, so the native recognizer is initialized by the first
        // getInstance call. Mode stays 0 until startHcrWork runs, and with mode 0
        // addHcrMotionEvent queues no strokes.
        callback = cb;
        netComposeFlag = cb.getNetHcrComposeFlag();
		hwrEngine = new HcrEngine(cb);
	    lmsEngine = new HcrSession(cb);
	    localStrokes = new LinkedBlockingQueue();
	    mspStrokes = new LinkedBlockingQueue();
	    threadQueue = new LinkedBlockingQueue();
	    mode = 0;
        synchronized(stateLock) {
            localState = LOCAL_STATE_START;
        }
        synchronized (countLock) {
            mspState = MSP_STATE_START;
        }
	}

	/**
	 * The callback is used only when the instance is first built; later calls ignore their
	 * argument.
	 */
	public static HcrInputManager getInstance(HcrCallback cb)
	{
		if (instance == null)
		{
			instance = new HcrInputManager(cb);
		}
		return instance;
	}

	/**
	 * Delivers a result to the listener and resets the finished engines.
	 */
	// deliverResult方法中的 if-else 可简化
	final void deliverResult(List result, boolean deliverForLocal)
	{
		// Called by both stroke threads; the monitor makes each delivery and its state changes run
		// one at a time.
		synchronized (this)
		{
			if (Logging.isDebugLogging())
				Logging.i(TAG, "hasResult __1__ local = " + deliverForLocal);
			// If engine is offline
			if (mode == HCR_ENGINE_MODE_LOCAL && deliverForLocal)
			{
				if (listener != null)
					listener.onResult(result, true);
				resetLocal();
				
			}
			else if (mode == HCR_ENGINE_MODE_MSP && !deliverForLocal)
			{
				if (listener != null)
					listener.onResult(result, true);
				resetMsp();
				
			}
			else if (mode == HCR_ENGINE_MODE_BOTH)
			{
				// 支持网络汉字合成
				if (netComposeFlag)
				{
					// both 模式下，只处理状态为已出结果的一方
					if ((deliverForLocal && getLocalState() == LOCAL_STATE_RESULT_PREPARED)
							|| (!deliverForLocal && 
							(getMspState() == MSP_STATE_RESULT_RECEIVED || getMspState() ==MSP_STATE_TIMEOUT)))
					{
						resultCount++;
						if (Logging.isDebugLogging())
							Logging.i(TAG, "hasResult __3__ mResultCntNo = "
									+ resultCount + ", local = "
									+ deliverForLocal);

						// First result of the round: its side goes back to START so it can take
						// new strokes while the other result is awaited.
						if (resultCount == 1)
						{
							if (deliverForLocal)
								synchronized(stateLock){
									localState = LOCAL_STATE_START;
								}
							else
								synchronized(countLock){
									mspState = MSP_STATE_START;
								}
							// 没有结果
							if (result == null || result.size() == 0)
							{
								this.pendingResults = null;
								if (deliverForLocal)
								{
									// 停止 mspThread的工作
									mode = HCR_ENGINE_MODE_LOCAL;
									if (mspThread != null)
									{
										mspThread.stopStroke();
										mspThread = null;
									}
									resetMsp();
									if (listener != null)
										listener.onError(1);
									
								}

							}
							else// 有结果的话，则进行填充结果，等待另一个结果到的时候再进行合并
							{
								// The copy is taken before the empty entry is inserted below, so
								// pendingResults keeps the local list as it was.
								int i, size;
								size = result.size();
								pendingResults = new ArrayList(size);
								for (i = 0; i < size; i++)
								{
									pendingResults.add(result.get(i));
								}

								// 填充一个空串，否则，在处理手写结果时如果一边过来了结果而另一边还没有，结果第一项胡乱选词，而不是自动上屏空串。
								if (deliverForLocal)
								{
									HcrResult empty = new HcrResult();
									empty.setResult("");
									result.add(1, empty);
									if (listener != null)
										listener.onResult(result, true);
								}
							}
							
						}
						else if (resultCount == 2)// 第二个结果返回后的处理
						{
							// 重置所有状态
							resetLocal();
							resetMsp();
							// 如果是SMARTAIWRITE的结果
							if (deliverForLocal)
							{
								// 如果本地没有结果，则使用先到的结果
								if (result == null || result.size() == 0)
								{
									result = pendingResults;
								}
								// 如果SMARTAIWRITE有结果
								else
								{
									if (pendingResults != null && pendingResults.size() > 0)
									{
										// 先到结果的首选不在前两位时才合并
										String mspFirstWord = ((HcrResult) pendingResults.get(0))
												.getResult();
										// 合并原则：将MSP的结果放在第二条
										List<String> localWords = new ArrayList<String>(result.size());
										for (HcrResult item : (List<HcrResult>) result)
										{
											localWords.add(item.getResult());
										}
										
										if (localWords.contains(mspFirstWord))
										{
											int position = localWords.indexOf(mspFirstWord);
											// 如果结果存在，但在第二位之后，则移到第二位
											if (position > 1)
											{
												result.remove(position);
												result.add(1,
														pendingResults.get(0));
											}
										}
										else
										{
											// 如果不存在，直接插到第二位
											result.add(1,
													pendingResults.get(0));
										}
									}
								}
							
							}
							// 如果是MSP的结果
							else
							{
								if (result == null || result.size() == 0)
								{
									result = pendingResults;
								}
								else
								{
									if (pendingResults != null)
									{
										String mspFirstWord = ((HcrResult) result.get(0))
												.getResult();
										// 合并原则：将MSP的结果放在第二条
										List localWords = new ArrayList(result.size());
										for (Iterator iter = pendingResults.iterator(); iter
												.hasNext();)
										{
											localWords.add(((HcrResult) iter.next())
													.getResult());
										}
										if (localWords.contains(mspFirstWord))
										{
											int position = localWords
													.indexOf(mspFirstWord);
											// 如果结果存在，但在第二位之后，则移到第二位
											if (position > 1)
											{
												pendingResults.remove(position);
												pendingResults.add(1, result
														.get(0));
											}
										}
										else
										{
											// 如果不存在，直接插到第二位
											pendingResults.add(1, result.get(0));
										}
										result = pendingResults;
									}
								}

							}

							
							// 仍然没有结果则报错
							if (result == null)
							{
								if (listener != null)
									listener.onError(1);
							}
							// 如果结果不空，则将结果传上去
							else if (listener != null)
							{
								// The second argument is true only when the delivering side is
								// local, even though the list may hold merged results from both
								// sides.
								if (deliverForLocal)
									listener.onResult(result, true);
								else
									
									listener.onResult(result, false);
							}

						}
					}
					else
					{
						Logging.i(TAG, "hasResult __4__ not deal");						
					}
				}
				else
				{
					// 只处理状态为已出结果的一方
					if ((deliverForLocal && getLocalState() == LOCAL_STATE_RESULT_PREPARED)
							|| (!deliverForLocal && getMspState() == MSP_STATE_RESULT_RECEIVED))
					{
						resultCount++;
						if (Logging.isDebugLogging())
							Logging.i(TAG, "hasResult __3__ mResultCntNo = "
									+ resultCount + ", local = "
									+ deliverForLocal);

						if (resultCount == 1)
						{
							if (deliverForLocal)
								synchronized(stateLock){
									localState = LOCAL_STATE_START;
								}
							else
								synchronized(countLock){
									mspState = MSP_STATE_START;
								}
						}
						else if (resultCount == 2)// 第二个结果返回后的处理
						{
							// 重置所有状态
							resetLocal();
							resetMsp();

						}

						if (result != null && result.size() != 0 && deliverForLocal)
						{
							if (listener != null)
								listener.onResult(result, true);
						}
					}
					else
					{
						Logging.i(TAG, "hasResult __4__ not deal");
					}
				}
			}
		}
	}

	final int getLocalState()
	{
		synchronized (stateLock)
		{
			return localState;
		}
	}

	/**
	 * Sets the local state; StrokeThread2 moves it on as it handles strokes and results.
	 */
	final void updateState(int state)
	{
		synchronized (stateLock)
		{
			localState = state;
		}
	}

	final int getMspState()
	{
		synchronized (countLock)
		{
			return mspState;
		}

	}

	/**
	* Reset local handwriting recognition stuffs.
	*/
	private void resetLocal()
	{
		// Drains the local queue and resets the state. resultCount and pendingResults are left as
		// they are.
		while (!localStrokes.isEmpty())
			localStrokes.remove();
		synchronized (stateLock)
		{
			localState = LOCAL_STATE_START;
		}
		if (currentStroke != null)
		{
			currentStroke.clearPoints();
			currentStroke = null;
		}		
	}

	private void resetMsp()
	{
		while (!mspStrokes.isEmpty())
			mspStrokes.remove();
		synchronized (countLock)
		{
			mspState = MSP_STATE_START;
		}
		// Sets resultCount to zero, so any reset of the MSP side also restarts the two-result
		// merge cycle.
		resultCount = 0;
		
		if (currentStroke != null)
		{
			currentStroke.clearPoints();
			currentStroke = null;
		}
	}
	
	/**
	 * StrokeThread calls this when its run ends; it removes every entry, not only the caller's.
	 */
	public final void clearThreadQueue()
	{
		while (!threadQueue.isEmpty())
			threadQueue.remove();
	}
	
	public final void registerThread(StrokeThread thread)
	{
		threadQueue.add(thread);
	}

	@Override
	public void addHcrMotionEvent(MotionEvent event)
	{
		synchronized (this)
		{
			int eventX = (int) event.getX();
			int eventY = (int) event.getY();
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// 第一次按下时，保存起点，以便在MOVE中使用
					currentStroke = new Coordinate();
					currentStroke.addPoint(eventX, eventY);
					break;
				case MotionEvent.ACTION_UP:
					if (currentStroke != null)
					{
						currentStroke.addPoint(eventX, eventY);
						currentStroke.addPoint(-1, -1);
						// The same stroke object is queued for each engine whose bit is set in
						// mode.
						if ((mode & HcrInputManager.HCR_ENGINE_MODE_LOCAL) != 0)
							localStrokes.add(currentStroke);
						if ((mode & HcrInputManager.HCR_ENGINE_MODE_MSP) != 0)
							mspStrokes.add(currentStroke);
					}
					break;
				default:
					if (currentStroke != null)
						currentStroke.addPoint(eventX, eventY);
					break;
			}
		}
	}

	@Override
	public void releaseHcrEngine()
	{
		if (hwrEngine != null)
		{
			HcrEngine.exitEngine();
			hwrEngine = null;
		}
		if (lmsEngine != null)
		{
			lmsEngine.release();
			lmsEngine = null;
		}
		if (instance != null)
		{
			instance = null;
		}

	}


	@Override
	public void setGestureEnable(boolean enable)
	{
		if (hwrEngine != null)
            hwrEngine.setGestureEnable(enable);
		if (lmsEngine != null)
            lmsEngine.setGestureEnable(enable);
		
	}

	/**
	 * The same manner value is passed to both engines.
	 */
	@Override
	public void setHcrRecogManner(int recogManner)
	{
		Logging.d(TAG, "recogManner = " + recogManner);
		if (hwrEngine != null)
            HcrEngine.setRecogMode(recogManner);
		if (lmsEngine != null)
            lmsEngine.setSentOverlap(recogManner);
		
	}

	/**
	 * Sets both states to timeout. StrokeThread polls for the MSP timeout state and then fetches
	 * its results, and the listener is told that recognition is starting before that.
	 */
	@Override
	public void setHcrTimeout()
	{
		synchronized (this)
		{
			synchronized(stateLock){
				localState = LOCAL_STATE_TIMEOUT;
			};
			synchronized(countLock){
				mspState = MSP_STATE_TIMEOUT;
			};
			if (listener != null)
				listener.onHcrBegin();
			if (!idle)
				{
					Coordinate localStroke = (Coordinate) localStrokes.poll();
					Coordinate mergedStrokes = new Coordinate();
					while (localStroke != null)
					{
						mergedStrokes.addPoint(localStroke.getXList(), localStroke.getYList());
						localStroke = (Coordinate) localStrokes.poll();
					}

					synchronized (stateLock)
					{
						localState = LOCAL_STATE_RESULT_PREPARED;
					}
					
					
					hwrEngine.recognize(mergedStrokes.getXArray(), mergedStrokes.getYArray());
					List tokens = hwrEngine.getTokens();
					if (listener != null)// 定时器触发产生结果时需空值判断
						listener.onResult(tokens, true);					
					
					synchronized(stateLock){
						localState = LOCAL_STATE_START;
					};
				}
			}
		
	}

	@Override
	public void setHcrWorkListener(HcrInputListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void setWritingArea(int left, int top, int right, int bottom)
	{
		if (hwrEngine != null)
			hwrEngine.setWritingArea(left, top, right, bottom);
		if (lmsEngine != null)
			lmsEngine.setRegion(left, top, right, bottom);

	}

	@Override
	public void startHcrWork()
	{
		synchronized (this) {
            // Always stops the old threads and resets both sides first, then reads the engine mode
            // again from the callback.
            stopHcrWork();
            mode = callback.getHcrEngineMode();
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "startHcrWork| mHcrEngineMode change To " + mode);
            }
            if ((mode & HCR_ENGINE_MODE_LOCAL) != 0) {
                if (idle && (localThread == null)) {
                    localThread = new StrokeThread2(this);
                    localThread.setName(StrokeThread2.class.getSimpleName());
                    localThread.startHandling();
                }
            } else {
                if (localThread != null) {
                    localThread.stopHandling();
                    localThread = null;
                }
            }
            if ((mode & HCR_ENGINE_MODE_MSP) != 0) {
                // A StrokeThread that is still registered or alive means a previous round is still
                // finishing. In that case MSP is skipped for this round and mode falls back to
                // local only.
                if (threadQueue.size() > 0 || (mspThread != null && mspThread.isAlive())) {
                    Logging.d(HcrInputManager.TAG, "getActiveMspHcrThreadCount __active thread count >= 1");
                    mode = HCR_ENGINE_MODE_LOCAL;
                } else {
                    mspThread = new StrokeThread(this);
                    mspThread.setName(StrokeThread.class.getSimpleName());
                    mspThread.startStroke();
                }
            } else {
                if (mspThread != null) {
                    mspThread.stopStroke();
                    mspThread = null;
                }
            }
        }
		
	}

	@Override
	public void stopHcrWork()
	{
		synchronized (this) {
            if (localThread != null) {
                localThread.stopHandling();
                localThread = null;
            }
            resetLocal();
            // Mode is left as LOCAL rather than 0, so after a stop, finished strokes are still
            // queued for the local side.
            mode = HCR_ENGINE_MODE_LOCAL;
            if (mspThread != null) {
                mspThread.stopStroke();
                mspThread = null;
            }
            resetMsp();
        }
		
	}

	static final String TAG = HcrInputManager.class.getSimpleName();

	
}
