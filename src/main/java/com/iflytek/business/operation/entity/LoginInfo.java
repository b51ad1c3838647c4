package com.iflytek.business.operation.entity;

/**
 * 登录信息档案
 * 
 */
public class LoginInfo extends BasicInfo
{
    /**
     * 最后上传用户词条的时间
     */
    protected String mLastUserWordUpTime;

    /**
     * 失败原因描述
     */
    protected String mFailureDescription;

    /**
     * 最后上传联系人的时间
     */
    protected String mLastContactUpTime;

    /**
     * SID
     */
    protected String mSid;

    /**
     * 标识是否为个人用户
     */
    protected boolean mIsPersonal;

    /**
     * 获取失败描述
     * 
     * @return 失败描述
     */
    public String getFailureDescription()
    {
        // Fields are protected, so subclasses can set them without the setters. This value is null
        // until set, and the setter stores the text as given.
        return mFailureDescription;
    }

    /**
     * 获取联系人最后上传时间
     * 
     * @return 联系人最后上传时间
     */
    public String getLastContactUpTime()
    {
        // Upload times are kept as the strings given, neither parsed nor validated, and are null
        // until set.
        return mLastContactUpTime;
    }

    /**
     * 获取最后上传用户词条的时间
     * 
     * @return 最后上传用户词条的时间
     */
    public String getLastUserWordUpTime()
    {
        return mLastUserWordUpTime;
    }

    /**
     * 获取SID
     * 
     * @return SID
     */
    public String getSid()
    {
        // Null until setSid is called.
        return mSid;
    }

    /**
     * 是否为个人用户
     * 
     * @return 个人用户返回true,否则返回false
     */
    public boolean isPersonal()
    {
        // False unless setIsPersonal(true) was called.
        return mIsPersonal;
    }

    /**
     * 设置错误描述
     * 
     * @param description
     *            错误描述
     */
    public void setFailureDescription(String description)
    {
        mFailureDescription = description;
    }

    /**
     * 设置是否为个人用户
     * 
     * @param isPersonal
     *            是否为个人用户
     */
    public void setIsPersonal(boolean isPersonal)
    {
        mIsPersonal = isPersonal;
    }

    /**
     * 设置联系人上传时间
     * 
     * @param lastUpTime
     *            上传时间
     */
    public void setLastContactUpTime(String lastUpTime)
    {
        mLastContactUpTime = lastUpTime;
    }

    /**
     * 设置最后上传用户词条的时间
     * 
     * @param lastTime
     *            最后上传用户词条的时间
     */
    public void setLastUserWordUpTime(String lastTime)
    {
        mLastUserWordUpTime = lastTime;
    }

    /**
     * 设置SID
     * 
     * @param sid
     *            sid
     */
    public void setSid(String sid)
    {
        mSid = sid;
    }
}
