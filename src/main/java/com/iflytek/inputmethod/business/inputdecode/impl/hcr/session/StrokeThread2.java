/*
 * Runs a background loop that drains coordinate batches from inputManager.localStrokes, merges
 * them into one Coordinate and passes the points to HcrEngine.processPoints. When nothing is
 * queued and the local state is 256, it sets the state to 4096, fetches tokens from hwrEngine and
 * delivers them, then waits on take() for the next stroke; otherwise it sleeps 200 ms between
 * checks. The volatile running flag, together with an interrupt, controls the loop's life.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.hcr.session;

import com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity.Coordinate;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity.HcrConstants;
import com.iflytek.util.log.Logging;

import java.util.List;

/**
 * 本地笔画处理线程：合并待处理笔画送入引擎，超时后取结果并回调
 */
public class StrokeThread2 extends Thread {
	
	/**
	 * 上级对象
	 */
	private HcrInputManager inputManager;
	
	/**
	 * 线程控制变量
	 */
	private volatile boolean running;
	
	/**
	 * 当前待处理笔画
	 */
	private Coordinate pending;
	
	public StrokeThread2(HcrInputManager inputManager) {
		super();
		this.inputManager = inputManager;
	}
	
	/**
	 * running is set before start(), so the loop does not see false and exit at once.
	 */
	public final void startHandling() {
		this.running = true;
		this.start();
	}
	
	public final void stopHandling() {
		this.running = false;
		// The interrupt wakes a thread blocked in sleep or take; the empty catch blocks then let
		// the loop re-check running and exit.
		this.interrupt();
		if (Logging.isDebugLogging()) {
			Logging.d(HcrInputManager.TAG, "LocalHandlerStrokeThread| stopHandlerStroke and interrupt");
		}
	}
	
	@Override
	public void run() {
		while(running) {
			// 将点取出来
			if (pending == null) {
				// pending carries over between passes: after take() it already holds the next
				// stroke, so the poll is skipped.
				pending = (Coordinate) inputManager.localStrokes.poll();
			}
			
			Coordinate coordinate = new Coordinate();
			// Merges every batch queued right now into one processPoints call; a batch whose X and
			// Y lists differ in size is dropped by addPoint.
			while(pending != null) {
				coordinate.addPoint(pending.getXList(), pending.getYList());
				pending = (Coordinate) inputManager.localStrokes.poll();
			}
			if(coordinate.isEmpty()) {
				// 状态256：书写超时
				if (inputManager.getLocalState() == 256) {
					if(Logging.isDebugLogging()){
						Logging.d(HcrInputManager.TAG, " LocalHandlerStrokeThread __6_ timeout");
					}

					//到达超时处理时间后、所有笔画已经处理完毕才去取结果
					inputManager.updateState(4096);
					inputManager.hwrEngine.fetchResult();
					List results = inputManager.hwrEngine.getTokens();
					if(Logging.isDebugLogging()){
						Logging.d(HcrInputManager.TAG, "LocalHandlerStrokeThread __6.1_ send result size : " + results.size());
					}
					
					// 如果没结束 则发送
					if (running) {
						// Once stopHandling has cleared running the results are not delivered,
						// although the fetch has already happened.
						inputManager.deliverResult(results, true);
					}
					
					// 取回结果后从列表中取下一笔画用作后续处理
					try {
						// Blocks until the next stroke arrives instead of polling; if interrupted,
						// pending stays null and the loop re-checks running.
						pending = (Coordinate) inputManager.localStrokes.take();
					} catch (InterruptedException e) {
						
					}
				} else {
					// 避免线程空转占用资源，线程没事的时候歇会。
					try {
						sleep(200);
					} catch (InterruptedException e) {
						
					}
				}
			} else {
				// 状态1时先重启实时识别
				if (inputManager.getLocalState() == 1) {
					// State 1 is moved to 16, and real-time recognition is exited and initialized
					// again before these points are processed.
					inputManager.updateState(16);
					int exitCode = HcrEngine.exitRealTimeRecog();
					int initCode = HcrEngine.initRealTimeRecog();
					if (Logging.isDebugLogging()) {
						Logging.e(HcrInputManager.TAG, " LocalHandlerStrokeThread __2_"
								+ "exitCode = " + exitCode + ", " 
								+ "initCode = " + initCode);
					}
				}

				int recognitionFlags = HcrEngine.processPoints(coordinate.getXArray(), coordinate.getYArray());
				
				if((recognitionFlags & HcrConstants.HCR_RECOGNITION_UPDATED) != 0) {
					// 设置句子边界，可以用句子边界判断状态切换
					int[] bound = HcrEngine.getStrokeBound();
					if(bound != null && (recognitionFlags & HcrConstants.HCR_RECOGNITION_FINISHED) != 0) {
						// When FINISHED is set together with UPDATED, the first two entries of the
						// returned bound array are set to 0.
						bound[0] = 0;
						bound[1] = 0;
					}
				} else if(recognitionFlags == HcrConstants.HCR_ERROR) {
					// 识别出错，发送空结果
					inputManager.deliverResult(null, true);
				}
			}
		}
		
		if(Logging.isDebugLogging()){
			Logging.d(HcrInputManager.TAG, "LocalHandlerStrokeThread 8 while over");
		}
	}
}
