/*
 * Holds one call's log record. It keeps creation, start and end times and a separate recording
 * span in epoch milliseconds, along with the success flag, the server sid and log id, the app and
 * activity labels, and an error code and text. Each time can be set to now, to a given long, or
 * from a numeric string. The getters derive durations in whole seconds and formatted timestamps
 * from these times. Nothing checks that a start precedes its end; the duration getters just return
 * 0 in that case.
 */
package com.iflytek.business.operation.entity;

import java.text.SimpleDateFormat;

/**
 * 日志信息
 * 
 */
public final class CallLog
{
    /**
     * 格式化的时间格式
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Start and end of the recording span in milliseconds; both stay 0 until set and are read only
     * by getRecordTime.
     */
    private long recordStart;

    private long recordEnd;

    /**
     * 调用结束的时间
     */
    private long endTime;

    /**
     * 调用开始的时间
     */
    private long startTime;

    /**
     * 创建日志的时间
     */
    private long createTime;

    /**
     * 是否调用成功
     */
    private boolean serviceResult = false;

    /**
     * 服务器分配的通话标识
     */
    private String sid = "";

    /**
     * 服务器返回的日志编号
     */
    private Integer logId = new Integer(0);

    /**
     * 应用程序标识
     */
    private String ap = "";

    /**
     * 顶层activity
     */
    private String topActivity = "";

    /**
     * 错误代码
     */
    private String errorCode = "99999";

    /**
     * 错误详情
     */
    private String errorDetails = "";

    /**
     * 构造实体,以系统当前毫秒数作为创建时间
     */
    public CallLog()
    {
        // Uses the current time as the creation time; the other timestamps stay 0, which the
        // formatted getters report as null.
        this(System.currentTimeMillis());
    }

    /**
     * 构造方法
     * 
     * @param createTime
     *            创建时间
     */
    public CallLog(long createTime)
    {
        this.createTime = createTime;
    }

    /**
     * 转换字符串到数字
     * 
     * @param string
     *            字符串
     * @return 转换后的数字
     */
    private static long parseLongOrZero(String string)
    {
        // Null, empty or non-numeric text yields 0, so "abc" gives 0 and "1500" gives 1500, and a
        // bad string reads back as an unset time.
        long result = 0;

        if ((string != null) && (string.length() > 0))
        {
            try
            {
                result = Long.parseLong(string);
            }
            catch (NumberFormatException e)
            {

            }
        }

        return result;
    }

    /**
     * 获取调用时长
     * 
     * @return 调用时长（秒）
     */
    public final int GetCallTime()
    {
        int result = 0;

        if (endTime > startTime)
        {
            // The difference is cast to int before dividing, then one second is added. A span of
            // 2500 ms gives 2 + 1 = 3, 2000 ms also gives 3, and 999 ms gives 1. An end that is
            // not after the start gives 0.
            result = (int) (endTime - startTime) / 1000 + 1;
        }

        return result;
    }

    /**
     * 获取应用程序标识
     * 
     * @return 应用程序标识
     */
    public final String getAp()
    {
        return ap;
    }

    /**
     * 获取格式化后的创建时间
     * 
     * @return 格式化后的创建时间
     */
    public final String getCreateFormatTime()
    {
        String time = null;

        // A time of 0 or below counts as unset and gives null instead of a date in the yyyy-MM-dd
        // HH:mm:ss pattern.
        if (createTime > 0)
        {
            time = dateFormat.format(createTime);
        }

        return time;
    }

    /**
     * 获取创建时间
     * 
     * @return 创建时间
     */
    public final long getCreateTime()
    {
        return createTime;
    }

    /**
     * 获取格式化后的结束时间
     * 
     * @return 格式化后的结束时间
     */
    public final String getEndFormatTime()
    {
        String time = null;

        // Same rule as the creation time: a value of 0 or below returns null.
        if (endTime > 0)
        {
            time = dateFormat.format(endTime);
        }

        return time;
    }

    /**
     * 获取结束时间
     * 
     * @return 结束时间
     */
    public final long getEndTime()
    {
        return endTime;
    }

    /**
     * 获取错误代码
     * 
     * @return 错误代码
     */
    public final String getErrorCode()
    {
        return errorCode;
    }

    /**
     * 获取错误详情
     * 
     * @return 错误详情
     */
    public final String getErrorDetails()
    {
        return errorDetails;
    }

    /**
     * 获取日志ID
     * 
     * @return 日志ID
     */
    public final int getLogID()
    {
        // The Integer field is unboxed here; it starts at 0, so it has a value even before
        // setLogID is called.
        return logId;
    }

