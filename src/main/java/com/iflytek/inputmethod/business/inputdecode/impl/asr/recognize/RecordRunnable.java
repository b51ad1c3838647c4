/*
 * Creates and starts the recorder on a worker thread while holding owner.lock. It first releases
 * any previous recorder, then falls back to other sample rates when creation fails. If no recorder
 * can be made, it posts error 800001 with a detail message.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.recognize;

import com.iflytek.recorder.PcmRecorder;
import com.iflytek.util.log.Logging;

/**
 * @ClassName: RecordRunnable
 * @Description: 录音启动任务
 * 在锁内创建并启动录音机
 */
final class RecordRunnable implements Runnable {
    private AsrInputImpl owner;

    RecordRunnable(AsrInputImpl owner) {
		this.owner = owner;
	}

    /**
     * @Title: run
     * @Description: 运行
     */
    @Override
    public final void run() {

    	synchronized (owner.lock) {
			if (Logging.isDebugLogging()) {
				Logging.d(AsrInputImpl.TAG, "recordThread begin.");
			}
			if (owner.recorder != null) {
				owner.recorder.release();
				owner.recorder = null;
			}

			if (Logging.isDebugLogging()) {
				Logging.i(AsrInputImpl.TAG, "createRecorder, _sampleRate is " + owner.sampleRate);
			}

			PcmRecorder rd = null;
			// A rate of zero skips straight to the fallbacks.
			if (owner.sampleRate != 0) {
				owner.sampleRate = owner.sampleRate;
				rd = owner.newRecorder(owner.sampleRate);
			}

			// 创建失败时依次退回16K、8K采样率
			if (rd == null) {
				// For example, if 44100 fails, 16000 is tried and then 8000. The rate kept is the
				// one that worked, or 8000 if all fail.
				owner.sampleRate = 16000;
				rd = owner.newRecorder(owner.sampleRate);
				if (rd == null) {
					owner.sampleRate = 8000;
					rd = owner.newRecorder(owner.sampleRate);
				}
			}

			owner.recorder = rd;
	
	        if (owner.recorder == null) {
	        	// Set before posting so that AsrHandler logs this text with the error.
	        	owner.errorMessage = "createRecorder=null";
	        	owner.handler.sendMessage(owner.handler.obtainMessage(1, 800001));
			} else {
				owner.recorder.startRecording();
				if (owner.callLog != null) {
					owner.callLog.setRecordStart();
				}
				if (Logging.isDebugLogging()) {
					Logging.d(AsrInputImpl.TAG, "recordThread end");
				}

			}
		}

	}

}
