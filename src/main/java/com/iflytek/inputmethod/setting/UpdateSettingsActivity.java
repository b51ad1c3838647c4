/*
 * Settings screen for the new-version reminder choice and for manually starting an app update
 * check or a hot-word dictionary update. onResume loads the stored reminder value into the list
 * and its summary. onPause writes the value back as an int, stops a running download watcher and
 * dismisses the navigator's dialog. A click on either update entry checks the SD card, then the
 * network, and shows an error dialog if either fails. Otherwise it creates a fresh updater and a
 * new DownloadProgressWatcher, both sharing the single updateState navigator.
 */
package com.iflytek.inputmethod.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.iflytek.util.system.SDCardHelper;
import com.renlerix.voiceinput42shandian.R;

import unnamed.AppEnvironment;
import unnamed.DialogNavigator;
import unnamed.DialogUtils;
import unnamed.DownloadProgressWatcher;
import unnamed.HotWordUpdater;
import unnamed.InputSettings;
import unnamed.Navigator;
import unnamed.UpdateController;

/**
 * APP与词库更新设置
 */
public class UpdateSettingsActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /** 版本提示 */
    private ListPreference checkVersionPref;
    /** 检查更新 */
    private Preference updatePref;
    /** 词库更新 */
    private Preference dictionaryUpdatePref;
    /** 应用版本更新器 */
    private UpdateController appUpdater;
    /** 词库更新器 */
    private HotWordUpdater dictionaryUpdater;
    /** 导航器 */
    private Navigator updateState = new DialogNavigator();
    /** 更新回调 */
    private DownloadProgressWatcher updateCallback;
    /** 信息提示对话框 */
    private Dialog dialog;

    /**
     * 更新ListPreference控件的总结信息
     *
     * @param obj ListPreference控件
     * @param objectVal 控件值
     */
    private void updateListSummary(ListPreference obj, Object objectVal) {
        // Acts only when the chosen value differs from the current one. The summary becomes the
        // entry label at the value's index: with values ["0","1"] and entries ["Off","On"],
        // choosing "1" shows "On". An unknown value gives index -1 and leaves the summary
        // unchanged.
        if (!obj.getValue().equals(objectVal)) {
            CharSequence[] entries = obj.getEntries();
            int index = obj.findIndexOfValue((String) objectVal);
            CharSequence entry = null;
            if (index >= 0 && entries != null) {
                entry = entries[index];
            }
            if (entry != null) {
                obj.setSummary(entry);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.version_update_settings);

        updatePref = findPreference(getString(R.string.setting_update_key));
        updatePref.setOnPreferenceClickListener(this);

        // The cast requires the XML to declare this key as a ListPreference.
        checkVersionPref = (ListPreference) findPreference(getString(R.string.setting_check_new_version_key));
        checkVersionPref.setOnPreferenceChangeListener(this);
        
        dictionaryUpdatePref = (Preference) findPreference(getString(R.string.setting_dictionary_update_key));
        // The dictionary entry may be missing from the XML, so the listener is attached only when
        // it exists.
        if (dictionaryUpdatePref != null) {
            dictionaryUpdatePref.setOnPreferenceClickListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 保存版本提示配置
        InputSettings.setCheckVersion(Integer.parseInt(checkVersionPref.getValue()));
        // updateCallback holds only the watcher from the latest click, so only that one can be
        // stopped here.
        if (updateCallback != null && updateCallback.isWatching()) {
            updateCallback.stopWatching();
        }
        ((DialogNavigator) updateState).dismissDialog();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the ListPreference store the new value; false rejects changes to any
        // other preference.
        boolean changed = true;

        if (preference == checkVersionPref) {
            updateListSummary(checkVersionPref, newValue);
        } else {
            changed = false;
        }
        return changed;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean clicked = true;
        if (preference == updatePref) {
            // The SD card is checked before the network, so a missing card is reported even when
            // offline.
            if (!SDCardHelper.checkSDCardStatus()) {
                // The new dialog replaces any earlier one held in the dialog field.
                dialog = DialogUtils.createProgressDialog(this,
                                null,
                                getString(R.string.setting_version_and_update),
                                getString(R.string.error_sdCardNotExist));
                dialog.show();
            } else if (!AppEnvironment.getInstance().isNetworkAvailable()) {
                dialog = DialogUtils.createProgressDialog(this,
                                null,
                                getString(R.string.setting_version_and_update),
                                getString(R.string.tip_connection_network_fail_dialog));
                dialog.show();
            } else {
                // Each click builds a new controller, and the callback is attached before
                // checkForUpdate starts.
                appUpdater = new UpdateController(this, updateState);
                updateCallback = new DownloadProgressWatcher(this);
                appUpdater.setUpdateCallback(updateCallback);
                appUpdater.checkForUpdate();
            }
        } else if (preference == dictionaryUpdatePref) {
            if (!SDCardHelper.checkSDCardStatus()) {
                dialog = DialogUtils.createProgressDialog(this,
                                null,
                                getString(R.string.setting_version_and_update),
                                getString(R.string.error_sdCardNotExist));
                dialog.show();
            } else if (!AppEnvironment.getInstance().isNetworkAvailable()) {
                dialog = DialogUtils.createProgressDialog(this,
                                null,
                                getString(R.string.setting_version_and_update),
                                getString(R.string.tip_connection_network_fail_dialog));
                dialog.show();
            } else {
                // The dictionary updater shares the same navigator as the app updater, so
                // onPause's dismissDialog covers both.
                dictionaryUpdater = new HotWordUpdater(this, updateState);
                updateCallback = new DownloadProgressWatcher(this);
                dictionaryUpdater.checkHotWordNow(true, updateCallback);
            }
        } else {
            clicked = false;
        }
        return clicked;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the stored value each time the screen resumes, then shows the label that
        // matches that value as the summary.
        checkVersionPref.setValue(String.valueOf(InputSettings.getCheckVersion()));
        checkVersionPref.setSummary(checkVersionPref.getEntry());
    }
}
