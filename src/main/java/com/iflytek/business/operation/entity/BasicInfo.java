/*
 * Base result for the operation entities: a success flag and a description. Both fields are
 * protected so subclasses can read them directly, and the class is usable wherever an
 * OperationInfo is expected.
 */
package com.iflytek.business.operation.entity;

import com.iflytek.business.operation.interfaces.OperationInfo;

/**
 * 基本结果信息：是否成功及描述
 */
public class BasicInfo implements OperationInfo
{
    /**
     * 是否成功
     */
    protected boolean mSuccessful;

    /**
     * 描述信息
     */
    protected String mDesc;

    public boolean isSuccessful()
    {
        return mSuccessful;
    }

    public void setSuccessful(boolean successful)
    {
        mSuccessful = successful;
    }

    public String getDesc()
    {
        return mDesc;
    }

    public void setDesc(String desc)
    {
        mDesc = desc;
    }
}
