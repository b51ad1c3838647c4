/*
 * Front end for MscEngine that turns each public call into an MscMessage on
 * mMessageProcess.messageQueue, for the MscMessageProcess thread that initialize starts. A status
 * kept under this object's lock decides which calls are accepted: beginRecognize needs INITED and
 * moves to SESSBEGIN, putRecordData queues audio only in SESSBEGIN, stopRecognize moves SESSBEGIN
 * to AUDIOEND, abortRecognize drops queued work and moves to ABORT, and uninitialize moves to
 * UNINIT. Errors found here go to SpeechCallback.onError with codes from MscErrorCode. Contact and
 * user-word uploads skip the queue and call the engine directly under a separate lock.
 */
package com.iflytek.business.speech.msc.impl;

import android.content.Context;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.speech.msc.callback.SpeechCallback;
import com.iflytek.util.log.Logging;

/**
 * 语音识别个性化引擎
 */
public class MscRecognizer {

    //初始化默认等待超时时间
    private static final int INIT_ENGINE_TIMEOUT = 10000;
    //识别结果默认等待超时时间
    private static final int GET_RESULT_TIMEOUT = 15000;
    
    private static final String TAG = "MscRecognizer";

    /**
     * 识别器状态
     */
    enum AsrStatus {
        UNINIT,//未初始化
        INITED,//已初始化，空闲
        SESSBEGIN,//会话中，接收音频
        AUDIOEND,//音频结束，等待结果
        ABORT//已终止
    }

    //个性化语音识别对象
    MscEngine mAsrEngine;
    //讯飞回调接口
    SpeechCallback mAsrListener = null;
    //初始化最大等待时间，默认为10s
    int mInitTimeout = INIT_ENGINE_TIMEOUT;
    //消息处理线程
    MscMessageProcess mMessageProcess = null;
    //状态
    private AsrStatus mStatus = AsrStatus.UNINIT;    
    //resultvad到来标志
    boolean mResultDone = false;     
    //appId
    String mAppId = null;    
    //错误信息描述
    String mErrDetail = null;
    //采样率
    int mSampleRate = 16000;
    /**
     * Serializes the two upload methods with each other without taking the recognizer lock, so an
     * upload does not block the status checks and queueing done under this.
     */
    private Object mUploatSynLock = new Object();
    /**
     * 构造函数
     *
     * @param listener 讯飞回调接口
     * @param config   配置文件信息
     */
    public MscRecognizer(Context context, SpeechCallback listener, AppConfig config) {
        // No native init happens here; initialize only queues an INIT message.
        mAsrEngine = new MscEngine(context, config);
        mAsrListener = listener;
    }

    /**
     * 获取状态
     */
    final AsrStatus getStatus() {
        // The monitor is reentrant, so these accessors also work when called from inside the
        // synchronized public methods.
        synchronized (this) {
            return mStatus;
        }
    }

    /**
     * 设置状态
     */
    final void setStatus(AsrStatus status) {
        synchronized (this) {
            mStatus = status;
        }
    }

    /**
     * 终止识别
     */
    public void abortRecognize() {
        synchronized (this) {
            // Runs in any status except INITED and ABORT, including UNINIT and AUDIOEND.
            if (mStatus != AsrStatus.INITED && mStatus != AsrStatus.ABORT) {
                if (null == mMessageProcess) {
                    mErrDetail = "abortRecognize-mMessageProcess=null";
                    Logging.d(TAG, mErrDetail);
                    if (null != mAsrListener) {
                        mAsrListener.onError(MscErrorCode.MESSAGE_PROCESS_NULL);
                    }
                } else {
                    //清空消息队列
                    MscMessageProcess messageProcess = mMessageProcess;
                    // Pending messages such as queued audio writes are dropped first, so ABORT is
                    // next in line.
                    while (!messageProcess.messageQueue.isEmpty()) {
                        messageProcess.messageQueue.poll();
                    }
                    //设置状态为abort
                    setStatus(AsrStatus.ABORT);

                    //发送abort消息到消息队列
                    MscMessage message = new MscMessage(this);
                    message.type = MscMessageType.ABORT;
                    if (!mMessageProcess.messageQueue.add(message)) {
                        mErrDetail = "abortRecognize-AddMessage failure";
                        Logging.d(TAG, mErrDetail);
                        if (null != mAsrListener) {
                            mAsrListener.onError(MscErrorCode.ADD_MESSAGE_FAILE);
                        }
                        // A failed enqueue rolls the status back to INITED, the same rollback used
                        // by beginRecognize and stopRecognize.
                        setStatus(AsrStatus.INITED);
                    }
                }
            }
        }
    }

