/*
 * Keeps up to seven daily input-method usage records in insertion order, oldest first, and
 * converts them to and from a string of ';'-separated days with '&'-separated fields. The newest
 * entry stands for the current day. getIntradayLog reuses it or appends a fresh one,
 * getPreImeStatistics returns everything before it, and removePreImeStatistics drops everything
 * else. Entries enter through add, which loadStatLog also uses, so the seven-entry cap and
 * duplicate check hold for loaded data too.
 */
package com.iflytek.business.operation.impl;

import android.content.Context;

import com.iflytek.business.operation.entity.StatisticsLog;
import com.iflytek.util.log.Logging;

import java.util.Date;
import java.util.Vector;

public class IMEStatisticsMgr {
    private static final String TAG = IMEStatisticsMgr.class.getSimpleName();
    
    /**
     * Daily records, oldest first; add caps the list at seven and rejects records equal to one
     * already held.
     */
    private Vector statLogs = new Vector();
    private Integer initialCount = 1;
    private int count = 1;

    public IMEStatisticsMgr(Context context) {
    }
    
    public void add(StatisticsLog stat) {
        synchronized (this) {
            // A record equal to one already held is ignored. Otherwise the oldest entries are
            // evicted so at most seven remain (7 held gives delCount 1), and the new record is
            // appended as the newest.
            if (!statLogs.contains(stat)) {
                final int MAX_COUNT = 7;
                if (statLogs.size() >= MAX_COUNT) {
                    int delCount = statLogs.size()-MAX_COUNT+1;
                    StatisticsLog[] aStats = new StatisticsLog[delCount];
                    //取前delCount项
                    for (int i=0; i<delCount; i++) {
                        aStats[i] = (StatisticsLog)statLogs.get(i);
                    }
                    //清除前delCount项
                    for (StatisticsLog log : aStats) {
                        statLogs.remove(log);
                    }
                }
                statLogs.add(stat);
                Logging.d(TAG, "add| mIMEStatistics size = "+statLogs.size());
            }
        }
    }
    
    /**
     * 获取当日统计数据日志，得到的列表总是按时间先后排序，因此其末尾为当日数据
     * @param createNew true-不存在，新建，false-不存在返回null
     * @return 输入法统计日志
     */
    public StatisticsLog getIntradayLog(boolean createNew) {
        StatisticsLog stats = null;        
        if (!statLogs.isEmpty()) {
            // Only the last entry is checked, relying on entries being appended in day order.
            StatisticsLog temp = (StatisticsLog)statLogs.get(statLogs.size()-1);
            if (temp.isSpecifiedDay(new Date())) {
                stats = temp;
            }
        }
        // With createNew false and no entry for today the result is null. With true, a new record
        // is appended through add, which evicts the oldest entry when seven are held.
        if (createNew && stats == null) {
            stats = new StatisticsLog();
            add(stats);
        }
        return stats;
    }
    
    public StatisticsLog[] getPreImeStatistics() {
        StatisticsLog[] stats = null;
        synchronized (this) {
            if (!statLogs.isEmpty()) {
                int statsCnt = statLogs.size();
                Logging.d(TAG, "getPreImeStatistics| mIMEStatistics size = "+statsCnt);
                Date today = new Date();
                StatisticsLog lastStatLog = (StatisticsLog)statLogs.get(statsCnt-1);
                // Today's entry, if present, is the last one and is left out. With 3 entries and
                // the last dated today, 2 are returned; a single entry for today gives an empty
                // array rather than null.
                if (lastStatLog.isSpecifiedDay(today)) {
                    statsCnt = statsCnt - 1;
                }
                stats = new StatisticsLog[statsCnt];
                for (int i=0; i<statsCnt; i++) {
                    stats[i] = (StatisticsLog)statLogs.get(i);
                }
            }
        }
        return stats;
    }
    
