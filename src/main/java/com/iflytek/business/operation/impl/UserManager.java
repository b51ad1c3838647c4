/*
 * Turns each operation call into an encrypted XML POST and sends the HTTP replies back to one
 * result listener. Most operation methods build a ProtocolParams set and wrap it with device and
 * account fields from AppConfig in buildRequestXml. They then hand a new request to sendRequest,
 * which refuses a second request of a result type that is already pending, derives a key from a
 * timestamp, records the request and key in pendingRequests, and posts. The HTTP layer then calls
 * onResult or onError, which remove the pending entry, decrypt with the stored key and notify the
 * listener. Log uploads target logUrl; the rest target baseUrl.
 */
package com.iflytek.business.operation.impl;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.operation.entity.CallLog;
import com.iflytek.business.operation.entity.StatisticsLog;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.business.operation.listener.OnOperationResultListener;
import com.iflytek.http.factory.HttpRequestFactory;
import com.iflytek.http.interfaces.HttpContext;
import com.iflytek.http.interfaces.HttpSimpleRequest;
import com.iflytek.http.listener.OnHttpRequestListener;
import com.iflytek.util.log.Logging;
import com.iflytek.util.DESEncrypter;
import com.iflytek.util.xml.XmlDoc;
import com.iflytek.util.xml.XmlElement;
import com.iflytek.util.xml.XmlPacker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UserManager implements OperationManager, OnHttpRequestListener {
    private static final String logTag = UserManager.class.getSimpleName();

    /**
     * 上下文
     */
    HttpContext httpContext;

    /**
     * 接口访问地址
     */
    String baseUrl;

    /**
     * 日志地址
     */
    private String logUrl;

    /**
     * 结果数据的外部监听器
     */
    OnOperationResultListener resultListener;
    /**
     * Supplies every field of the base section of the request XML. It also provides the default
     * sid, the login sid, the APN type, the download id and the resolution that individual
     * operations send.
     */
    private AppConfig appConfig;

    /**
     * 接口请求池
     */
    private HashMap pendingRequests = new HashMap();

    /**
     * 最近一次发送的请求
     */
    private HttpSimpleRequest currentRequest;

    /**
     * 用户词典上传线程
     */
    private Thread uploadThread;

    /**
     * Nothing is sent here. logUrl stays null until setLogUrl is called, and until then log
     * uploads fall back to baseUrl inside sendRequest.
     */
    public UserManager(OnOperationResultListener l, HttpContext cxt, AppConfig appConfig, String baseUrl) {
        this.resultListener = l;
        this.httpContext = cxt;
        this.appConfig = appConfig;
        this.baseUrl = baseUrl;
    }

    /**
     * 上传数据
     *
     * @param username 用户名称
     * @param sid 请认证码
     * @param type 0:联系人 1:个人词库
     * @param content xml格式数据
     * @param upMode 上传模式
     * @return 请求id
     */
    private long uploadUserData(String username, String sid, int type, String content, int upMode) {
        // Shared by the contact upload and the user-word upload. The content string goes into the
        // XML as the content parameter, and no binary extra is posted.
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("username", username);
        protocolParams.addIntParam("type", type);
        protocolParams.addIntParam("upmode", upMode);
        protocolParams.addStringParam("content", content);

        String header = buildRequestXml(ProtocolCmdType.upuserdata, protocolParams, "", sid);

        int resultType = 0;
        // Type 0 reports under result type 21 and any other type under 22, so a contact upload is
        // only blocked by another pending contact upload, and likewise for word uploads.
        if (type == 0) {
            resultType = 21;
        } else {
            resultType = 22;
        }

        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(resultType,
                0, 1000, httpContext);
        return sendRequest(request, baseUrl, resultType, header, null, null);

    }

    //************方法调用集合，模版*****************
    // 封装http接口，设置其监听器
    // 组合xml字符串
    // 发送请求

    /**
     * 若没有同类型的请求在执行，则为请求设置监听器，加密数据后发送请求；返回请求Id
     *
     * @param request     请求
     * @param url         网络请求地址
     * @param resultType  操作结果类型
     * @param requestContent 需要POST的xml数据
     * @param extra        POST的二进制数据
     * @param cmd         命令
     * @return task id
     */
    final long sendRequest(HttpSimpleRequest request, String url, int resultType, String requestContent, byte[] extra,
                     String cmd)
    {
        // The check, record and post steps all run under the manager's monitor, which cancel,
        // onError and onResult also use. The key is therefore stored before the request is posted,
        // and no callback can see the map half-updated.
        synchronized (UserManager.this) {
            // 获得请求id
            long taskId = request.getId();
            // 判断pendingRequests里是否有其它请求在执行
            if (pendingRequests != null) {
                // Any pending entry of the same type blocks the new request. The listener gets 705
                // with the new request's id, and the request is never posted or recorded. For
                // example, calling uploadStatisticsLog while uploadNewStatisticsLog, also type 12,
                // is pending.
                boolean samlTypeRequesting = false;
                for (Iterator i = pendingRequests.values().iterator(); i.hasNext();) {
                    RequestState state = (RequestState) i.next();
                    if (state.request.getType() == resultType) {
                        samlTypeRequesting = true;
                        break;
                    }
                }
                if (samlTypeRequesting) {
                    if (resultListener != null) {
                        resultListener.onResult(705, null, taskId, resultType);
                    }
                    return taskId;
                }
            }

            // The manager itself receives this request's onResult and onError callbacks.
            request.setOnHttpRequestListener(this);
            // XML POST
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // The stamp is 14 digits in yyyyMMddHHmmss form and feeds both the t query parameter
            // and the key.
            String timeStamp = dateFormat.format(System.currentTimeMillis());
            // A null url falls back to baseUrl, so a log call made before setLogUrl posts to
            // baseUrl?t=<stamp>. A non-null cmd adds &cmd=<name>, as the dictionary upload does
            // with updict.
            String postUrl = (url == null ? baseUrl : url) + "?t=" + timeStamp;
            if (cmd != null) {
                postUrl += "&cmd=" + cmd;
            }

            // 加密数据：密钥末三位取自时间戳
            byte[] randomKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
            // Only the last three key bytes change between requests. They take the character codes
            // of the last minute digit and both second digits, so a stamp ending in 456 gives a
            // key ending with the codes of '4', '5' and '6'.
            randomKey[5] = (byte) timeStamp.charAt(timeStamp.length() - 3);
            randomKey[6] = (byte) timeStamp.charAt(timeStamp.length() - 2);
            randomKey[7] = (byte) timeStamp.charAt(timeStamp.length() - 1);

            // The same key array is kept in the RequestState below because onResult needs it to
            // decrypt the reply.
            byte[] requestData = encryptPayload(requestContent, randomKey, extra);

            RequestState state = new RequestState(this);
            state.request = request;
            state.key = randomKey;
            // Entries are stored under the request id, the key that onResult, onError and
            // cancel(long) look up. currentRequest is what the no-argument cancel acts on.
            pendingRequests.put(request.getId(), state);
            currentRequest = request;

            request.post(postUrl, requestData);
            // The returned id is the one every listener report for this request carries.
            return taskId;
        }
    }

    //	********************请求构建*************************

    /**
     * 组合请求xml字符串
     *
     * @param cmdType 命令类型
     * @param params 各命令所需的参数
     * @return xml字符串
     */
    final String buildRequestXml(ProtocolCmdType cmdType, ProtocolParams params, String apString, String sid) {
        // Builds a request root with cmd, base and param children. The base section is filled from
        // appConfig and the param section from the given pairs in list order.
        String xmlStr = null;
        // Any exception during building is only logged, and the method then returns null instead
        // of XML.
        try {
            XmlDoc doc = new XmlDoc();
            XmlElement root = doc.addRoot("request");

            // cmd
            root.addSubElement("cmd").setValue(cmdType.toString());

            // base
            XmlElement baseElement = root.addSubElement("base");

            // param
            XmlElement paramElement = root.addSubElement("param");

            // aid
            String aid = appConfig.getAid();
            baseElement.addSubElement("aid").setValue(aid);

            // imsi
            String imsi = appConfig.getIMSI();
            baseElement.addSubElement("imsi").setValue(imsi);

            // imei
            String imei = appConfig.getIMEI();
            baseElement.addSubElement("imei").setValue(imei);

            // caller
            String caller = appConfig.getCaller();
            baseElement.addSubElement("caller").setValue(caller);

            // os id
            String osId = appConfig.getOSID();
            baseElement.addSubElement("osid").setValue(osId);

            // ua
            String ua = appConfig.getUserAgent();
            baseElement.addSubElement("ua").setValue(ua);

            // version
            String version = appConfig.getVersion();
            baseElement.addSubElement("version").setValue(version);

            String downloadFromId = appConfig.getDownloadFromId();
            baseElement.addSubElement("df").setValue(downloadFromId);

            String uid = appConfig.getUid();
            baseElement.addSubElement("uid").setValue(uid);

            // sid
            if (sid == null || sid.length() == 0) {
                // A null or empty sid falls back to the configured sid, which is why most callers
                // pass an empty string.
                baseElement.addSubElement("sid").setValue(appConfig.getSid());
            } else {
                baseElement.addSubElement("sid").setValue(sid);
            }

            // userid
            baseElement.addSubElement("userid").setValue(appConfig.getUserId());
            // ap
            XmlElement apElem = baseElement.addSubElement("ap");
            // Likewise, a null or empty apString is replaced by the text of the configured APN
            // type. Only the CallLog-based uploads pass their own value.
            if (apString == null || apString.length() == 0) {
                apString = appConfig.getApnType().toString();
            }
            apElem.setValue(apString);

            // The loop adds one child of param per pair, named after the pair, so several log
            // entries produce several log elements in their original order.
            ArrayList arrayList = params.getParams();
            for (int i = 0; i < arrayList.size(); i++) {
                XmlElement temp = paramElement.addSubElement(((ProtocolParams.NameValuePair) arrayList.get(i)).name);
                temp.setValue(((ProtocolParams.NameValuePair) arrayList.get(i)).value);
            }

            // XmlPacker turns the document into the string that sendRequest encrypts and posts.
            xmlStr = XmlPacker.pack(doc);
        }
        catch (Exception e) {
            Logging.d(logTag, "buildRequestXml error : " + e);
        }
        return xmlStr;
    }

    /**
     * 将内容解密为字符串，解密后的数据为utf-8编码
     *
     * @param data 待解密数据
     * @param key  解密密钥
     * @return 解密后的字符串
     */
    private static String decryptToString(byte[] data, byte[] key) {
        // The reply is decrypted with the key stored for its request and read as UTF-8. The
        // platform default charset is used only if UTF-8 is reported unsupported.
        byte[] selectedContent = DESEncrypter.desDecrypt(data, key);
        String str = null;
        try {
            str = new String(selectedContent, "utf-8");
        }
        catch (UnsupportedEncodingException e) {
            str = new String(selectedContent);
        }
        return str;
    }

    /**
     * 加密数据
     *
     * @param content 待加密xml字符串
     * @param key     密钥
     * @param extra   二进制数据
     * @return 加密后的数据
     */
    private static byte[] encryptPayload(String content, byte[] key, byte[] extra) {
        // Without extra bytes the payload is just the UTF-8 XML. With them it becomes an
        // eight-digit length, then the XML, then the extra bytes, all encrypted as one block.
        byte[] binContentLength = null;
        if (extra != null && extra.length != 0) {
            String strContentLength = "" + content.length();
            String indexFiller = "00000000";
            // The char count of content is left-padded with zeros to eight digits, so 123 becomes
            // 00000123. A count with more than eight digits makes substring throw.
            strContentLength = indexFiller.substring(0, 8 - strContentLength.length()) + strContentLength;
            try {
                binContentLength = strContentLength.getBytes("utf-8");
            }
            catch (UnsupportedEncodingException e) {
                binContentLength = strContentLength.getBytes();
            }

        }
        byte[] binContent;
        try {
            binContent = content.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e) {
            binContent = content.getBytes();
        }

        byte[] data;
        if (extra == null || extra.length == 0) {
            data = binContent;
        } else {
            // For example, a 123-char ASCII XML and a 500-byte file give 8 + 123 + 500 = 631 bytes
            // before encryption.
            data = new byte[binContentLength.length + binContent.length + extra.length];
            System.arraycopy(binContentLength, 0, data, 0, binContentLength.length);
            System.arraycopy(binContent, 0, data, binContentLength.length, binContent.length);
            System.arraycopy(extra, 0, data, binContentLength.length + binContent.length, extra.length);
        }
        return DESEncrypter.desEncrypt(data, key);
    }

    //	********************接口调用***************************

    @Override
    public long applyForPersonalizedVoice(String username) {
        // Sends the login sid rather than the default sid, under result type 24. If the login sid
        // is empty, buildRequestXml still falls back to the default.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("username", username);
        String header = buildRequestXml(ProtocolCmdType.applyprofile, params, "", appConfig.getLoginSid());
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(24,
                0, 1000, httpContext);

        return sendRequest(request, baseUrl, 24, header, null, null);
    }

    /**
     * 取消当前请求
     */
    @Override
    public synchronized void cancel() {
        // Acts only on the most recently sent request, which may already have finished. Because
        // its entry is removed first, a later onResult for it reports nothing, although onError
        // still reports.
        if (currentRequest == null) {
            return;
        }

        pendingRequests.remove(Long.valueOf(currentRequest.getId()));

        currentRequest.cancel();
    }

    /**
     * 根据任务id取消相应的请求
     *
     * @param taskId 任务id
     */
    @Override
    public synchronized void cancel(long taskId) {
        // An unknown id only leads to a no-op remove. A known one is cancelled at the HTTP layer
        // and dropped, so its type no longer blocks new requests.
        RequestState state = (RequestState) pendingRequests.get(taskId);
        if (state != null) {
            state.request.cancel();
        }
        pendingRequests.remove(taskId);
    }

    @Override
    public long checkVersion(boolean isAuto) {
        ProtocolParams params = new ProtocolParams();
        // The boolean goes out as isauto 1 or 0, under result type 4.
        params.addIntParam("isauto", isAuto ? 1 : 0);
        String header = buildRequestXml(ProtocolCmdType.version, params, "", "");
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(4,
                0, 1000, httpContext);

        return sendRequest(request, baseUrl, 4, header, null, null);
    }

    @Override
    public long feedBack(int type, String suggestion, String contact) {
        // The suggestion text is sent under the info key, next to type and contact, with result
        // type 5.
        ProtocolParams params = new ProtocolParams();
        params.addIntParam("type", type);
        params.addStringParam("info", suggestion);
        params.addStringParam("contact", contact);
        String header = buildRequestXml(ProtocolCmdType.FeedBack, params, "", "");
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(5,
                0, 1000, httpContext);

        return sendRequest(request, baseUrl, 5, header, null, null);
    }

    @Override
    public long forwardFriends(String number) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("number", number);
        String header = buildRequestXml(ProtocolCmdType.forward, params, "", "");
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(7,
                0, 1000, httpContext);
        return sendRequest(request, baseUrl, 7, header, null, null);
    }

    @Override
    public long getAboutInfo(String version, String language) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("downfrom", appConfig.getDownloadFromId());
        // The version argument is sent under the time key, next to the download id and language.
        params.addStringParam("time", version);
        params.addStringParam("language", language);

        String header = buildRequestXml(ProtocolCmdType.getabout, params, "", "");
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(15,
                0, 1000, httpContext);

        return sendRequest(request, baseUrl, 15, header, null, null);
    }

    @Override
    public long getCustomizeInfo(String version, String language) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("downfrom", appConfig.getDownloadFromId());
        params.addStringParam("time", version);
        params.addStringParam("language", language);

        String header = buildRequestXml(ProtocolCmdType.getcustomize, params, "", "");
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(14,
                0, 1000, httpContext);

        return sendRequest(request, baseUrl, 14, header, null, null);
    }

    @Override
    public long getFeeInfo(String packages) {
        ProtocolParams params = new ProtocolParams();
        // No params are sent, and the packages string travels in the sid slot, so an empty value
        // falls back to the configured sid.
        String header = buildRequestXml(ProtocolCmdType.getfeeInfo, params, "", packages);
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(6,
                0, 1000, httpContext);

        return sendRequest(request, baseUrl, 6, header, null, null);
    }

    @Override
    public long getHotWordInfo(String version, String language) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("downfrom", appConfig.getDownloadFromId());
        params.addStringParam("time", version);
        params.addStringParam("version", language);

        String header = buildRequestXml(ProtocolCmdType.gethotword, params, "", "");
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(19,
                0, 1000, httpContext);

        return sendRequest(request, baseUrl, 19, header, null, null);
    }

    @Override
    public long getNotifyInfo(String appVersion, String dataVersion, String username) {
        ProtocolParams params = new ProtocolParams();
        // The two version strings go out as allowid and forbidid. Like applyForPersonalizedVoice,
        // this sends the login sid.
        params.addStringParam("allowid", appVersion);
        params.addStringParam("forbidid", dataVersion);
        params.addStringParam("username", username);
        params.addStringParam("downfrom", appConfig.getDownloadFromId());

        String header = buildRequestXml(ProtocolCmdType.notice, params, "", appConfig.getLoginSid());
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(20,
                0, 1000, httpContext);

        return sendRequest(request, baseUrl, 20, header, null, null);
    }

    @Override
    public long getRecommendInfo(String version, String language) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("downfrom", appConfig.getDownloadFromId());
        params.addStringParam("time", version);
        params.addStringParam("language", language);

        String header = buildRequestXml(ProtocolCmdType.getrecommend, params, "", "");
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(13,
                0, 1000, httpContext);

        return sendRequest(request, baseUrl, 13, header, null, null);
    }

    @Override
    public long getResourceInfo(int type, int id) {
        // Maps the result type to the restype value sent: 8 to 1, 16 to 2, 18 to 3, 19 to 4 and 25
        // to 5. Any other type leaves 0.
        int restypeInt = 0;
        switch (type) {
            case 8:
                restypeInt = 1;
                break;
            case 16:
                restypeInt = 2;
                break;
            case 18:
                restypeInt = 3;
                break;
            case 19:
                restypeInt = 4;
                break;
            case 25:
                restypeInt = 5;
                break;
        }
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("restype", String.valueOf(restypeInt));
        params.addStringParam("moreid", String.valueOf(id));

        String header = buildRequestXml(ProtocolCmdType.downres, params, "", "");
        // The unmapped type stays the result type. A resource fetch for type 18 is therefore
        // blocked while getMoreSkinInfo, also 18, is pending, and vice versa.
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(type,
                0, 1000, httpContext);
        return sendRequest(request, baseUrl, type, header, null, null);
    }

    @Override
    public long getRunConfig() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("downfrom", appConfig.getDownloadFromId());

        String header = buildRequestXml(ProtocolCmdType.config, params, "", "");
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(1,
                0, 1000, httpContext);
        return sendRequest(request, baseUrl, 1, header, null, null);
    }

    @Override
    public long getSrokeUrl() {
        ProtocolParams params = new ProtocolParams();

        String header = buildRequestXml(ProtocolCmdType.getstroke, params, "", "");
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(16,
                0, 1000, httpContext);
        return sendRequest(request, baseUrl, 16, header, null, null);
    }

    @Override
    public long getMoreSkinInfo(String version) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("downfrom", appConfig.getDownloadFromId());
        // The resolution comes from appConfig, and the version argument is sent as skinid.
        params.addStringParam("resolution", appConfig.getSymResolution());
        params.addStringParam("skinid", version);

        String header = buildRequestXml(ProtocolCmdType.getskin, params, "", "");
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(18,
                0, 1000, httpContext);
        return sendRequest(request, baseUrl, 18, header, null, null);
    }

    @Override
    public long getUserDict(String username, String language) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("username", username);
        params.addStringParam("password", language);

        String header = buildRequestXml(ProtocolCmdType.DownDict, params, "", "");
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(8,
                0, 1000, httpContext);
        return sendRequest(request, baseUrl, 8, header, null, null);
    }

    @Override
    public long login(String username, String password, String newPassword, int registerFrom) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("username", username);
        params.addStringParam("password", password);
        params.addIntParam("regfrom", registerFrom);

        String header = buildRequestXml(ProtocolCmdType.login, params, "", newPassword);
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(2,
                0, 1000, httpContext);
        return sendRequest(request, baseUrl, 2, header, null, null);
    }

    @Override
    public long logout(String sid, String password) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("username", sid);

        String header = buildRequestXml(ProtocolCmdType.logoff, params, "", password);
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(23,
                0, 1000, httpContext);
        return sendRequest(request, baseUrl, 23, header, null, null);
    }

    @Override
    public void onError(int error, HttpSimpleRequest request) {
        // Runs under the same monitor as sendRequest. The entry is removed before the listener
        // runs, so the listener can start a new request of the same type at once. The HTTP error
        // code is passed through unchanged as the result code.
        synchronized (UserManager.this) {
            long taskId = request.getId();
            pendingRequests.remove(taskId);
            long requestId = request.getId();
            int resultType = request.getType();
            if (resultListener != null) {
                resultListener.onResult(error, null, requestId, resultType);
            }

        }
    }

    @Override
    public void onResult(byte[] data, HttpSimpleRequest request) {
        synchronized (UserManager.this) {
            long taskId = request.getId();
            // The entry is looked up and removed under the lock. A missing entry means the request
            // was cancelled or never recorded, and then nothing is reported.
            RequestState state = (RequestState) pendingRequests.get(taskId);

            pendingRequests.remove(taskId);
            if (state != null) {
                // A null or empty body is reported as 710 with no info and is never decrypted.
                if (data == null || data.length == 0) {
                    int resultType = request.getType();
                    if (resultListener != null) {
                        resultListener.onResult(710, null, taskId, resultType);
                    }

                    return;
                }

                String xmlResult = decryptToString(data, state.key);
                // The request type and the decrypted XML go to OperationResultFactory, and success
                // is reported with code 0 along with the parsed info.
                OperationInfo info = OperationResultFactory.parseOperationInfo(request.getType(), xmlResult);

                long requestId = request.getId();
                int resultType = request.getType();
                if (resultListener != null) {
                    resultListener.onResult(0, info, requestId, resultType);
                }
            }
        }
    }

    @Override
    public long register(String username, String password, String email){
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("username",username);
        params.addStringParam("password", password);
        // The username is sent twice, as both username and nickname.
        params.addStringParam("nickname", username);
        params.addStringParam("email",email);

        String header = buildRequestXml(ProtocolCmdType.register,params, "", "");
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(
                3, 0,
                1000, httpContext);
        return sendRequest(request, baseUrl, 3, header,
                null, null);
    }

    @Override
    public void setLogUrl(String logUrl){
        this.logUrl = logUrl;
    }

    @Override
    public long updateUserLog(CallLog[] callLogs) {
        ProtocolParams params = new ProtocolParams();
        // Each call log becomes one log param in the form sendsms|start|end|record time|call time.
        for (int i = 0; i < callLogs.length; i++) {
            params.addStringParam("log", "sendsms|" + callLogs[i].getStartFormatTime() + "|"
                    + callLogs[i].getEndFormatTime() + "|" + callLogs[i].getRecordTime() + "|"
                    + callLogs[i].GetCallTime());
        }

        // callLogs must hold at least one entry, because the first one supplies usedapp, the ap
        // value and the sid for the whole batch; an empty array throws here.
        params.addStringParam("usedapp", callLogs[0].getTopActivity());

        String header = buildRequestXml(ProtocolCmdType.UseLog, params, callLogs[0].getAp(), callLogs[0].getSID());
        Logging.d(logTag,"updateUserLog request : " + header);
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(10,
                0, 1000, httpContext);

        // Posts to logUrl. updateUserLog and uploadAsrUseLog share type 10, so one blocks the
        // other while it is pending.
        return sendRequest(request, logUrl, 10, header, null, null);
    }

    @Override
    public long uploadAsrErrorLog(ArrayList encode_call_logs) {
        ProtocolParams params = new ProtocolParams();

        // Each element is cast to String as it is read, so a non-String element throws
        // ClassCastException. An empty list sends an empty param section.
        for (String call_log : (ArrayList<String>)encode_call_logs) {
            params.addStringParam("log", call_log);
        }

        String header = buildRequestXml(ProtocolCmdType.errorLog, params, "", "");
        Logging.i(logTag,"uploadErrorLog request : " + header);
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(11,
                0, 1000, httpContext);

        // Shares type 11 with uploadErrorLog, so only one error-log upload can be pending at a
        // time.
        return sendRequest(request, logUrl, 11, header, null, null);

    }

    @Override
    public long uploadAsrUseLog(ArrayList call_logs) {
        ProtocolParams params = new ProtocolParams();

        for (String call_log : (ArrayList<String>)call_logs) {
            params.addStringParam("log", call_log);
        }

        String header = buildRequestXml(ProtocolCmdType.UseLog, params, "", "");
        Logging.d(logTag,"updateUserLog request : " + header);
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(10,
                0, 1000, httpContext);

        return sendRequest(request, logUrl, 10, header, null, null);
    }

    @Override
    public long uploadContactsForPersonalizedVoice(String username, String sid, String content, int uploadMode) {
        return uploadUserData(username, sid, 0, content, uploadMode);
    }

    @Override
    public long uploadErrorLog(CallLog[] callLogs) {
        ProtocolParams params = new ProtocolParams();

        for (int i = 0; i < callLogs.length; i++) {
            // Each entry is wrapped in a CDATA section holding the creation time, error code and
            // details joined by |.
            params.addStringParam("log", "<![CDATA[sendsms|" + callLogs[i].getCreateFormatTime() + "|"
                    + callLogs[i].getErrorCode() + "|" + callLogs[i].getErrorDetails() + "]]>");
        }

        // As in updateUserLog, the first entry supplies usedapp, ap and sid, so the array must not
        // be empty.
        params.addStringParam("usedapp", callLogs[0].getTopActivity());

        String header = buildRequestXml(ProtocolCmdType.errorLog, params, callLogs[0].getAp(), callLogs[0].getSID());
        Logging.d(logTag,"uploadErrorLog request : " + header);
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(11,
                0, 1000, httpContext);

        return sendRequest(request, logUrl, 11, header, null, null);
    }

    @Override
    public long uploadNewStatisticsLog(ArrayList encode_call_logs) {
        ProtocolParams params = new ProtocolParams();
        // Sends already encoded strings unchanged as log params under type 12, the same type as
        // uploadStatisticsLog.
        for (String call_log : (ArrayList<String>)encode_call_logs) {
            params.addStringParam("log", call_log);
        }

        String header = buildRequestXml(ProtocolCmdType.imeStatistics, params, "", "");
        Logging.d(logTag,"uploadStatisticsLog request : " + header);
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(12,
                0, 1000, httpContext);

        return sendRequest(request, logUrl, 12, header, null, null);
    }

    @Override
    public long uploadStatisticsLog(StatisticsLog[] statisticsLogs) {
        ProtocolParams params = new ProtocolParams();

        for (int i = 0; i < statisticsLogs.length; i++) {
            // Each record is flattened into one |-separated line of 12 fields: the date, then the
            // asr count, time and word count, then the count and word count for hand9, py9, hand26
            // and py26 in that order.
            params.addStringParam("log",
                    statisticsLogs[i].getDate() + "|" + statisticsLogs[i].getAsrUseCount() + "|"
                            + statisticsLogs[i].getAsrUseTime() + "|" + statisticsLogs[i].getAsrUseWordsCount() + "|"
                            + statisticsLogs[i].getHand9UseCount() + "|" + statisticsLogs[i].getHand9UseWordsCount()
                            + "|" + statisticsLogs[i].getPy9UseCount() + "|" + statisticsLogs[i].getPy9UseWordsCount()
                            + "|" + statisticsLogs[i].getHand26UseCount() + "|"
                            + statisticsLogs[i].getHand26UseWordsCount() + "|" + statisticsLogs[i].getPy26UseCount()
                            + "|" + statisticsLogs[i].getPy26UseWordsCount());
        }

        String header = buildRequestXml(ProtocolCmdType.imeStatistics, params, "", "");
        Logging.d(logTag,"uploadStatisticsLog request : " + header);
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(12,
                0, 1000, httpContext);

        return sendRequest(request, logUrl, 12, header, null, null);
    }

    @Override
    public long uploadUserDict(String filePath, String username, String password) {
        // The start time serves as the returned id and as the id in every report for this upload,
        // because no HTTP request exists yet.
        long currentTime = System.currentTimeMillis();

        File fileToUpload = new File(filePath);

        // A missing file is reported as 812 and an empty one as 813, both under type 9, before any
        // thread starts.
        if (!fileToUpload.exists()) {
            if (resultListener != null) {
                resultListener.onResult(812, null, currentTime, 9);
            }

            return currentTime;
        }

        if (fileToUpload.length() == 0) {
            if (resultListener != null) {
                resultListener.onResult(813, null, currentTime, 9);
            }

            return currentTime;
        }

        // While an earlier upload thread is still alive, the call returns its new id with no
        // report and no upload.
        if (uploadThread != null && uploadThread.isAlive()) {
            return currentTime;
        }

        // The read, XML build and send all happen on the new thread, and sendRequest then checks
        // pending requests against result type 9.
        uploadThread = new Thread(new UserDictUploadTask(this, fileToUpload, currentTime, username, password));

        uploadThread.start();

        return currentTime;
    }

    @Override
    public long uploadUserWordForPersonalizedVoice(String username, String sid, String content, int uploadMode) {
        return uploadUserData(username, sid, 1, content, uploadMode);
    }

}