    /**
     * 开始语音识别
     *
     * @param param      参数
     * @param grammar    语法
     * @param sampleRate 本次识别采样率
     * @return true表示成功，false表示失败
     */
    public boolean beginRecognize(String param, String grammar, int sampleRate) {
        boolean retVal = false;
        synchronized (this) {
            // Only INITED is accepted; any other status is reported as ASRRECOGNIZER_STATES_WRONG
            // and false is returned.
            if (mStatus != AsrStatus.INITED) {
                mErrDetail = "beginRecognize-mStatus=" + mStatus;
                Logging.d(TAG, mErrDetail);
                if (null != mAsrListener) {
                    mAsrListener.onError(MscErrorCode.ASRRECOGNIZER_STATES_WRONG);
                }
            } else if (null == mMessageProcess) {
                mErrDetail = "beginRecognize-mMessageProcess=null";
                Logging.d(TAG, mErrDetail);
                if (null != mAsrListener) {
                    mAsrListener.onError(MscErrorCode.MESSAGE_PROCESS_NULL);
                }
            } else {
                //重置全局变量
                mSampleRate = sampleRate;
                // Per-session fields are reset before the status change, so the new session starts
                // without the previous result flag or error text.
                mResultDone = false;
                mErrDetail = null;

                //设置状态为开始录音
                setStatus(AsrStatus.SESSBEGIN);
                //发送sessBegin消息到消息队列
                MscMessage message = new MscMessage(this);
                message.type = MscMessageType.SESSBEGIN;
                // param and grammar travel as payload and extra; the sample rate is kept in
                // mSampleRate instead.
                message.payload = param;
                message.extra = grammar;

                if (!mMessageProcess.messageQueue.add(message)) {
                    mErrDetail = "beginRecognize-AddMessage failure";
                    Logging.d(TAG, mErrDetail);
                    if (null != mAsrListener) {
                        mAsrListener.onError(MscErrorCode.ADD_MESSAGE_FAILE);
                    }
                    setStatus(AsrStatus.INITED);
                } else {
                    retVal = true;
                }
            }

        }
        return retVal;
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getErrCode() {
        synchronized (this) {
            // Returns the engine's latest native code, not an MscErrorCode value reported through
            // onError.
            return mAsrEngine != null ? mAsrEngine.getErrorCode() : 0;
        }
    }

    /**
     * 获取错误描述
     *
     * @return 错误描述
     */
    public String getErrDetail() {
        return mErrDetail;
    }

    /**
     * 初始化语音识别个性化引擎
     *
     * @param appId   appId
     * @param timeout 超时时间(ms)
     */
    public void initialize(String appId, int timeout) {

        synchronized (this) {
            // 初始化识别参数设置
            this.mAppId = appId;
            // The thread is created and started only on the first call; later calls reuse it and
            // just queue another INIT.
            mInitTimeout = timeout;
            //启动消息处理线程
            if (null == mMessageProcess) {
                mMessageProcess = new MscMessageProcess(this);
                mMessageProcess.start();
                mMessageProcess.setName("MessageProcessThread");
            }

            //初始化消息入队
            MscMessage message = new MscMessage(this);
            message.type = MscMessageType.INIT;
            mMessageProcess.messageQueue.add(message);

        }
    }

    /**
     * 录制音频数据到语音识别个性化引擎
     *
     * @param data   音频数据
     * @param length 音频数据长度
     */
    public void putRecordData(byte[] data, int length) {
        synchronized (this) {
            // Audio outside SESSBEGIN is dropped without an error callback; the caller's array is
            // queued by reference, not copied, so it must not be refilled before the message is
            // handled.
            if (mStatus == AsrStatus.SESSBEGIN) {
                if (null != mMessageProcess) {
                    //发送audioWrite_mp消息到消息队列
                    MscMessage message = new MscMessage(this);
                    message.type = MscMessageType.AUDIOWRITE;
                    message.payload = data;
                    message.extra = length;

                    mMessageProcess.messageQueue.add(message);
                }
            }
        }
    }

    /**
     * 设置配置信息
     */
    public void setAppConfig(AppConfig appConfig) {
        if (mAsrEngine != null) {
            mAsrEngine.setAppConfig(appConfig);
        }
    }

    public void setFeatureAue(boolean isBetterFront) {
        if (mAsrEngine != null) {
            mAsrEngine.setFeatureAue(isBetterFront);
        }
    }

    public void setLanguage(int mode) {
        if (mAsrEngine != null) {
            mAsrEngine.setLanguage(mode);
        }
    }

    public void setVadEos(int vadEos) {
        if (mAsrEngine != null) {
            mAsrEngine.setVadEos(vadEos);
        }
    }

    /**
     * 停止语音识别
     */
    public void stopRecognize() {
        synchronized (this) {
            Logging.d(TAG, "stopRecognize-mStatus=" + mStatus);
            // Only a running session can be stopped; in any other status the call only logs.
            if (mStatus == AsrStatus.SESSBEGIN) {
                if (null == mMessageProcess) {
                    mErrDetail = "stopRecognize-mMessageProcess=null";
                    Logging.d(TAG, mErrDetail);
                    if (null != mAsrListener) {
                        mAsrListener.onError(MscErrorCode.MESSAGE_PROCESS_NULL);
                    }
                } else {
                    //设置状态为停止写音频
                    setStatus(AsrStatus.AUDIOEND);
                    //发送audioEnd消息到消息队列
                    MscMessage message = new MscMessage(this);
                    message.type = MscMessageType.AUDIOEND;

                    if (!mMessageProcess.messageQueue.add(message)) {
                        mErrDetail = "stopRecognize-AddMessage failure";
                        Logging.d(TAG, mErrDetail);
                        if (null != mAsrListener) {
                            mAsrListener.onError(MscErrorCode.ADD_MESSAGE_FAILE);
                        }
                        setStatus(AsrStatus.INITED);
                    }
                }
            }
        }
    }

    /**
     * 反初始化
     */
    public void uninitialize() {
        synchronized (this) {
            if ((null != mMessageProcess) && (AsrStatus.UNINIT != mStatus)) {
                // With a session active, abortRecognize empties the queue and queues ABORT first,
                // so UNINIT follows it; from INITED or ABORT the queue is left as is.
                abortRecognize();

                //设置状态为销毁状态
                setStatus(AsrStatus.UNINIT);

                //发送uninit消息到消息队列
                MscMessage message = new MscMessage(this);
                message.type = MscMessageType.UNINIT;

                mMessageProcess.messageQueue.add(message);
            }
        }
    }

    /**
     * 上传联系人
     */
    public boolean uploadContact(String[] contact) {
        boolean ret = false;
        synchronized (mUploatSynLock) {
            // Uploads are refused while the status is UNINIT, which is the starting status and the
            // one set by uninitialize.
            if (getStatus() != AsrStatus.UNINIT)
                ret = mAsrEngine.uploadContact(contact);
        }
        return ret;
    }

    /**
     * 上传用户词典
     *
     * @param type  词条类型
     * @param words 若干词条内容
     */
    public boolean uploadUserWord(String type, String[] words) {
        boolean ret = false;
        synchronized (mUploatSynLock) {
            // Same gate as uploadContact; the engine turns the words into a one-entry JSON list
            // before uploading.
            if (getStatus() != AsrStatus.UNINIT)
                ret = mAsrEngine.uploadUserWord(type, words);
        }
        return ret;
    }
}