    /**
     * 获取记录时长
     * 
     * @return 记录时长（秒）
     */
    public final int getRecordTime()
    {
        int result = 0;

        if (recordEnd > recordStart)
        {
            // Same arithmetic as GetCallTime, applied to the recording span: 2500 ms gives 3 and
            // an empty or reversed span gives 0.
            result = (int) (recordEnd - recordStart) / 1000 + 1;
        }

        return result;
    }

    /**
     * 获取SID
     * 
     * @return SID
     */
    public final String getSID()
    {
        return sid;
    }

    /**
     * 获取格式化后的开始时间
     * 
     * @return 格式化后的开始时间
     */
    public final String getStartFormatTime()
    {
        String time = null;

        // Same rule as the creation time: a value of 0 or below returns null.
        if (startTime > 0)
        {
            time = dateFormat.format(startTime);
        }

        return time;
    }

    /**
     * 获取开始时间
     * 
     * @return 开始时间
     */
    public final long getStartTime()
    {
        return startTime;
    }

    /**
     * 获取顶层Activity
     * 
     * @return 顶层Activity
     */
    public final String getTopActivity()
    {
        return topActivity;
    }

    /**
     * 判断是否成功调用
     * 
     * @return boolean型判断结果
     */
    public final boolean isServiceResult()
    {
        return serviceResult;
    }

    /**
     * 设置应用程序标识
     * 
     * @param ap
     *            应用程序标识
     */
    public final void setAp(String ap)
    {
        this.ap = ap;
    }

    /**
     * 根据某一时间设置创建时间
     * 
     * @param string
     *            时间
     */
    public final void setCreateTime(String string)
    {
        // Parsed through parseLongOrZero, so an unparsable string resets the creation time to 0.
        this.createTime = parseLongOrZero(string);
    }

    /**
     * 将系统当前时间设置为结束时间
     */
    public final void setEndTime()
    {
        // The overloads take the current clock, an explicit millisecond value, or a numeric
        // string.
        this.endTime = System.currentTimeMillis();
    }

    /**
     * 根据某一时间设置结束时间
     */
    public final void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    /**
     * 根据某一时间设置结束时间
     * 
     * @param string
     *            时间
     */
    public final void setEndTime(String string)
    {
        // An unparsable string sets the end to 0, which makes GetCallTime return 0 and
        // getEndFormatTime return null.
        this.endTime = parseLongOrZero(string);
    }

    /**
     * 设置错误代码
     * 
     * @param errorCode
     *            错误代码
     */
    public final void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * 设置错误详情
     * 
     * @param errorDetails
     *            错误详情
     */
    public final void setErrorDetails(String errorDetails)
    {
        this.errorDetails = errorDetails;
    }

    /**
     * 设置日志ID
     * 
     * @param logId
     *            日志ID
     */
    public final void setLogID(int logId)
    {
        // Autoboxed into the Integer field.
        this.logId = logId;
    }

    /**
     * 将系统当前时间设置为记录结束时间
     */
    public final void setRecordEnd()
    {
        this.recordEnd = System.currentTimeMillis();
    }

    /**
     * 设置记录结束时间
     */
    public final void setRecordEnd(long recordEnd)
    {
        this.recordEnd = recordEnd;
    }

    /**
     * 将系统当前时间设置为开始记录时间
     */
    public final void setRecordStart()
    {
        this.recordStart = System.currentTimeMillis();
    }

    /**
     * 设置开始记录时间
     * 
     * @param recordStart
     *            时间
     */
    public final void setRecordStart(long recordStart)
    {
        this.recordStart = recordStart;
    }

    /**
     * 设置SID
     * 
     * @param sid
     *            SID
     */
    public final void setSID(String sid)
    {
        this.sid = sid;
    }

    /**
     * 设置是否成功调用
     * 
     * @param serviceResult
     *            判断标识
     */
    public final void setServiceResult(boolean serviceResult)
    {
        this.serviceResult = serviceResult;
    }

    /**
     * 将系统当前时间设置为开始时间
     */
    public final void setStartTime()
    {
        this.startTime = System.currentTimeMillis();
    }

    /**
     * 根据某一时间设置开始时间
     */
    public final void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    /**
     * 根据某一时间设置开始时间
     * 
     * @param string
     *            字符串
     */
    public final void setStartTime(String string)
    {
        // An unparsable string sets the start to 0; a later valid end then counts the whole span
        // from zero in GetCallTime.
        this.startTime = parseLongOrZero(string);
    }

    /**
     * 设置顶层Activity
     * 
     * @param topActivity
     *            指定的Activity
     */
    public final void setTopActivity(String topActivity)
    {
        this.topActivity = topActivity;
    }

}
