package com.iflytek.business.operation.entity;

/**
 * 用户个性化词典信息
 * 
 */
public class UserDictInfo extends BasicInfo
{
    /**
     * 用户词典最后更新时间
     */
    protected String mDictTime;

    /**
     * Download link for the user dictionary, stored as given and null until set.
     */
    protected String mDictUrl;

    /**
     * 获得用户个性化词典更新时间
     * 
     * @return 更新时间
     */
    public String getDictTime()
    {
        return mDictTime;
    }

    /**
     * 获得下载地址
     * 
     * @return 下载用户个性化词典的连接
     */
    public String getDictUrl()
    {
        return mDictUrl;
    }

    /**
     * 设置用户个性化词典更新时间
     * 
     * @param dictTime
     *            更新时间
     */
    public void setDictTime(String dictTime)
    {
        // Kept as text with no parsing, so any ordering of update times is left to the caller.
        mDictTime = dictTime;
    }

    /**
     * 设置下载地址
     * 
     * @param dictUrl
     *            用户个性化词典的下载连接
     */
    public void setDictUrl(String dictUrl)
    {
        mDictUrl = dictUrl;
    }
}
