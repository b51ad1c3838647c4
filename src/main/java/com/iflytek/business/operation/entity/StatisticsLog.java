/*
 * Tags one day's counts with that day's date as a yyyy-MM-dd string, so a stored log can be
 * matched to a calendar day.
 */
package com.iflytek.business.operation.entity;

import com.iflytek.business.operation.entity.log.ImeStatisticsLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 输入法单日统计：计数同ImeStatisticsLog，另记所属日期（yyyy-MM-dd，默认为创建当日）
 */
public class StatisticsLog extends ImeStatisticsLog
{
    private String date = format(new Date());

    private static String format(Date day)
    {
        return new SimpleDateFormat("yyyy-MM-dd").format(day);
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    /**
     * Compares the formatted strings, so any time on the same calendar day in the default time
     * zone matches.
     */
    public boolean isSpecifiedDay(Date day)
    {
        return format(day).equals(date);
    }
}
