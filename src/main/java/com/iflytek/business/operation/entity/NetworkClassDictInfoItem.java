/*
 * A class dictionary entry as listed by the server, extending ClassDictInfo with a download URL
 * and an index. The constructor sets the inherited state to 32 on every new instance. The two
 * added fields are plain values filled in by whoever reads the listing.
 */
package com.iflytek.business.operation.entity;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;

/**
 * 服务器端类别词库项
 * 
 * 
 */
public class NetworkClassDictInfoItem extends ClassDictInfo
{
    private String downloadUrl;
    private int index;

    /**
     * 构造方法，将状态标记为网络词库
     */
    public NetworkClassDictInfoItem()
    {
        setState(32);
    }

    /**
     * 获取下载URL
     * 
     * @return 下载URL
     */
    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    /**
     * 获取词库索引
     * 
     * @return 词库索引
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * 设置下载URL
     * 
     * @param url
     *            下载URL
     */
    public void setDownloadUrl(String url)
    {
        this.downloadUrl = url;
    }

    /**
     * 设置索引
     * 
     * @param index
     *            词库索引
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

}
