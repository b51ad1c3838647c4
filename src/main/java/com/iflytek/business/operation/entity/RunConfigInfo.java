package com.iflytek.business.operation.entity;

import com.iflytek.business.operation.interfaces.OperationInfo;

/**
 * 包含更新操作和其它配置信息
 * 
 */

public class RunConfigInfo implements OperationInfo {

    /**
     * 更新类型
     */
    private UpdateType updateType;

    /**
     * 版本号
     */
    private String updateVersion;

    /**
     * 升级信息
     */
    private String updateInfo;

    /**
     * 下载地址
     */
    private String downloadUrl;

    /**
     * 计费信息
     */
    private FeeInfo feeInfo;

    /**
     * 公告信息
     */
    private String sysMessage;

    /**
     * 用户信息
     */
    private String userInfo;

    /**
     * 广告标题
     */
    private String adsTitle;

    /**
     * 广告内容
     */
    private String adsContent;

    /**
     * 是否启用个性化语音
     */
    private boolean openPVoice;

    /**
     * 是否启用云端写字
     */
    private boolean openCloudHW;

    /**
     * 个性化语音配置值
     */
    private int pVoice;

    /**
     * 云端写字配置值
     */
    private int cloudHW;

    /**
     * 
     * sid
     */
    private String sid;

    /**
     * uid
     */
    private String uid;

    /**
     * 获得广告的内容
     * 
     * @return the adsContent
     */
    public String getAdsContent() {
        // Plain holder: every field is null, false or 0 until set, and no setter validates its
        // input. As an OperationInfo it can pass through BlcController.onResult. The handler
        // delivers this same object, so changes made after posting are seen by the listener.
        return adsContent;
    }

    /**
     * 获得广告的标题
     * 
     * @return the title of the ads
     */
    public String getAdsTitle() {
        return adsTitle;
    }

    /**
     * 获得云端写字配置值
     * 
     * @return the cloudHW
     */
    public int getCloudHW() {
        // Independent of openCloudHW; nothing here keeps the flag and the value consistent.
        return cloudHW;
    }

    /**
     * 获得下载地址
     * 
     * @return downloadUrl
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * 获得计费信息
     * 
     * @return feeInfo
     */
    public FeeInfo getFeeInfo() {
        // Returned by reference, and null until set.
        return feeInfo;
    }

    /**
     * 获得个性化语音配置值
     * 
     * @return pVoice
     */
    public int getPVoice() {
        // Independent of openPVoice; nothing here keeps the flag and the value consistent.
        return pVoice;
    }

    /**
     * Get the sid string
     * 
     * @return sid
     */
    public String getSid() {
        // Separate from the sid and uid in AppConfig; nothing in this class writes them there.
        return sid;
    }

    /**
     * 获得系统公告
     * 
     * @return sysMessage
     */
    public String getSysMessage() {
        return sysMessage;
    }

    /**
     * Get The uid string
     * 
     * @return uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * 获得更新信息
     * 
     * @return updateInfo
     */
    public String getUpdateInfo() {
        return updateInfo;
    }

    /**
     * 获得更新动作类型
     * 
     * @return updateType
     */
    public UpdateType getUpdateType() {
        // Null until set, so a switch on the returned value throws NullPointerException for an
        // unset instance.
        return updateType;
    }

    /**
     * 获得更新版本号
     * 
     * @return updateVersion
     */
    public String getUpdateVesion() {
        return updateVersion;
    }

    /**
     * 获得用户信息
     * 
     * @return userInfo
     */
    public String getUserInfo() {
        return userInfo;
    }

    /**
     * 是否启用云端写字
     * 
     * @return the openCloudHW true表示启用，false表示不启用
     */
    public boolean isOpenCloudHW() {
        return openCloudHW;
    }

    /**
     * 是否启用个性化语音
     * 
     * @return the openPVoice true表示启用，false表示不启用
     */
    public boolean isOpenPVoice() {
        return openPVoice;
    }

    /**
     * 设置广告的内容
     * 
     * @param adsContent
     *            the adsContent for the ads
     */
    public void setAdsContent(String adsContent) {
        this.adsContent = adsContent;
    }

    /**
     * set The Ads title
     * 
     * @param adsTitle
     *            the adsTitle to set
     */
    public void setAdsTitle(String adsTitle) {
        this.adsTitle = adsTitle;
    }

    /**
     * 设置云端写字配置值
     * 
     * @param cloudHW
     *            the cloudHW to set
     */
    public void setCloudHW(int cloudHW) {
        this.cloudHW = cloudHW;
    }

    /**
     * 设置下载地址
     * 
     * @param downloadUrl
     *            downloadUrl
     */
    public void setDownloadUrl(String downloadUrl) {
        // Stored as given and not checked as a URL.
        this.downloadUrl = downloadUrl;
    }

    /**
     * 设置计费信息
     * 
     * @param feeInfo
     *            feeInfo
     */
    public void setFeeInfo(FeeInfo feeInfo) {
        this.feeInfo = feeInfo;
    }

    /**
     * 设置是否启用云端写字
     * 
     * @param openCloudHW
     *            the openCloudHW to set true表示启用，false表示不启用
     */
    public void setOpenCloudHW(boolean openCloudHW) {
        this.openCloudHW = openCloudHW;
    }

    /**
     * 设置是否启用个性化语音
     * 
     * @param openPVoice
     *            the openPVoice to set true表示启用，false表示不启用
     */
    public void setOpenPVoice(boolean openPVoice) {
        this.openPVoice = openPVoice;
    }

    /**
     * 设置个性化语音配置值
     * 
     * @param voice
     *            pVoice
     */
    public void setPVoice(int voice) {
        pVoice = voice;
    }

    /**
     * set The sid string
     * 
     * @param sid
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * 设置系统公告
     * 
     * @param sysMessage
     *            systemMessage
     */
    public void setSysMessage(String sysMessage) {
        this.sysMessage = sysMessage;
    }

    /**
     * set The uid string
     * 
     * @param uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 设置更新信息
     * 
     * @param updateInfo
     *            updateInfo
     */
    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * 设置更新动作类型
     * 
     * @param updateType
     *            updateType
     */
    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    /**
     * set update version
     * 
     * @param updateVersion
     */
    public void setUpdateVesion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    /**
     * 设置用户信息
     * 
     * @param userInfo
     *            userInfo
     */
    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
