/*
 * Wraps the native MSC speech-recognition calls in one stateful object: initialize runs QISRInit,
 * sessionBegin opens a session whose ID is kept in mSessionID, putAudioData streams audio chunks,
 * endPutData sends the closing empty chunk, getResultStatus and getResult poll for text, and
 * sessionEnd closes the session. Most native calls write their status into the single shared
 * mOutParams, and mErrorCode copies the latest error from it, so getErrorCode must be read right
 * after the call of interest. Contact and user-word uploads log in on demand through QMSPLogin and
 * go through uploadData. Nothing here is synchronized, so callers must serialize access
 * themselves.
 */
package com.iflytek.business.speech.msc.impl;

import android.content.Context;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.UserWord;
import com.iflytek.msc.MSC;
import com.iflytek.msc.MSCSessionInfo;
import com.iflytek.util.log.Logging;
import com.iflytek.util.system.ConnectionManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 讯飞引擎
 */
public class MscEngine {
    /**
     * Session parameter strings handed to native code end with a NUL char, as do the parameter
     * names built in the traffic-flow getters.
     */
    private static final String ContactParams16K = "aue=speex-wb,ssm=1,auf=audio/L16;rate=16000" + (char) 0;
    private static final String ContactParams8K = "aue=speex-wb,ssm=1,auf=audio/L16;rate=8000" + (char) 0;
    private static final String ContactGrammarID = "" + (char) 0;
    private static final String TAG = "MscEngine";
    //联系人语法ID
    private String ContactGrammar = "" + (char) 0;
    //Msc数据更新状态
    private static final int ISR_AUDIO_SAMPLE_CONTINUE = 0x02;
    /**
     * LAST marks the final write, which endPutData sends with an empty buffer; putAudioData sends
     * ordinary chunks with the CONTINUE flag.
     */
    private static final int ISR_AUDIO_SAMPLE_LAST = 0x04;
    //存放返回信息
    private MSCSessionInfo mOutParams = new MSCSessionInfo();
    private Context mContext;
    private MscConfig mMscConfig = null;
    private String mAppId = null;
    //超时
    private int mTimeout = 20000;
    //记录是否初始化
    private boolean mInitOK = false;
    //session ID
    private char mSessionID[] = null;
    /**
     * Last native error code, 0 on success; set by init, session begin, audio writes and result
     * polling, but not by uploads, which report only through their boolean.
     */
    private int mErrorCode = 0;
    //是否告知服务器数据上传结束
    private boolean mIsPutDataDone = false;
    //存放返回信息
    private byte[] mResult = null;
    //是否已登录
    private boolean mHasLogin = false;
    //记录登陆的用户名
    private String mLoginUsername;

    /**
     * The config object built here supplies every parameter string the engine sends, and the
     * setters below only forward into it; native debug logging follows the app's logging switch at
     * construction time.
     */
    public MscEngine(Context context, AppConfig appConfig) {
        mContext = context;
        mMscConfig = new MscConfig(context, appConfig);
        MSC.DebugLog(Logging.isDebugLogging());
    }

    /**
     * 查询结果状态处理
     */
    private MscResultStatus getResultAndStatus() {
        // Maps a QISRGetResult poll to a status: error code 0 with result status 0 gives hasResult
        // if text came back and noResult if not, status 2 gives noResult, status 5 gives
        // resultOver, and any other status or a nonzero error code gives error. mResult is
        // overwritten on each poll, so getResult returns only the latest piece.
        MscResultStatus ret = MscResultStatus.error;
        mResult = MSC.QISRGetResult(mSessionID, mOutParams);
        mErrorCode = mOutParams.getQisrErrCode();
        if (mErrorCode == 0) {
            int rltStatus = mOutParams.getQisrRsltStatus();
            //处理结果状态
            switch (rltStatus) {
                case 0:
                    if (Logging.isDebugLogging()) {
                        Logging.i(TAG, "Result = " + mResult + ", RsltStatus is " + rltStatus);
                    }
                    if (null != mResult) {
                        ret = MscResultStatus.hasResult;
                    } else {
                        ret = MscResultStatus.noResult;
                        if (Logging.isDebugLogging()) {
                            Logging.i(TAG, "Result: noResult errorcode is " + mErrorCode);
                        }
                    }

                    break;
                case 2:
                    if (Logging.isDebugLogging()) {
                        Logging.i(TAG, "Result = " + mResult + ", RsltStatus is " + rltStatus);
                    }
                    ret = MscResultStatus.noResult;
                    break;
                case 5:
                    if (Logging.isDebugLogging()) {
                        Logging.i(TAG, "Result = " + mResult + ", RsltStatus is " + rltStatus);
                    }
                    ret = MscResultStatus.resultOver;
                    break;
                default:
                    ret = MscResultStatus.error;
                    if (Logging.isDebugLogging()) {
                        Logging.i(TAG, "Result: error errorcode is " + mErrorCode);
                    }
                    break;

            }
        } else {
            ret = MscResultStatus.error;
            if (Logging.isDebugLogging()) {
                Logging.i(TAG, "Result: error errorcode is " + mErrorCode);
            }
        }
        return ret;
    }

