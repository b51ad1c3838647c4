/*
 * Holds an about-page result: an update time, a title and a page link as plain strings, each with
 * a getter and setter, on top of BasicInfo's success flag and description.
 */
package com.iflytek.business.operation.entity;

/**
 * 关于信息：更新时间、标题及页面链接
 */
public class AboutInfo extends BasicInfo
{
    private String time;

    private String title;

    private String linkUrl;

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getLinkUrl()
    {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl)
    {
        this.linkUrl = linkUrl;
    }
}
