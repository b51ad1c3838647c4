/*
 * Version update result: the update type, its notes, the new version string and the download URL.
 * It implements OperationInfo directly rather than extending BasicInfo, so it has no success flag
 * or description.
 */
package com.iflytek.business.operation.entity;

import com.iflytek.business.operation.interfaces.OperationInfo;

/**
 * 版本升级信息
 */
public class UpdateInfo implements OperationInfo
{
    /**
     * Stays null until it is set; it does not default to NoNeed.
     */
    private UpdateType updateType;

    private String updateInfo;

    private String updateVersion;

    private String downloadUrl;

    public UpdateType getUpdateType()
    {
        return updateType;
    }

    public void setUpdateType(UpdateType updateType)
    {
        this.updateType = updateType;
    }

    public String getUpdateInfo()
    {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo)
    {
        this.updateInfo = updateInfo;
    }

    public String getUpdateVersion()
    {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion)
    {
        this.updateVersion = updateVersion;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }
}
