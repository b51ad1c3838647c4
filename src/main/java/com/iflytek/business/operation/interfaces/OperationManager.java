package com.iflytek.business.operation.interfaces;

import com.iflytek.business.operation.entity.CallLog;
import com.iflytek.business.operation.entity.StatisticsLog;

import java.util.ArrayList;

/**
 * Each request method returns a long handle for that request. Pass it to cancel(long) to stop only
 * that request, or call cancel() to stop all of them.
 */
public interface OperationManager
{
    /**
     * Interface fields are implicitly static and final, so these are compile-time constants shared
     * by every implementation. They are the values for the mode argument of
     * uploadContactsForPersonalizedVoice and uploadUserWordForPersonalizedVoice.
     */
    public final int PERSONALIZED_VOICE_DATA_UPLOAD_MODE_OVERWRITE = 0;

    /**
     * Must stay distinct from the overwrite value, or the two modes cannot be told apart.
     */
    public final int PERSONALIZED_VOICE_DATA_UPLOAD_MODE_APPEND = 1;

    /**
     * 取消所有请求
     */
    public void cancel();

    /**
     * 取消某个请求
     * 
     * @param handle
     */
    public void cancel(long handle);

    /**
     * 申请个性化语音合成
     * 
     * @param phone
     */
    public long applyForPersonalizedVoice(String phone);

    /**
     * 版本更新检查
     * 
     * @param isImportant
     */
    public long checkVersion(boolean isImportant);

    /**
     * 意见反馈
     * 
     * @param kind
     * @param content
     * @param phoneNumber
     */
    public long feedBack(int kind, String content, String phoneNumber);

    /**
     * 分享给好友
     * 
     * @param phoneNumber
     */
    public long forwardFriends(String phoneNumber);

    /**
     * 获取关于信息
     * 
     * @param version
     * @param appId
     */
    public long getAboutInfo(String version, String appId);

    /**
     * 获取定制信息（logo）
     * 
     * @param version
     * @param appId
     */
    public long getCustomizeInfo(String version, String appId);

    /**
     * 获取资费信息
     * 
     * @param appId
     */
    public long getFeeInfo(String appId);

    /**
     * 获取热词信息
     * 
     * @param version
     * @param appId
     */
    public long getHotWordInfo(String version, String appId);

    /**
     * 获取换肤信息
     * 
     * @param appId
     */
    public long getMoreSkinInfo(String appId);

    /**
     * 获取公告
     * 
     * @param version
     * @param appId
     * @param inCharSet
     */
    public long getNotifyInfo(String version, String appId, String inCharSet);

    /**
     * 获取推荐应用信息
     * 
     * @param version
     * @param appId
     */
    public long getRecommendInfo(String version, String appId);

    /**
     * 获取配置信息
     */
    public long getRunConfig();

    /**
     * 获取资源信息（更多皮肤、笔画等）
     * 
     * @param type
     * @param id
     */
    public long getResourceInfo(int type, int id);

    /**
     * 笔划url
     */
    public long getSrokeUrl();

    /**
     * 获取用户词库
     * 
     * @param uid
     * @param editionall
     */
    public long getUserDict(String uid, String editionall);

    /**
     * 用户登陆
     * 
     * @param userName
     * @param password
     * @param sid
     * @param type
     */
    public long login(String userName, String password, String sid, int type);

    /**
     * 用户注销
     */
    public long logout(String name, String uid);

    /**
     * 录入注册
     * 
     * @param fUid
     * @param contact
     * @param sid
     */
    public long register(String fUid, String contact, String sid);

    /**
     * Sets the address used for log uploads. Unlike the request methods it returns no handle, so
     * there is nothing to pass to cancel(long).
     */
    public void setLogUrl(String logUrl);

    /**
     * 上传用户使用习惯
     * 
     * @param logs
     */
    public long updateUserLog(CallLog[] logs);

    /**
     * 上传错误日志
     * 
     * @param errorLogs
     */
    public long uploadAsrErrorLog(ArrayList errorLogs);

    /**
     * 上传成功使用统计日志
     * 
     * @param useLogs
     */
    public long uploadAsrUseLog(ArrayList useLogs);

    /**
     * 上传个性化语音数据的联系人
     * 
     * @param appId
     * @param uid
     * @param contacts
     * @param mode
     */
    public long uploadContactsForPersonalizedVoice(String appId, String uid,
            String contacts, int mode);

    /**
     * 上传错误日志
     * 
     * @param logs
     */
    public long uploadErrorLog(CallLog[] logs);

    /**
     * 上传输入法统计数据
     * 
     * @param newUseStatisticsArray
     */
    public long uploadNewStatisticsLog(ArrayList newUseStatisticsArray);

    /**
     * 上传输入法统计数据
     * 
     * @param logs
     */
    public long uploadStatisticsLog(StatisticsLog[] logs);

    /**
     * 上传用户自定义词库
     * 
     * @param uid
     * @param sid
     * @param gzDict
     */
    public long uploadUserDict(String uid, String sid, String gzDict);

    /**
     * 上传个性化语音数据的用户词库
     * 
     * @param appId
     * @param uid
     * @param localGzDict
     * @param mode
     */
    public long uploadUserWordForPersonalizedVoice(String appId, String uid,
            String localGzDict,
            int mode);
}
