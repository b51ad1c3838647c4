/*
 * Runs speech recognition sessions. It holds the wake lock, configures the recognizer and the VAD,
 * starts recording on a worker thread, and sends audio through VadThread to the recognizer.
 * initSpeechRecognize must run before any session, because it starts the VadThread that
 * onRecordData feeds. startSpeechRecognize begins a session; stopSpeechRecognize,
 * abortSpeechRecognize or a VAD end point closes it. Engine callbacks arrive through MscListener
 * and reach the listener as AsrHandler messages. releaseAsrEngine shuts everything down and clears
 * the shared instance.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.recognize;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.iflytek.business.operation.entity.CallLog;
import com.iflytek.business.operation.interfaces.BlcManager;
import com.iflytek.business.speech.msc.callback.SpeechCallback;
import com.iflytek.business.speech.msc.impl.MscRecognizer;
import com.iflytek.business.speech.msc.impl.MscType;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces.AsrCallback;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces.AsrInput;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces.AsrInputListenner;
import com.iflytek.recorder.PcmRecorder;
import com.iflytek.recorder.PcmRecorderListener;
import com.iflytek.util.log.Logging;
import com.iflytek.vad.Vad2;
import com.iflytek.vad.VadChecker;
import com.iflytek.vad.VadLogger;

/**
 * 语音识别接口实现
 */
public class AsrInputImpl implements PcmRecorderListener, AsrInput {

    static final String TAG = AsrInputImpl.class.getSimpleName();
    /**
     * Cleared by releaseAsrEngine. AsrHandler ignores messages while it is null.
     */
    static AsrInputImpl instance = null;
    private VadThread vadThread = null;
    /**
     * Holds the last VAD tail value that was applied. It starts at 0, so any non-zero value from
     * the callback is applied in the first session.
     */
    private int vadTailParam;

    MscRecognizer recognizer = null;
    AsrInputListenner listener = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Saved by initSpeechRecognize so AsrHandler can re-initialize with the same values.
     * RecordRunnable may change the rate when no recorder can be created at it.
     */
    int engineType = 0;
    int sampleRate = 16000;
    PcmRecorder recorder = null;

    Context context = null;
    AsrCallback callback = null;
    BlcManager blcManager = null;
    MscType mscType;
    CallLog callLog = null;
    /**
     * Set before an error is posted so that AsrHandler can log the text. Cleared at the start of
     * each session.
     */
    String errorMessage = null;
    //是否使用VAD
    boolean useVad = true;
    /**
     * When true, VadThread sends compressed feature data instead of wave data. The choice is made
     * for each session in startSpeechRecognize.
     */
    boolean featureAue = false;

    /**
     * 引擎回调的监听类
     * 返回结果等
     */
    private SpeechCallback recognizerListener = new MscListener(this);
    // 主线程消息处理，包括回调分发和延时释放wake lock
    Handler handler = new AsrHandler(this);
    /**
     * RecordRunnable holds this monitor while it replaces and starts the recorder.
     */
    Object lock = new Object();

    private AsrInputImpl(Context context, AsrCallback callback) {
        this.context = context;
        this.callback = callback;
        blcManager = callback.getBlcManager();
        if (recognizer == null) {
            recognizer = new MscRecognizer(context, recognizerListener, this.callback.getAppConfig());
        }
        PowerManager sPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The full wake lock is acquired in startSpeechRecognize and released through releaseLock.
        wakeLock = sPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
    }

    /**
     * 获取单例对象
     *
     * @param context  上下文
     * @param callback 解码模块提供的接口
     */
    public synchronized static AsrInputImpl getInstance(Context context, AsrCallback callback) {
        if (instance == null) {
            instance = new AsrInputImpl(context, callback);
        }
        return instance;
    }

    /**
     * @Title: getRecorder
     * @Description: 获取一个录音机
     */
    PcmRecorder newRecorder(int aSampleRate) {
        if (Logging.isDebugLogging()) {
            Logging.i(TAG, "getRecorder, mSampleRate is " + aSampleRate);
        }
        // Returns null instead of throwing when the recorder cannot be built. This lets
        // RecordRunnable fall back to other sample rates.
        PcmRecorder r = null;
        try {
            r = new PcmRecorder(aSampleRate, 200);
            r.setListener(this);
        } catch (Exception e) {
            Logging.e(TAG, "getRecorder error", e);
            r = null;
        }
        return r;
    }
    /**
     * @Title: releaseRecorder
     * @Description: 在新线程中释放录音
     */
    final void releaseRecorderAsync() {
        if (Logging.isDebugLogging()) {
            Logging.i(TAG, "releaseRecorder");
        }
        Thread t = new Thread(new StopRecordTask(this));
        t.setName("releaseRecorder");
        t.start();
    }

    /**
     * 录音开始回调
     */
    @Override
    public final void onRecordStarted() {
        if (listener != null)
            listener.onStartRecord();
    }

    /**
     * 录音数据回调，复制后送入VAD线程
     */
    @Override
    public final void onRecordData(byte[] data) {
        // Copies the chunk so the queued array is separate from the one passed in.
        byte[] audioData = new byte[data.length];
        System.arraycopy(data, 0, audioData, 0, data.length);
        // vadThread exists only after initSpeechRecognize has run.
        vadThread.pushData(audioData);
    }

