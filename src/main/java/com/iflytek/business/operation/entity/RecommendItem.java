/*
 * One recommended app: a title, a short summary and a link URL, each a plain string with a getter
 * and setter. It has no success flag of its own and is gathered by RecommendInfo.
 */
package com.iflytek.business.operation.entity;

/**
 * 推荐应用条目
 */
public class RecommendItem
{
    private String title;

    private String summary;

    private String linkUrl;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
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