    /**
     * 登陆
     *
     * @return true if login success
     */
    private boolean login(final String username, final String passowrd) {
        // Null credentials fail without a native call; once logged in, later calls return true
        // without contacting the server again.
        if (username == null || passowrd == null) {
            return false;
        }
        if (!mHasLogin) {
            String configStr = mMscConfig.getLoginParam(mTimeout);
            if (Logging.isDebugLogging())
                Logging.i(TAG, "login enter config : " + configStr);
            int ret;
            try {
                // If UTF-8 encoding throws, mHasLogin stays false and the method returns false.
                ret = MSC.QMSPLogin(username.getBytes("utf-8"), passowrd.getBytes("utf-8"), configStr.getBytes("utf-8"));
                if (Logging.isDebugLogging())
                    Logging.i(TAG, "login result : " + ret);
                mHasLogin = ret == 0;
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
            if (mHasLogin) {
                // The stored name comes from the config, not from the username argument.
                mLoginUsername = mMscConfig.getUserName();
            }
            return mHasLogin;
        }
        return true;
    }

    /**
     * 登出
     *
     * @return true if logout success
     */
    private boolean logout() {
        if (mHasLogin) {
            int ret = MSC.QMSPLogOut();
            if (Logging.isDebugLogging())
                Logging.i(TAG, "logout result : " + ret);
            // Local login state is cleared even when the native logout fails, so the next upload
            // logs in afresh.
            mLoginUsername = null;
            mHasLogin = false;
            return ret == 0;
        }
        return true;
    }

    /**
     * 上传录音数据
     */
    private boolean putData(byte[] data, int length, int status) {
        boolean ret = false;
        // Without an open session nothing is sent and false is returned, which is the case after
        // sessionEnd clears mSessionID.
        if (mSessionID != null) {
            byte[] emptyData = data;
            int errCode = MSC.QISRAudioWrite(mSessionID, emptyData, length, status, mOutParams);
            // mErrorCode is refreshed from mOutParams, while the return value comes from the write
            // call's own result.
            mErrorCode = mOutParams.getQisrErrCode();
            if (errCode == 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 上传本地信息
     */
    private boolean uploadData(String username, byte[] data, String params) {
        boolean ret = false;
        // Uploads log in on demand; if that login fails, mHasLogin stays false and the method
        // returns false without calling the server.
        if (!mHasLogin) {
            if (Logging.isDebugLogging())
                Logging.d(TAG, "upload data, but not login");
            login("", "");
        }
        if (mHasLogin) {
            try {

                byte[] result = MSC.QMSPUploadData(username.getBytes("utf-8"),//user
                        data,
                        data.length,//userdata
                        params.getBytes("utf-8"),//params
                        mOutParams);
                int errorCode = mOutParams.getQmspErrCode();
                if (Logging.isDebugLogging())
                    Logging.i(TAG, "uploadData errorCode : " + errorCode + " ret : " + result);
                // Success needs both a zero QMSP error code and a non-null reply.
                ret = errorCode == 0 && result != null;
            } catch (UnsupportedEncodingException e) {
                //ignore
            }
        }
        return ret;
    }
    /****************************对外接口********************************/

    public String GetContactGrammarID() {
        return ContactGrammar;
    }

    /**
     * 告知服务器已不再上传crt流
     */
    public boolean endPutData() {
        // mIsPutDataDone is set before the write, so getResultStatus polls unconditionally from
        // now on even if this final write fails.
        byte[] emptyData = new byte[0];
        mIsPutDataDone = true;
        return putData(emptyData, 0, ISR_AUDIO_SAMPLE_LAST);
    }

    /**
     * 获得下行流量
     */
    public int getDownTrafficFlow() {
        // The 256-char buffer is handed to mOutParams as the slot QISRGetParam fills; the value is
        // parsed as a decimal integer, and a nonzero error code, a null value or a parse failure
        // all yield 0.
        char[] sessionValue = new char[256];
        int ret = 0;
        mOutParams.setQisrParamValue(sessionValue);
        String param1 = "downflow" + (char) 0;
        int errCode = MSC.QISRGetParam(mSessionID, param1.getBytes(), mOutParams);
        if (errCode == 0) {
            if (mOutParams.getQisrParamValue() != null) {
                try {
                    ret = Integer.parseInt(new String(mOutParams.getQisrParamValue()));
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

    /**
     * 错误码
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * 返回识别结果
     */
    public byte[] getResult() {
        return mResult;
    }

    /**
     * 获取识别结果是否可用
     */
    public MscResultStatus getResultStatus() {
        MscResultStatus ret;
        // While audio is still being written, the server is polled only when the recognition
        // status left in mOutParams by the last write is 0; otherwise noResult is returned without
        // a native call. After endPutData every call polls.
        if (!mIsPutDataDone) {
            int recogStatus = mOutParams.getQisrRecogStatus();
            if (recogStatus != 0) {
                ret = MscResultStatus.noResult;
            } else {
                if (Logging.isDebugLogging())
                    Logging.i(TAG, "putData getResult");
                ret = getResultAndStatus();
            }
        } else {
            ret = getResultAndStatus();
        }
        return ret;
    }

    /**
     * 获取上行流量
     */
    public int getUpTrafficFlow() {
        // Same steps as getDownTrafficFlow, reading the upflow parameter instead.
        char[] sessionValue = new char[256];
        int ret = 0;
        mOutParams.setQisrParamValue(sessionValue);
        String param1 = "upflow" + (char) 0;
        int errCode = MSC.QISRGetParam(mSessionID, param1.getBytes(), mOutParams);
        if (errCode == 0) {
            if (mOutParams.getQisrParamValue() != null) {
                try {
                    ret = Integer.parseInt(new String(mOutParams.getQisrParamValue()));
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

    /**
     * 初始化
     */
    public boolean initialize(String appId, int timeout) {
        this.mAppId = appId;
        String initParams = mMscConfig.getInitParam(appId, timeout);
        Logging.i(TAG, "initParams = " + initParams);
        this.mTimeout = timeout;
        // QISRInit runs only with a network connection; without one, mInitOK and mErrorCode keep
        // their earlier values and the return reflects the last init result, while a false mInitOK
        // makes sessionBegin try again.
        ConnectionManager cm = new ConnectionManager(mContext);
        //无网络时不执行init，返回上次的错误码结果
        if (cm.isNetworkConnected()) {
            mErrorCode = MSC.QISRInit(initParams.getBytes());
            Logging.i(TAG, "init msc result : " + mErrorCode);
            if (mErrorCode != 0) {
                mInitOK = false;
            } else {
                mInitOK = true;
            }
        }
        return mErrorCode == 0;
    }

    /**
     * 上传语音数据
     */
    public boolean putAudioData(byte[] data, int length) {
        return putData(data, length, ISR_AUDIO_SAMPLE_CONTINUE);
    }

    /**
     * 会话开始
     */
    public boolean sessionBegin(String params, String grammar, int sampleRate) {
        boolean ret = false;
        // Init is retried with the stored appId and timeout before any session if the last init
        // did not succeed.
        if (!mInitOK) {
            Logging.d(TAG, "initialize again");
            if (!initialize(mAppId, mTimeout)) {
                return ret;
            }
        }
        String configStr = mMscConfig.getSessionParam(params, sampleRate);
        grammar = mMscConfig.getSessionGrammar(grammar);
        // Cleared so that getResultStatus gates polling on the recognition status again for the
        // new session.
        mIsPutDataDone = false;

        mSessionID = MSC.QISRSessionBegin(grammar.getBytes(), configStr.getBytes(), mOutParams);

        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "sessionBegin enter grammar= " + grammar + ", params= " + configStr);
            Logging.d(TAG, "sessionBegin end: ret = " + mOutParams.getQisrErrCode());
        }

        mErrorCode = mOutParams.getQisrErrCode();
        // If the native side reports MSP_ERROR_NOT_INIT, init runs once more and the session is
        // begun a second time; a second failure returns false with its code in mErrorCode.
        if (mErrorCode == MscErrorCode.MSP_ERROR_NOT_INIT) {
            if (initialize(mAppId, mTimeout)) {
                mSessionID = MSC.QISRSessionBegin(grammar.getBytes(), configStr.getBytes(), mOutParams);
                mErrorCode = mOutParams.getQisrErrCode();
            }
        }
        if (mErrorCode == 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * 结束会话
     *
     * @param hints 结束状态
     */
    public void sessionEnd(String hints) {
        Date t0 = null;
        if (mSessionID != null) {
            if (Logging.isDebugLogging()) {
                Logging.i(TAG, "sessionEnd enter ");
                t0 = new Date();
            }
            // mSessionID is cleared afterwards, so later writes and ends do nothing until
            // sessionBegin opens a new session.
            MSC.QISRSessionEnd(mSessionID, hints.getBytes());
            if (Logging.isDebugLogging()) {
                Date t1 = new Date();
                Logging.i(TAG, "sessionEnd time:" + (t1.getTime() - t0.getTime()));
            }
            mSessionID = null;
        }
    }

    public void setAppConfig(AppConfig appConfig) {
        if (mMscConfig != null) {
            mMscConfig.setAppconfig(appConfig);
        }
    }

    public void setFeatureAue(boolean isBetterFront) {
        if (mMscConfig != null) {
            mMscConfig.setFeatureAue(isBetterFront);
        }
    }

    public void setLanguage(int mode) {
        if (mMscConfig != null) {
            mMscConfig.setLanguage(mode);
        }
    }

    public void setVadEos(int vadEos) {
        if (mMscConfig != null) {
            mMscConfig.setVadEos(vadEos);
        }
    }

    /**
     * 反初始化
     */
    public void unInitialize() {
        // QISRFini runs only after a successful init; logout is attempted either way and does
        // nothing when not logged in.
        if (mInitOK) {
            MSC.QISRFini();
        }
        logout();
    }

    /**
     * 上传用户联系人
     */
    public boolean uploadContact(String param) {
        boolean ret = true;
        //不执行上传，直接返回成功
        return ret;
    }

    /**
     * 上传联系人
     */
    public boolean uploadContact(String[] contact) {
        boolean ret = true;
        String params = mMscConfig.getUploadSessionParam("dtt=contact");

        if (Logging.isDebugLogging()) {
            Logging.i(TAG, "upload contact enter contacts : " + contact + ", param = " + params);
        }
        StringBuffer sb = new StringBuffer();
        // Contacts are joined one per line with CRLF, so {A, B} becomes A CRLF B CRLF, then
        // encoded as UTF-8 and uploaded under the user name contacts.
        for (String con : contact) {
            sb.append(con);
            sb.append("\r\n");
        }
        byte[] data;
        try {
            if (sb.length() > 0) {
                data = sb.toString().getBytes("utf-8");
            } else {
                data = " ".getBytes("utf-8");//不允许数据为空
            }
            ret = uploadData("contacts", data, params);
        } catch (UnsupportedEncodingException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 上传用户词条
     */
    public boolean uploadUserWord(String type, String[] words) {
        if (Logging.isDebugLogging())
            Logging.i(TAG, "upload userword enter userWord : " + words);
        boolean ret = true;
        String params = mMscConfig.getUploadSessionParam("dtt=userword");
        try {
            // All words go into one UserWord of the given type, serialized to JSON as a
            // one-element list and uploaded as UTF-8 under the user name userword.
            UserWord uw = new UserWord(type, Arrays.asList(words));
            List<UserWord> objArray = new ArrayList<UserWord>();
            objArray.add(uw);
            String data = UserWord.getJson(objArray);
            ret = uploadData("userword", data.getBytes("utf-8"), params);
        } catch (UnsupportedEncodingException e) {
            ret = false;
        }
        return ret;
    }

}
