/*
 * Small static helpers for log timing and text: a calendar-day comparison, a string split that
 * treats common separators literally, and a millisecond difference in whole minutes.
 */
package com.iflytek.logcollection;

import java.util.ArrayList;
import java.util.Calendar;

public class LogUtils {
    private static final String TAG = LogUtils.class.getSimpleName();
    /**
     * 60 × 24 = 1440 minutes in a day.
     */
    public static final long ONE_DAY_MINUTE = 60 * 24;

    public static boolean isOneDay(long current, long last) {
        // Compares year, month and day in the default time zone. Two times a minute apart on
        // either side of midnight therefore count as different days.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(last);
        int yearLast = calendar.get(Calendar.YEAR);
        int monthLast = calendar.get(Calendar.MONTH);
        int dayLast = calendar.get(Calendar.DAY_OF_MONTH);
        if (currentYear == yearLast && currentMonth == monthLast && dayLast == currentDay) {
            return true;
        }
        return false;

    }

    /**
     * 分割字符串
     *
     * @param str       要分割的字符串
     * @param separator 分割符号
     * @return
     */
    public static String[] splitString(String str, String separator) {
        String result[] = null;
        // Null or empty input gives an empty array; separator must be non-null when str is
        // non-empty. The listed regex metacharacters are escaped so that, for example, "|" splits
        // on the bar itself. Any other separator is passed to split as a regular expression.
        if (str != null && str.length() > 0) {
            final String literal = separator;
            if (separator.equals(".") || separator.equals("|") || separator.equals("*") || separator.equals("+") || separator.equals("\\")) {
                separator = "\\" + separator;
            }
            String temp[] = str.split(separator);
            ArrayList<String> templist = new ArrayList<String>();
            for (int i = 0, size = temp.length; i < size; i++) {
                // A lone backslash token followed by an empty token, or at the end, stands for an
                // escaped separator. Splitting a|\||b on "|" gives a, \, empty, b; this branch
                // turns the middle pair into one "|", yielding a, |, b.
                if (temp[i].equals("\\")) {
                    if (i == size - 1 || temp[i + 1].equals("")) {
                        templist.add(literal);
                        i += 1;
                    } else {
                        templist.add(temp[i]);
                    }
                } else {
                    templist.add(temp[i]);
                }
            }
            result = (String[]) templist.toArray(new String[0]);
        } else {
            result = new String[0];
        }
        return result;
    }

    /**
     * 求两个毫秒时间差的绝对值，以分钟计
     *
     * @param a
     * @param b
     * @return
     */
    public static long diffMin(long a, long b) {
        long diff;
        // Takes the absolute difference and truncates it to whole minutes, so 150000 ms gives 2
        // whichever argument is larger.
        diff = Math.abs(a - b);

        return diff / 1000 / 60;

    }
}
