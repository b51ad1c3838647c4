/*
 * Carries customisation data from an operation result: a time, name, title, summary, logo URL and
 * a link with its display text, added to BasicInfo's success flag and description. Each field is
 * written only through its own setter, and every field stays null until that setter is called.
 */
package com.iflytek.business.operation.entity;

/**
 * 定制信息（渠道logo等）
 */
public class CustomizeInfo extends BasicInfo
{
    private String time;

    private String name;

    private String title;

    private String summary;

    private String logoUrl;

    private String linkText;

    private String linkUrl;

    public void setTime(String time)
    {
        this.time = time;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public void setLogoUrl(String logoUrl)
    {
        this.logoUrl = logoUrl;
    }

    public void setLinkText(String linkText)
    {
        this.linkText = linkText;
    }

    public void setLinkUrl(String linkUrl)
    {
        this.linkUrl = linkUrl;
    }
}
