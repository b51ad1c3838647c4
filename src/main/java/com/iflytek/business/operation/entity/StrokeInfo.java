/*
 * Result of a stroke package lookup: only a download link, beside BasicInfo's success flag and
 * description.
 */
package com.iflytek.business.operation.entity;

/**
 * 笔画包信息：下载链接
 */
public class StrokeInfo extends BasicInfo
{
    private String linkUrl;

    public String getLinkUrl()
    {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl)
    {
        this.linkUrl = linkUrl;
    }
}
