/*
 * Keeps two bounded, insertion-ordered lists of call records, one for successful calls and one for
 * failed calls, and converts them to and from a single text string. Records enter through
 * addUserLog/addErrorLog, which drop duplicates and evict the oldest entries past 100. loadCallLog
 * rebuilds both lists from a string in the format getCallLog writes. The getHead/removeHead pairs
 * let a caller read the oldest entries and later discard the same number from the front.
 */
package com.iflytek.business.operation.impl;

import android.content.Context;

import com.iflytek.business.operation.entity.CallLog;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class CallLogMgr {
    
    /**
     * Successful-call records, oldest first; add keeps it at no more than 100 entries with no two
     * equal ones.
     */
    private Vector userLogs = new Vector();
    /**
     * Failed-call records, with the same ordering and limits as userLogs.
     */
    private Vector errorLogs = new Vector();
    
    /**
     * The context argument is not kept.
     */
    public CallLogMgr(Context context) {
    }
    
    public void addErrorLog(CallLog cl) {
        synchronized (this) {
            // Equality is decided by CallLog.equals. If an equal record is already present the
            // call does nothing, so the list stays free of duplicates.
            if (!errorLogs.contains(cl)) {
                final int MAX_COUNT = 100;
                // Evicts enough of the oldest entries to leave room for one. With 100 entries,
                // delCount is 100 - 100 + 1 = 1, so after the add the size is back to 100.
                if (errorLogs.size() >= MAX_COUNT) {
                    int delCount = errorLogs.size() - MAX_COUNT + 1;
                    CallLog[] aLogs = new CallLog[delCount];
                    //取前delCount项
                    for (int i = 0; i < delCount; i++) {
                        aLogs[i] = (CallLog)errorLogs.get(i);
                    }
                    //清除前delCount项
                    for (CallLog log : aLogs) {
                        // remove(Object) deletes the first equal element; with no duplicates in
                        // the list, that is the copied head entry itself.
                        errorLogs.remove(log);
                    }
                }
                errorLogs.add(cl);
            }
        }
    }
    
    /**
     * Same duplicate check and 100-entry eviction as addErrorLog, applied to the success list.
     */
    public void addUserLog(CallLog cl) {
        synchronized (this) {
            if (!userLogs.contains(cl)) {
                final int MAX_COUNT = 100;
                if (userLogs.size() >= MAX_COUNT) {
                    int delCount = userLogs.size() - MAX_COUNT + 1;
                    CallLog[] aLogs = new CallLog[delCount];
                    //取前delCount项
                    for (int i = 0; i < delCount; i++) {
                        aLogs[i] = (CallLog)userLogs.get(i);
                    }
                    //清除前delCount项
                    for (CallLog log : aLogs) {
                        userLogs.remove(log);
                    }
                }
                userLogs.add(cl);
            }
        }
    }
    
    /*日志串格式，各条日志以"$"分隔：
       成功：1|SID|开始时间|完成时间|ap
       失败：0|SID|创建时间|错误码|错误描述|TOPACTIVITY|ap*/
    public String getCallLog() {
        // Stays null if building the string throws; the result is "" when both lists are empty.
        String log = null;
        synchronized (this) {
        try {
            StringBuffer sb = new StringBuffer("");
            //处理用户数据
            for (Object obj : userLogs) {
                CallLog cLog = (CallLog)obj;
                if (sb.length() > 0) {
                    sb.append("$");
                }
                // A success entry renders as 1|SID|start|end|ap, and a following failure entry is
                // joined with '$', e.g. 1|a|t1|t2|w$0|b|t3|E1|msg|Act|w.
                sb.append("1|");
                sb.append(cLog.getSID() + "|");
                sb.append(cLog.getStartTime() + "|");
                sb.append(cLog.getEndTime() + "|");
                sb.append(cLog.getAp());
            }
            //处理异常数据
            for (Object obj : errorLogs) {
                CallLog cLog = (CallLog)obj;
                if (sb.length() > 0) {
                    sb.append("$");
                }
                sb.append("0|");
                sb.append(cLog.getSID() + "|");
                sb.append(cLog.getCreateTime() + "|");
                sb.append(cLog.getErrorCode() + "|");
                String errDetail = cLog.getErrorDetails();
                if (errDetail != null) {
                    //防止出现分隔符，使格式出问题
                    errDetail = errDetail.replace("|", ","); 
                    errDetail = errDetail.replace("$", ",");
                }
                sb.append(errDetail + "|");
                sb.append(cLog.getTopActivity() + "|");
                sb.append(cLog.getAp());
            }
            log = sb.toString();
        } catch (Exception ex) {
        }
        }
        return log;
    }
    
    /**
     * 获取错误日志列表
     *
     * @param count 一次取的数量
     * @return 错误日志数组，列表为空时返回null
     */
    public CallLog[] getHeadErrorLogs(int count) {
        // Returns null only when the list is empty. count is clamped to the size, so count 10 on 3
        // entries yields 3, and count 0 yields an empty array. A negative count makes the array
        // allocation throw. The array holds the stored record objects themselves.
        CallLog[] aLogs = null;
        synchronized (this) {
            if (!errorLogs.isEmpty()) {
                int cnt = count;
                if (errorLogs.size() <= cnt) {
                    cnt = errorLogs.size();
                } 
                aLogs = new CallLog[cnt];
                for (int i = 0; i < cnt; i++) {
                    aLogs[i] = (CallLog)errorLogs.get(i);
                }
            }
        }
        return aLogs;
    }
    
    /**
     * Same clamping and null-on-empty rule as getHeadErrorLogs, over the success list.
     */
    public CallLog[] getHeadUserLogs(int count) {
        CallLog[] aLogs = null;
        synchronized (this) {
            if (!userLogs.isEmpty()) {
                int cnt = count;
                if (userLogs.size() <= cnt) {
                    cnt = userLogs.size();
                }
                aLogs = new CallLog[cnt];
                for (int i = 0; i < cnt; i++) {
                    aLogs[i] = (CallLog)userLogs.get(i);
                }
            }
        }
        return aLogs;
    }
        
    /**将日志串解析成日志列表结构*/
    public void loadCallLog(String sLogs) {
        // A null string makes the tokenizer throw after both lists were cleared; the exception is
        // swallowed, leaving them empty. An exception midway keeps the records already added.
        try {
            userLogs.clear();
            errorLogs.clear();
            StringTokenizer stToken = new StringTokenizer(sLogs, "$");
            while (stToken.hasMoreTokens()) {
                // StringTokenizer skips empty fields, so an empty field is not counted and the
                // fields after it move one position left.
                StringTokenizer sToken = new StringTokenizer(stToken.nextToken(), "|");
                List<String> aLog = new ArrayList<String>();
                while (sToken.hasMoreTokens()) {
                    aLog.add(sToken.nextToken());
                }
                // Records with fewer than four fields are skipped.
                if (aLog.size() < 4) {
                    continue;
                }
                CallLog cl = new CallLog();
                // Only "1", compared case-insensitively, marks a success; any other leading field
                // is read as a failure.
                String itemreturntype = aLog.get(0);
                if (itemreturntype.equalsIgnoreCase("1")) {
                    cl.setServiceResult(true);
                    cl.setSID(aLog.get(1)); //SID
                    cl.setStartTime(aLog.get(2));
                    cl.setEndTime(aLog.get(3));
                    // ap is optional for success records; without a fifth field it stays unset.
                    if (aLog.size() >= 5) {
                        cl.setAp(aLog.get(4));
                    }
                    // Going through addUserLog reapplies the duplicate check and the 100-entry
                    // cap, so an oversized string keeps only its last 100 success records.
                    addUserLog(cl);
                } else { //0错误
                    cl.setServiceResult(false);
                    cl.setSID(aLog.get(1)); //SID
                    cl.setCreateTime(aLog.get(2));
                    cl.setErrorCode(aLog.get(3));
                    // Detail, activity and ap are read only when all seven fields exist; with five
                    // or six fields only the first four are used.
                    if (aLog.size() >= 7) {
                        cl.setErrorDetails(aLog.get(4));
                        cl.setTopActivity(aLog.get(5));
                        cl.setAp(aLog.get(6));
                    }
                    addErrorLog(cl);
                }
            }
        } catch (Exception ex) {
        }
    }
    
    /**
     * A record not in the list is ignored.
     */
    public void removeErrorLog(CallLog cl) {
        synchronized (this) {
            if (errorLogs.contains(cl)) {
                errorLogs.remove(cl);
            }
        }
    }

    /**
     * Deletes the oldest min(count, size) failure records. These are the same ones
     * getHeadErrorLogs(count) returned, if the list is unchanged in between. An empty list is left
     * as is.
     */
    public void removeHeadErrorLogs(int count) {
        synchronized (this) {
            if (!errorLogs.isEmpty()) {
                int cnt = count;
                if (errorLogs.size() <= cnt) {
                    cnt = errorLogs.size();
                } 
                CallLog[] aLogs = new CallLog[cnt];
                //取前cnt项
                for (int i = 0; i < cnt; i++) {
                    aLogs[i] = (CallLog)errorLogs.get(i);
                }
                //清除前cnt项
                for (CallLog log : aLogs) {
                    errorLogs.remove(log);
                }
            }
        }
    }
    
    /**
     * Same as removeHeadErrorLogs, over the success list.
     */
    public void removeHeadUserLogs(int count) {
        synchronized (this) {
            if (!userLogs.isEmpty()) {
                int cnt = count;
                if (userLogs.size() <= cnt) {
                    cnt = userLogs.size();
                }
                CallLog[] aLogs = new CallLog[cnt];
                //取前cnt项
                for (int i = 0; i < cnt; i++) {
                    aLogs[i] = (CallLog)userLogs.get(i);
                }
                //清除前cnt项
                for (CallLog log : aLogs) {
                    userLogs.remove(log);
                }
            }
        }
    }    
    
    /**
     * Mirror of removeErrorLog for the success list.
     */
    public void removeUserLog(CallLog cl) {
        synchronized (this) {
            if (userLogs.contains(cl)) {
                userLogs.remove(cl);
            }
        }
    }
}
