package com.iflytek.business.operation.entity;

/**
 * record Personalized Voice User Data Info
 * 
 * 
 */

public class UploadPersonalizedVoiceUserDataInfo extends BasicInfo
{
    /**
     * Kept as the string given, not parsed, and null until set.
     */
    private String updateTime;

    /**
     * @return the updateTime
     */
    public String getUpdateTime()
    {
        return updateTime;
    }

    /**
     * @param updateTime
     *            the updateTime to set
     */
    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }
}
