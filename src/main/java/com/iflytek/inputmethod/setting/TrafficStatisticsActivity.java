/*
 * Shows the stored traffic and usage-time statistics from InputSettings as preference summaries,
 * and lets the user wipe them. onCreate loads the preference screen and looks up each entry by its
 * string-resource key. refreshSummaries then reads the current counters and writes them into those
 * summaries; it needs all seven display fields that onCreate fills. Summaries are refreshed on
 * every onResume and when the statistics entry is clicked. The clear entry resets the counters
 * first and then refreshes.
 */
package com.iflytek.inputmethod.setting;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.renlerix.voiceinput42shandian.R;

import unnamed.InputSettings;

/**
 * 流量统计设置
 */
public class TrafficStatisticsActivity extends PreferenceActivity implements
        Preference.OnPreferenceClickListener {

    /** 统计信息 */
    private Preference statisticsPref;
    /** 下载流量统计 */
    private Preference downTotalPref;
    /** 上传流量统计 */
    private Preference upTotalPref;
    /** 使用时长 */
    private Preference useTimeTotalPref;
    /** 上次使用下载流量 */
    private Preference lastDownPref;
    /** 上次使用上传流量 */
    private Preference lastUpPref;
    /** 上次使用时长 */
    private Preference lastUseTimePref;
    /** 上次开始使用时间 */
    private Preference lastUseBeginTimePref;
    /** 清除统计信息 */
    private Preference clearPref;

    /**
     * 构造使用时间
     *
     * @param totalSecond 总秒钟数
     * @return 使用时间
     */
    private String formatDuration(long totalSecond) {
        // Splits a second count into whole hours, minutes and seconds; for example 3725 gives 1
        // hour, 2 minutes (125 / 60) and 5 seconds.
        int hour = (int) (totalSecond / 3600);
        int min = (int) (totalSecond % 3600 / 60);
        // Taking % 3600 and then % 60 gives the same result as totalSecond % 60.
        int sec = (int) (totalSecond % 3600 % 60);
        // The resource format string receives three ints, in the order hour, minute, second.
        return String.format(getString(R.string.setting_duration_time), hour, min, sec);
    }

    /**
     * 刷新总结信息
     */
    private void refreshSummaries() {
        // Each stored count is divided by 1000 as a float and suffixed with "KB", so 1536 shows as
        // "1.536KB".
        downTotalPref.setSummary(InputSettings.getDownTrafficTotal() / 1000f + "KB");
        upTotalPref.setSummary(InputSettings.getUpTrafficTotal() / 1000f + "KB");
        useTimeTotalPref.setSummary(formatDuration(InputSettings.getUsedTimeTotal()));
        lastDownPref.setSummary(InputSettings.getLastDownTraffic() / 1000f + "KB");
        // The last-use upload figure comes from getLastTraffic.
        lastUpPref.setSummary(InputSettings.getLastTraffic() / 1000f + "KB");
        lastUseTimePref.setSummary(formatDuration(InputSettings.getLastUseTime()));
        // The begin time is shown as the raw stored value turned into a string, with no date
        // formatting.
        lastUseBeginTimePref.setSummary(InputSettings.getLastUseBeginTime() + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.traffic_statistics_settings);

        // Only this entry and the clear entry get a click listener; the other lookups below are
        // display-only.
        statisticsPref = findPreference(getString(R.string.setting_traffic_statistics_key));
        statisticsPref.setOnPreferenceClickListener(this);

        downTotalPref = findPreference(getString(R.string.setting_traffic_use_down_total_key));
        upTotalPref = findPreference(getString(R.string.setting_traffic_use_up_total_key));
        useTimeTotalPref = findPreference(getString(R.string.setting_traffic_use_time_total_key));
        lastDownPref = findPreference(getString(R.string.setting_traffic_last_use_down_key));
        lastUpPref = findPreference(getString(R.string.setting_traffic_last_use_up_key));
        lastUseTimePref = findPreference(getString(R.string.setting_traffic_last_use_time_key));
        lastUseBeginTimePref = findPreference(getString(R.string.setting_traffic_last_use_begin_time_key));

        clearPref = findPreference(getString(R.string.setting_traffic_statistics_clear_key));
        clearPref.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returns true only for the two handled entries, and false for any other preference.
        boolean clicked = true;
        if (preference == statisticsPref) {
            refreshSummaries();
        } else if (preference == clearPref) {
            // The counters are cleared before the refresh, so the summaries show the reset values
            // at once.
            InputSettings.clearTrafficStatistics();
            refreshSummaries();
        } else {
            clicked = false;
        }
        return clicked;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume picks up counters that changed while the screen was in the
        // background.
        refreshSummaries();
    }
}
