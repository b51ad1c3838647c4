/*
 * Broadcast receiver that logs every action it gets and, for a media-scanner scan-file action,
 * sends message 3 to the owning SettingThemeActivity's handler.
 */
package com.iflytek.inputmethod.setting.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger;

public class SettingThemeActivity$MediaActionReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        AppLogger.d(SettingThemeActivity.getLogTag(), (new StringBuilder()).append("action = ").append(action).toString());
        // Tell the activity that the media scan of the captured image is done.
        if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(action))
            activity.handler.sendEmptyMessage(3);
    }

    /**
     * Activity whose public handler receives message 3; set once in the constructor.
     */
    final SettingThemeActivity activity;

    public SettingThemeActivity$MediaActionReceiver(SettingThemeActivity settingthemeactivity)
    {
        activity = settingthemeactivity;
    }
}