    /**
     * 录音出错回调
     */
    @Override
    public final void onRecordError() {
        // Reports error 800004 to the listener, then ends the session the same way as an abort.
        if (listener != null) {
            listener.onError(800004);
        }
        abortSpeechRecognize();
    }

    @Override
    public void initSpeechRecognize(int aEngineType, int aSR) {
        if (recognizer != null) {
            engineType = aEngineType;
            sampleRate = aSR;
            recognizer.initialize(callback.getAppConfig().getAid(), aEngineType);
            // Each call starts a new VAD thread alongside the engine initialization.
            vadThread = new VadThread(this);
            vadThread.start();
            vadThread.setName("VADThread");
            if (useVad) {
                Vad2.initialize();
            } else {
                VadChecker.initialize();
            }
        }
    }

    @Override
    public void releaseAsrEngine() {
        // Shuts down the detector and stops the thread before uninitializing and dropping the
        // recognizer. After that, the wake lock is released at once and the shared instance is
        // cleared.
        if (recognizer != null) {
            if (vadThread != null) {
                if (useVad) {
                    Vad2.uninitialize();
                } else {
                    VadChecker.uninitialize();
                }
                vadThread.stop(0);
            }
            recognizer.uninitialize();
            recognizer = null;
        }
        releaseLock(0);
        wakeLock = null;
        instance = null;
    }

    @Override
    public void releaseLock(int delay) {
        // Cancels any pending delayed release first, so only the latest request counts. A positive
        // delay posts message 9, which AsrHandler turns into releaseLock(0).
        handler.removeMessages(9);
        if (delay <= 0) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else {
            handler.sendEmptyMessageDelayed(9, delay);
        }
    }

    @Override
    public void setListener(AsrInputListenner listener) {
        this.listener = listener;
    }

    @Override
    public void startSpeechRecognize(MscType asrType) {
        // Cancels a delayed release left from the previous session before taking the wake lock
        // again.
        handler.removeMessages(9);
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        errorMessage = null;
        if (asrType == null) {
            asrType = MscType.sms;
        }
        mscType = asrType;

        // Resets the detector and drops leftover audio so nothing from the last session reaches
        // the new one.
        if (useVad) {
            Vad2.reset();
        } else {
            VadChecker.reset();
        }
        vadThread.clearQueue();
        VadLogger.isEnabled();

        callLog = new CallLog();
        callLog.setSID(blcManager.getSid());

        int vadTail = callback.getVadSpeechTailParam();
        // Reconfigures only when the tail value changes. For example, a tail of 800 sets the
        // detector end point to 800 and the recognizer end-of-speech to 1800.
        if (vadTailParam != vadTail) {
            vadTailParam = vadTail;
            if (useVad) {
                Vad2.setEndPoint(vadTailParam);
            } else {
                VadChecker.setEndPoint(vadTailParam);
            }
            recognizer.setVadEos(vadTailParam + 1000);

        }
        int language = callback.getLanguage();
        recognizer.setLanguage(language);

        // Feature data is used only when all hold: Vad2 is in use, the type is sms, the language
        // is 0, and the network is not Wi-Fi.
        if (useVad && asrType == MscType.sms && language == 0 && !callback.getAppConfig().isWifiNetworkType()) {
            featureAue = true;
            recognizer.setFeatureAue(true);
        } else {
            featureAue = false;
            recognizer.setFeatureAue(false);
        }

        // Recording starts on its own thread only when the recognizer accepts the session.
        if (recognizer.beginRecognize(asrType.toString(), asrType.toString(), sampleRate)) {
            Thread t = new Thread(new RecordRunnable(this));
            t.setName("startRecordThread");
            t.start();
        }
    }

    @Override
    public void stopSpeechRecognize() {
        Logging.d(TAG, "stopSpeechRecognize");
        // With Vad2, an empty end marker is queued so VadThread can finish the tail and close the
        // session. Otherwise recording and recognition stop here directly.
        if (recognizer != null && vadThread != null) {
            if (useVad) {
                vadThread.signalEnd();
            } else {
                releaseRecorderAsync();
                VadLogger.flush();
                if (recognizer != null) {
                    recognizer.stopRecognize();
                }
            }
        }
    }

    @Override
    public void abortSpeechRecognize() {
        Logging.d(TAG, "abortSpeechRecognize");
        // 0x2710 is 10000 ms, so the wake lock is released ten seconds later unless a new session
        // cancels the release.
        releaseLock(0x2710);
        if (recognizer != null && vadThread != null) {
            releaseRecorderAsync();

            if (useVad) {
                Vad2.reset();
            } else {
                VadChecker.reset();
            }
            vadThread.clearQueue();

            VadLogger.flush();

            recognizer.abortRecognize();
        }
    }

    @Override
    public boolean uploadContact(String[] acontact) {
        boolean result = false;

        // Returns false once the recognizer has been released.
        if (recognizer == null) {
            result = false;
        } else {
            result = recognizer.uploadContact(acontact);
            if (Logging.isDebugLogging()) {
                Logging.i(TAG, "upLoadContact result:" + result);
            }
        }

        return result;
    }

    @Override
    public boolean uploadUserWord(String asrMsc, String[] param) {
        boolean result = false;

        if (recognizer == null) {
            result = false;
        } else {
            result = recognizer.uploadUserWord(asrMsc, param);
            if (Logging.isDebugLogging()) {
                Logging.i(TAG, "uploadUserWord result:" + result);
            }
        }

        return result;
    }

}
