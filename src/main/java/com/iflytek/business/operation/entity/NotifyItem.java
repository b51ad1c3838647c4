package com.iflytek.business.operation.entity;

/**
 * 通知信息条目
 * 
 */
public class NotifyItem
{
    /**
     * 消息ID
     */
    protected int mMsgId;

    /**
     * 消息提示语
     */
    protected String mPrompt;

    /**
     * 消息下载地址
     */
    protected String mDownUrl;

    /**
     * 动作ID
     */
    protected int mActionId;

    /**
     * 消息类型ID
     */
    protected int mTypeId;

    /**
     * 获取动作
     * 
     * @return 动作
     */
    public int getActionId()
    {
        // Defaults to 0, which matches none of the ACTION_ constants in NotifyInfo (3001 to 3004).
        return mActionId;
    }

    /**
     * 获取消息下载地址
     * 
     * @return 消息下载地址
     */
    public String getDownUrl()
    {
        // Stored as given; null and malformed addresses are not rejected.
        return mDownUrl;
    }

    /**
     * 获取消息ID
     * 
     * @return 消息ID
     */
    public int getMsgId()
    {
        // No uniqueness check is made across items.
        return mMsgId;
    }

    /**
     * 获取消息提示语
     * 
     * @return 消息提示语
     */
    public String getPrompt()
    {
        return mPrompt;
    }

    /**
     * 获取消息类型ID
     * 
     * @return 消息类型ID
     */
    public int getTypeId()
    {
        // Defaults to 0, which matches none of the TYPE_ constants in NotifyInfo (1001 to 1008).
        return mTypeId;
    }

    /**
     * 设置消息动作类型
     * 
     * @param actionId
     *            动作类型
     */
    public void setActionId(int actionId)
    {
        mActionId = actionId;
    }

    /**
     * 设置消息下载地址
     * 
     * @param downUrl
     *            消息下载地址
     */
    public void setDownUrl(String downUrl)
    {
        mDownUrl = downUrl;
    }

    /**
     * 设置消息ID
     * 
     * @param msgId
     *            消息ID
     */
    public void setMsgId(int msgId)
    {
        mMsgId = msgId;
    }

    /**
     * 设置消息提示语
     * 
     * @param prompt
     *            消息提示语
     */
    public void setPrompt(String prompt)
    {
        mPrompt = prompt;
    }

    /**
     * 设置消息类型ID
     * 
     * @param typeId
     *            消息类型ID
     */
    public void setTypeId(int typeId)
    {
        mTypeId = typeId;
    }

}
