/*
 * Describes a hot-word update result: when it was updated, where to download it and the upgrade
 * notes, alongside BasicInfo's success flag and description. Each field is a plain string with a
 * getter and setter.
 */
package com.iflytek.business.operation.entity;

/**
 * 热词信息：更新时间、下载链接及升级说明
 */
public class HotWordInfo extends BasicInfo
{
    private String time;

    private String linkUrl;

    private String upgradeInfo;

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getLinkUrl()
    {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl)
    {
        this.linkUrl = linkUrl;
    }

    public String getUpgradeInfo()
    {
        return upgradeInfo;
    }

    public void setUpgradeInfo(String upgradeInfo)
    {
        this.upgradeInfo = upgradeInfo;
    }
}
