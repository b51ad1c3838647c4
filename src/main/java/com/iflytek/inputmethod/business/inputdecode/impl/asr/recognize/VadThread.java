/*
 * Takes recorded audio chunks from a blocking queue on a max-priority thread, runs them through
 * the VAD, and forwards speech data to the recognizer. A zero-length chunk queued by signalEnd
 * marks the end of input. With Vad2, each chunk is appended, its volume is posted, and the
 * detector's feature or wave output is sent on. Return codes 8 and 10 end the session as speech
 * end or as a no-data error. Without Vad2, VadChecker statuses decide whether to drop a frame, end
 * the session or report the error.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.recognize;

import com.iflytek.thread.BaseThread;
import com.iflytek.util.log.Logging;
import com.iflytek.vad.Vad2;
import com.iflytek.vad.VadChecker;
import com.iflytek.vad.VadLogger;
import com.iflytek.vad.VadResult;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * @ClassName: VadThread
 * @Description: VAD检测线程类
 *  继承BaseThread类
 */
public final class VadThread extends BaseThread {
	/**
	 * Result objects are reused for every chunk rather than allocated each time.
	 */
	private VadChecker.VadData vadData = new VadChecker.VadData();
    private VadResult vadResult = new VadResult();
	/**
	 * Shared between onRecordData, signalEnd, clearQueue and this thread.
	 */
	private LinkedBlockingQueue audioQueue = new LinkedBlockingQueue();
	private AsrInputImpl owner;
	
	/**
	 * @Title: VadThread
	 * @Description:VadThread构造函数
	 * @param owner 引用
	 */
	public VadThread(AsrInputImpl owner) {
		super();
		this.owner = owner;
	}

	/**
	 * @Title: signalEnd
	 * @Description: 插入空数据作为结束标记
	 */
	public final void signalEnd() {
		if (Logging.isDebugLogging()) {
			Logging.d(AsrInputImpl.TAG, "endData");
		}
		// threadProc tells end of input apart from audio by the array's zero length.
		audioQueue.add(new byte[0]);
	}

	/**
	 * @Title: pushData
	 * @Description: 插入数据
	 * @param data 待插入数据
	 */
	public final void pushData(byte[] data) {
		audioQueue.add(data);
	}
	
	/**
	 * @Title: clearQueue
	 * @Description: 循环的将队列移除
	 */
	public final void clearQueue() {
		// Drains the queue one element at a time.
		while (!audioQueue.isEmpty()) {
			audioQueue.poll();	
		}
	}

	@Override
	protected final void threadProc() {
		setPriority(Thread.MAX_PRIORITY);
		for(; running;) {
			byte[] audioData;
			//取出音频
			try {
                // Blocks until a chunk arrives. An interrupt is swallowed, and the loop then
                // re-checks running.
                audioData = (byte[]) audioQueue.take();
                if (audioData != null) {
                    int size = audioData.length;

                    //如果使用使用vad
                    if (owner.useVad) {
                        // The end marker tells the detector that no more audio follows.
                        if (size == 0) {
                            Vad2.endAudio();
                        } else {
                            Vad2.appendAudio(audioData, size, vadResult);
                            owner.handler.sendMessage(owner.handler.obtainMessage(3, vadResult.volume));
                        }

                        VadLogger.close();
                        // Fetches the detector output for this chunk, including any end-point
                        // code.
                        vadResult.returnCode = Vad2.fetchResult(vadResult);

                        // 有特征数据，只发特征数据
                        if (owner.featureAue && vadResult.cmpFeatureData != null && vadResult.cmpFeatureData.length > 0) {
                            if (Logging.isDebugLogging()) {
                                Logging.d(AsrInputImpl.TAG, "mVadData.cmpFeaData.length = " + vadResult.cmpFeatureData.length + ", mVadData2.volumeLevel = " + vadResult.volume);
                            }
                            owner.recognizer.putRecordData(vadResult.cmpFeatureData, vadResult.cmpFeatureData.length);
                            // 无特征数据，只发语音数据
                        } else if (vadResult.wavData != null && vadResult.wavData.length > 0) {
                            owner.recognizer.putRecordData(vadResult.wavData, vadResult.wavData.length);
                        }

                        if (Logging.isDebugLogging()) {
                            Logging.d(AsrInputImpl.TAG, "mVadData.status = " + vadResult.returnCode + ", len = " + size);
                        }
                        switch (vadResult.returnCode) {
                            // On a real chunk, code 8 stops recording and recognition and posts
                            // speech end. On the end marker, code 8 does nothing here.
                            case 8:
                                if (size != 0) {
                                    owner.releaseRecorderAsync();

                                    VadLogger.flush();
                                    if (owner.recognizer != null) {
                                        owner.recognizer.stopRecognize();
                                    }
                                    owner.handler.sendMessage(owner.handler.obtainMessage(2));
                                }
                                break;
                            // On a real chunk, code 10 stops the session and reports error 10118
                            // with a detail message for AsrHandler to log.
                            case 10:
                                if (size != 0) {
                                    owner.releaseRecorderAsync();

                                    VadLogger.flush();
                                    if (owner.recognizer != null) {
                                        owner.recognizer.stopRecognize();
                                    }
                                    owner.errorMessage = "Check-vad ERROR_NO_DATA";
                                    owner.handler.sendMessage(owner.handler.obtainMessage(1, 10118));
                                }
                                break;
                            default:
                                // For any other code, only the end marker stops the session and
                                // posts speech end, as after stopSpeechRecognize.
                                if (size == 0) {
                                    owner.releaseRecorderAsync();

                                    VadLogger.flush();
                                    if (owner.recognizer != null) {
                                        owner.recognizer.stopRecognize();
                                    }
                                    owner.handler.sendMessage(owner.handler.obtainMessage(2));
                                }
                                break;
                        }

                    } else { //不适用VAD
                        VadChecker.check(audioData, audioData.length, vadData);

                        if (Logging.isDebugLogging()) {
                            Logging.i(AsrInputImpl.TAG, "VADThread checkVAD| d.status = " + vadData.status);
                        }

                        boolean skipData = false;
                        switch (vadData.status) {
                            // 这些状态下本帧数据不送识别
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                skipData = true;
                                break;

                            // Statuses 8 and 9 end the session as speech end. The continue skips
                            // forwarding this frame.
                            case 8:
                            case 9:
                                owner.releaseRecorderAsync();

                                VadLogger.flush();
                                if (owner.recognizer != null) {
                                    owner.recognizer.stopRecognize();
                                }

                                if (Logging.isDebugLogging()) {
                                    Logging.d(AsrInputImpl.TAG, "Check vad get endpoint");
                                }

                                owner.handler.sendMessage(owner.handler.obtainMessage(2));
                                continue;
                            // Status 10 reports error 10118 and skips forwarding this frame.
                            case 10:
                                owner.releaseRecorderAsync();

                                VadLogger.flush();
                                if (owner.recognizer != null) {
                                    owner.recognizer.stopRecognize();
                                }
                                owner.errorMessage = "Check-vad ERROR_NO_DATA";
                                Logging.d(AsrInputImpl.TAG, owner.errorMessage);
                                owner.handler.sendMessage(owner.handler.obtainMessage(1, 10118));
                                continue;
                            default:
                                break;
                        }

                        // Each forwarded frame also posts the checker's volume level.
                        if (!skipData) {
                            owner.recognizer.putRecordData(audioData, audioData.length);
                            owner.handler.sendMessage(owner.handler.obtainMessage(3, vadData.volumeLevel));
                            VadLogger.close();
                        }
                    }
                }
			} catch (InterruptedException e) {

			}
			
		}
	}

}
