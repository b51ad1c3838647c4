/*
 * Runs a single worker thread that drains a message queue and drives the recognizer's speech
 * engine through init, session start, audio upload, end-of-audio result polling, abort, contact
 * upload and uninit. Each message reads and updates state held on the shared MscRecognizer (its
 * status, mResultDone, mErrDetail and listener), so callers only enqueue and this thread does all
 * engine calls in arrival order. Engine results and errors reach the caller through the listener;
 * every path that ends a session, fails to start one or finishes a contact upload puts the status
 * back to INITED.
 */
package com.iflytek.business.speech.msc.impl;

import com.iflytek.thread.BaseThread;
import com.iflytek.util.log.Logging;

import java.util.concurrent.LinkedBlockingQueue;

final class MscMessageProcess extends BaseThread {
	/**
	 * threadProc casts every element taken from here to MscMessage, so anything enqueued must be
	 * one.
	 */
	LinkedBlockingQueue messageQueue = new LinkedBlockingQueue();
	private MscRecognizer recognizer;

	MscMessageProcess(MscRecognizer recognizer) {
		this.recognizer = recognizer;
	}

	private void clearQueue() {
		while (!this.messageQueue.isEmpty())
			this.messageQueue.remove();
	}

	/**
	 * Joins the names with commas and strips the markers before uploading; "/M" and "/W" are
	 * removed before the bare "/", so "Li/M" becomes "Li" and not "LiM". The listener gets the
	 * engine's contact grammar id on success and null on failure, and the status returns to INITED
	 * either way.
	 */
	private void uploadContacts(String[] contacts) {
		String joined = "";
		for (int i = 0; i < contacts.length; i++) {
			if ((i != 0) && (joined != "")) {
				joined = joined + ",";
			}
			joined = joined + contacts[i];
		}
		joined = joined.replace("/M", "");
		joined = joined.replace("/W", "");
		joined = joined.replace("/", "");
		joined = joined.replace("?", "");
		if (this.recognizer.mAsrEngine.uploadContact(joined)) {
			if (this.recognizer.mAsrListener != null)
				this.recognizer.mAsrListener.onGrammarId(this.recognizer.mAsrEngine
						.GetContactGrammarID());
		} else if (this.recognizer.mAsrListener != null) {
			this.recognizer.mAsrListener.onGrammarId(null);
		}
		this.recognizer.setStatus(MscRecognizer.AsrStatus.INITED);
	}

	/**
	 * Only after endPutData succeeds does it poll checkResult every 200 ms until the final result
	 * arrives, the thread stops, the status becomes ABORT, an error occurs or 15 s pass. lastTime
	 * is never moved, so the 15 s is the total polling time, not the gap between partial results.
	 */
	private void handleAsrEnd() {
		if (this.recognizer.mAsrEngine.endPutData()) {
			long curTime = System.currentTimeMillis();
			long lastTime = curTime;
			while ((!this.recognizer.mResultDone) && (this.running)
					&& (this.recognizer.getStatus() != MscRecognizer.AsrStatus.ABORT)) {
				if (!checkResult()) {
					this.recognizer.mErrDetail = "onAsrEnd-error==mAsrEngine.hasResult()";
					if (this.recognizer.mAsrListener == null)
						break;
					this.recognizer.mAsrListener
							.onError(this.recognizer.mAsrEngine.getErrorCode());
					break;
				}
				curTime = System.currentTimeMillis();
				if (curTime - lastTime > 15000L) {
					this.recognizer.mErrDetail = "onAsrEnd-GetResult timeout! 15s";
					Logging.i("MscRecognizer", this.recognizer.mErrDetail);
					if (this.recognizer.mAsrListener == null)
						break;
					this.recognizer.mAsrListener.onError(MscErrorCode.GET_RESULT_TIMEOUT);
					break;
				}
				sleep(200);
			}
		} else {
			this.recognizer.mErrDetail = "onAsrEnd-mAsrEngine.endPutData()";
			if (this.recognizer.mAsrListener != null) {
				this.recognizer.mAsrListener.onError(this.recognizer.mAsrEngine
						.getErrorCode());
			}
		}
		
		if(this.recognizer.mAsrListener!=null) {
			this.recognizer.mAsrListener.onTrafficFlow(this.recognizer.mAsrEngine.getUpTrafficFlow(), this.recognizer.mAsrEngine.getDownTrafficFlow());
		}
		
		// Ends the session, then drops everything still queued, so audio or other messages sent
		// after end-of-audio are discarded.
		this.recognizer.mAsrEngine.sessionEnd("\0");
		try {
			while (!this.messageQueue.isEmpty())
				this.messageQueue.remove();
		} catch (Exception e) {
			Logging.i("MscRecognizer", "clear Exception!");
		}
		this.recognizer.setStatus(MscRecognizer.AsrStatus.INITED);
	}