    /**
     * 获取统计日志串
     * @return 日志
     */
    public String getStatLog() {
        // Returns "" for an empty list.
        String stat = "";
        Logging.d(TAG, "getStatLog| mIMEStatistics size = "+statLogs.size());
        synchronized (this) {
        for (Object obj : statLogs) {
            StatisticsLog sLog = (StatisticsLog)obj;
            if (stat.length() > 0) {
                stat = stat + ";";
            }
            // Each day becomes twelve '&'-separated fields in this fixed order. loadStatLog reads
            // them back by the same positions, so the two must change together.
            stat = stat + sLog.getDate() + "&" + sLog.getAsrUseCount() + "&" +
                    sLog.getAsrUseTime() + "&" + sLog.getAsrUseWordsCount() + "&" +
                    sLog.getHand9UseCount() + "&" + sLog.getHand9UseWordsCount() + "&" +
                    sLog.getPy9UseCount() + "&" + sLog.getPy9UseWordsCount() + "&" +
                    sLog.getHand26UseCount() + "&" + sLog.getHand26UseWordsCount() + "&" +
                    sLog.getPy26UseCount() + "&" + sLog.getPy26UseWordsCount();
        }
        }
        return stat;        
    }
    
    /**
     * 将统计信息串解析并保存起来
     * @param sLogs     统计信息串
     */
    public boolean loadStatLog(String sLogs) {
        try {
            statLogs.clear();
            //解析使用统计数据
            int idx = 0; //取子串的索引起点
            String[] aStat = sLogs.split(";");
            Logging.d(TAG, "loadStatLog| aStat size = "+aStat.length);
            // Only the last seven records are parsed: with 10 records idx is 3, so indices 3 to 9
            // are read.
            if (aStat.length > 7) {
                idx = aStat.length - 7; //最多保留7次日志
            }
            for (int i=idx; i<aStat.length; i++) {
                String[] stElement = aStat[i].split("&");
                // A record with fewer than twelve fields stops the whole load; later records are
                // not read.
                if (stElement == null || stElement.length < 12) {
                    break;
                }
                StatisticsLog sLog = new StatisticsLog();
                sLog.setDate(stElement[0]);
                // A non-numeric field throws NumberFormatException, which is caught below, so
                // records parsed before it are kept.
                sLog.setAsrUseCount(Integer.parseInt(stElement[1]));
                sLog.setAsrUseTime(Integer.parseInt(stElement[2]));
                sLog.setAsrUseWordsCount(Integer.parseInt(stElement[3]));
                sLog.setHand9UseCount(Integer.parseInt(stElement[4]));
                sLog.setHand9UseWordsCount(Integer.parseInt(stElement[5]));
                sLog.setPy9UseCount(Integer.parseInt(stElement[6]));
                sLog.setPy9UseWordsCount(Integer.parseInt(stElement[7]));
                sLog.setHand26UseCount(Integer.parseInt(stElement[8]));
                sLog.setHand26UseWordsCount(Integer.parseInt(stElement[9]));
                sLog.setPy26UseCount(Integer.parseInt(stElement[10]));                
                sLog.setPy26UseWordsCount(Integer.parseInt(stElement[11]));
                
                add(sLog);
            }
            Logging.d(TAG, "loadStatLog| mIMEStatistics size = "+statLogs.size());
        } catch (Exception ex) {
            // The result is true on every path, including a parse failure or a null string.
            return true;
        }
        return true;
    }
    
    /**
     * A record not held is ignored; the size is logged either way.
     */
    public void remove(StatisticsLog stats) {
        synchronized (this) {
            if (statLogs.contains(stats)) {
                statLogs.remove(stats);
            }
            Logging.d(TAG, "remove| mIMEStatistics size = "+statLogs.size());
        }
    }
    
    /**
     * 删除当日之前的统计信息
     */
    public void removePreImeStatistics() {
        synchronized (this) {
            if (!statLogs.isEmpty()) {
                Date today = new Date();
                //取最后一条日志，若为当日数据则保留
                StatisticsLog imeStat = (StatisticsLog)statLogs.get(statLogs.size()-1);
                // The list is cleared first and the last entry is put back only if it is dated
                // today. If that entry is from an earlier day, the list ends empty.
                statLogs.clear();
                if (imeStat.isSpecifiedDay(today)) {
                    statLogs.add(imeStat);
                    Logging.d(TAG, "removePreImeStatistics| mIMEStatistics size = "+statLogs.size());
                }
            }
        }
    }
    
}