	/**
	 * Fetches a result only when a listener exists: hasResult delivers it as partial, resultOver
	 * delivers it as final and sets mResultDone. Only the error status returns false; any other
	 * status returns true with nothing delivered.
	 */
	private boolean checkResult() {
		boolean success = true;
		MscResultStatus resultStatus = this.recognizer.mAsrEngine
				.getResultStatus();
		switch (resultStatus) {
		case hasResult:
			if (this.recognizer.mAsrListener != null) {
				byte[] result = this.recognizer.mAsrEngine.getResult();
				this.recognizer.mAsrListener.onResult(result, false);
			}
			break;
		case resultOver:
			if (this.recognizer.mAsrListener != null) {
				byte[] result = this.recognizer.mAsrEngine.getResult();
				this.recognizer.mAsrListener.onResult(result, true);
			}
			this.recognizer.mResultDone = true;
			break;
		case error:
			success = false;
		}
		return success;
	}

	@Override
	protected final void threadProc() {
		setPriority(Thread.MAX_PRIORITY);
		// take blocks until a message arrives; an interrupt is swallowed and the loop rechecks
		// running, which is how stopping wakes the thread.
		while (this.running) {
			try {
				MscMessage message = (MscMessage) this.messageQueue.take();
				if (message == null)
					continue;
				Logging.i("MscRecognizer",
						"MessageProcessThread take a data");
				if (Logging.isDebugLogging()) {
					Logging.d("MscRecognizer", "Message: " + message.type);
				}
				switch (message.type) {
				case INIT:
					// INIT is ignored unless the recognizer is still UNINIT, so repeated INIT
					// messages initialize the engine once.
					if (this.recognizer.getStatus() != MscRecognizer.AsrStatus.UNINIT)
						continue;
					this.recognizer.mAsrEngine.initialize(
							this.recognizer.mAppId, this.recognizer.mInitTimeout);
					this.recognizer.setStatus(MscRecognizer.AsrStatus.INITED);
					break;
				case UNINIT:
					// The thread stops itself through the recognizer's reference and clears it
					// before uninitializing the engine; continue returns to the loop test on
					// running.
					this.recognizer.mMessageProcess.stop(0);
					this.recognizer.mMessageProcess = null;
					this.recognizer.mAsrEngine.unInitialize();
					continue;
				case SESSBEGIN:
					String params = (String) message.payload;
					String grammar = (String) message.extra;
					if (this.recognizer.mAsrEngine.sessionBegin(params,
							grammar, this.recognizer.mSampleRate)) {
						if (this.recognizer.mAsrListener != null) {
							this.recognizer.mAsrListener.onRecognizeBegin();
						}
						continue;
					}
					this.recognizer.mErrDetail = "onAsrBegin-sessionBegin failure";
					if (this.recognizer.mAsrListener != null) {
						this.recognizer.mAsrListener
								.onError(this.recognizer.mAsrEngine.getErrorCode());
					}
					this.recognizer.setStatus(MscRecognizer.AsrStatus.INITED);
					continue;
				case AUDIOWRITE:
					byte[] audio = (byte[]) message.payload;
					int len = ((Integer) message.extra).intValue();
					// Audio is dropped when no session is active (INITED), after an abort, or once
					// the final result has been received.
					if ((this.recognizer.getStatus() == MscRecognizer.AsrStatus.INITED)
							|| (this.recognizer.getStatus() == MscRecognizer.AsrStatus.ABORT)
							|| (this.recognizer.mResultDone))
						continue;
					if (!this.recognizer.mAsrEngine.putAudioData(audio, len)) {
						this.recognizer.mErrDetail = "onSendFailure";
						if (this.recognizer.mAsrListener != null) {
							this.recognizer.mAsrListener
									.onError(this.recognizer.mAsrEngine.getErrorCode());
						}
						this.recognizer.abortRecognize();
						continue;
					}
					// Each accepted chunk is followed by a result check so partial results stream
					// out during speech; an error status aborts the recognition.
					if (checkResult())
						continue;
					this.recognizer.mErrDetail = "PutData-error == mAsrEngine.hasResult()";
					if (this.recognizer.mAsrListener != null) {
						this.recognizer.mAsrListener
								.onError(this.recognizer.mAsrEngine.getErrorCode());
					}
					this.recognizer.abortRecognize();
					break;
				case AUDIOEND:
					handleAsrEnd();
					break;
				case ABORT:
					// Pending messages are discarded first so no queued audio is sent after the
					// session ends with the abort reason.
					clearQueue();
					if(this.recognizer.mAsrListener!=null) {
						this.recognizer.mAsrListener.onTrafficFlow(this.recognizer.mAsrEngine.getUpTrafficFlow(), this.recognizer.mAsrEngine.getDownTrafficFlow());	
					}
					this.recognizer.mAsrEngine.sessionEnd("user abort\0");
					this.recognizer.setStatus(MscRecognizer.AsrStatus.INITED);
					break;
				case UPLOADCONTACT:
					uploadContacts((String[]) message.payload);
				}
			} catch (InterruptedException e) {
			}
		}
		this.recognizer.mAsrEngine.sessionEnd("");
	}
}
