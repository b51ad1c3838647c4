/*
 * Backs the speech preference screen and the contact sync it starts. initPreferences inflates
 * speech_settings, wires the listeners, shows the last sync time and binds ImDecoderService.
 * Clicking the contact-sync preference calls startSync. With no network it shows a failure dialog;
 * otherwise it shows a cancelable waiting dialog and runs a ContactSyncManager, created once with
 * the decoder held at that moment. onSyncFinished dismisses the waiting dialog and reports the
 * result, storing the time on success. Each dismissal of the waiting dialog calls onSyncStart(1)
 * on the manager. Most settings are written as soon as a listener fires, and onResume reloads them
 * all from InputSettings.
 */
package com.iflytek.inputmethod.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.inputmethod.process.ImDecoderService;
import com.iflytek.inputmethod.setting.custompreference.RadioGroupPreference;
import com.renlerix.voiceinput42shandian.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import unnamed.ContactSyncManager;
import unnamed.SyncCallback;
import unnamed.AppEnvironment;
import unnamed.InputSettings;
import unnamed.SpeechCancelListener;
import unnamed.SpeechServiceConnection;
import unnamed.RadioGroupValueListener;
import unnamed.AppLogger;
import unnamed.DialogUtils;

public class SpeechSettingsActivity extends PreferenceActivity implements DialogInterface.OnDismissListener,
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, SyncCallback,
        RadioGroupValueListener {
    private static final String TAG = "SpeechSettingsActivity";

    private SpeechServiceConnection mImDecoderServiceConnection = null;

    private Preference mSynPhoneContact;

    private Preference mSynMessage;

    private InputDecode mInputDecode = null;

    private RadioGroupPreference mLanguagePreference;

    private CheckBoxPreference mIgnorePeriod;

    private CheckBoxPreference mPreferenceVoice;

    private ListPreference mSynModePreference;

    private Dialog mSyncWarningDialog;

    private AppEnvironment mUserManager;

    private ContactSyncManager mSyncManager;

    /**
     * Static accessor that returns null until the first sync has created the manager.
     */
    public static ContactSyncManager getContactSync(SpeechSettingsActivity speechSettingsActivity) {
        return speechSettingsActivity.mSyncManager;
    }

    /**
     * Static setter for the decoder. A ContactSyncManager receives whatever decoder this holds
     * when it is first created, which may be null.
     */
    public static InputDecode setInputDecode(SpeechSettingsActivity speechSettingsActivity,
            InputDecode mInputDecode2) {
        return speechSettingsActivity.mInputDecode = mInputDecode2;
    }

    /**
     * Joins contact names with the separator string. If maxCount covers the whole list, every name
     * is joined in order. Otherwise it joins maxCount distinct random names, then a separator and
     * the "more" text. For example, 5 contacts and maxCount 3 might pick indices 4, 0 and 2,
     * giving "E,A,C,more" with the resource separator. An empty or null list, or a maxCount of 0
     * or less, returns "".
     */
    private String buildRandomSummary(List<String> allContacts, int maxCount) {
        if (allContacts == null || allContacts.size() == 0 || maxCount <= 0) {
            return "";
        }

        String seperator = getString(R.string.voice_setting_update_success_tip_seperator);
        StringBuilder builder = new StringBuilder();
        int totalCount = allContacts.size();
        if (maxCount >= totalCount) {
            for (int index = 0; index < totalCount; ++index) {
                builder.append(allContacts.get(index));
                if (index < totalCount - 1) {
                    builder.append(seperator);
                }
            }
        } else {
            Random random = new Random();
            int index = -1;
            // Slots start at -1, a value that can never match an index drawn from 0 to
            // totalCount-1.
            int[] arrIndex = new int[maxCount];
            for (int count = 0; count < arrIndex.length; ++count) {
                arrIndex[count] = index;
            }

            for (int times = 0; times < maxCount; ++times) {
                index = random.nextInt(totalCount);
                boolean bQuit = true;
                // On a collision, a new index is drawn and the scan restarts from slot 0. Only the
                // slots already filled (j < times) are compared. Because maxCount < totalCount
                // here, an unused index always remains.
                do {
                    bQuit = true;
                    for (int j = 0; j < times; ++j) {
                        if (arrIndex[j] == index) {
                            AppLogger.debug(TAG, "random index same with old " + index);
                            bQuit = false;
                            index = random.nextInt(totalCount);
                            break;
                        }
                    }
                } while (!bQuit);

                AppLogger.debug(TAG, "use new random index = " + index);
                builder.append(allContacts.get(index));
                arrIndex[times] = index;

                if (times < maxCount - 1) {
                    builder.append(seperator);
                }
            }

            // The random branch always ends with a separator and the "more" text, since the list
            // was cut short.
            builder.append(seperator);
            builder.append(getString(R.string.voice_setting_update_success_tip_more));
        }

        return builder.toString();
    }

    /**
     * The type only chooses the title of the offline dialog. The sync call itself always passes 1
     * and true, and the waiting dialog is shown before the manager is created.
     */
    private void startSync(int type) {
        if (!mUserManager.isNetworkAvailable()) {
            int titleResId = type == 1 ? R.string.voice_setting_update_contact_btn_text
                    : R.string.voice_setting_update_user_word_btn_text;
            Dialog alertDialog = DialogUtils.createProgressDialog(this,
                    getResources().getDrawable(R.drawable.app_icon), getString(titleResId),
                    getString(R.string.tip_connection_network_fail_dialog));
            alertDialog.show();
        } else {
            showWaitingDialog();
            if (mSyncManager == null) {
                mSyncManager = new ContactSyncManager(this, mInputDecode);
                // The callback is attached once, when the manager is created; later syncs reuse
                // the same manager and callback.
                mSyncManager.setCallback(this);
            }
            mSyncManager.startSync(1, true);
        }
    }

    private void updateSyncTime(long synTime) {
        String value = formatTime(synTime);
        String summary = getString(R.string.setting_syn_message_summary);
        value = summary + value;
        mSynMessage.setSummary(value);
    }

    private void updateSummary(ListPreference preference, Object newValue) {
        if (!preference.getValue().equals(newValue)) {
            int index = preference.findIndexOfValue((String) newValue);
            CharSequence entries[] = preference.getEntries();
            CharSequence newSummary = null;
            if (index >= 0 && entries != null) {
                newSummary = entries[index];
            }
            if (newSummary != null)
                preference.setSummary(newSummary);
        }
    }

    /**
     * Formats in the default time zone with the pattern year-month-day hour:minute.
     */
    private String formatTime(long mills) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(mills);
        return format.format(date);
    }

    /**
     * A result code of 1 builds a message from the header, the contact count, up to 3 random names
     * and the tail, or the zero-contact text if the list is empty. Code 2 means nothing changed,
     * and any other code means failure. Type 1 or 2 picks the title; any other type leaves it
     * empty.
     */
    private void showSyncResult(int success, int type) {
        String title = "";
        String msg = "";
        if (type == 1) {
            title = getString(R.string.voice_setting_update_contact_btn_text);
        } else if (type == 2) {
            title = getString(R.string.voice_setting_update_user_word_btn_text);
        }

        switch (success) {
            case 1:
                List<String> allContacts = mSyncManager.getContactSets();
                String summary = "";
                if (allContacts != null && allContacts.size() != 0) {
                    summary = getString(R.string.voice_setting_update_success_tip_head)
                            + allContacts.size()
                            + getString(R.string.voice_setting_update_success_tip_contact)
                            + buildRandomSummary(allContacts, 3)
                            + getString(R.string.voice_setting_update_success_tip_tail);
                } else {
                    summary = getString(R.string.voice_setting_update_success_zero_contact);
                }
                msg = summary;
                break;
            case 2:
                msg = getString(R.string.voice_setting_update_contact_nochange);
                break;
            default:
                msg = getString(R.string.voice_setting_update_contact_fail);
                break;
        }

        Dialog alertDialog = DialogUtils
                .createProgressDialog(this, null, title, msg);
        alertDialog.show();
    }

    private void initPreferences() {
        InputSettings.setPVoiceBlc(-1);
        addPreferencesFromResource(R.xml.speech_settings);
        // mIgnorePeriod, mPreferenceVoice, mSynPhoneContact and mSynMessage are used without null
        // checks, so speech_settings must define their keys.
        mIgnorePeriod = (CheckBoxPreference) findPreference(getString(R.string.setting_punctuation_key));
        mIgnorePeriod.setOnPreferenceClickListener(this);

        mLanguagePreference = (RadioGroupPreference) findPreference(getString(R.string.setting_speech_language_key));
        if (mLanguagePreference != null)
            mLanguagePreference.setOnValueChangedListener(this);
        mPreferenceVoice = (CheckBoxPreference) findPreference(getString(R.string.setting_personalized_voice_key));
        mPreferenceVoice.setOnPreferenceClickListener(this);

        mSynPhoneContact = (Preference) findPreference(getString(R.string.setting_syn_contact_key));
        mSynPhoneContact.setOnPreferenceClickListener(this);
        mSynModePreference = (ListPreference) findPreference(getString(R.string.setting_personalized_voice_auto_syn_key));
        if (mSynModePreference != null) {
            // The sync-mode value and summary are set here and again in onResume, so they are
            // correct both before and after the first resume.
            mSynModePreference.setValue(String.valueOf(InputSettings.getPVoice()));
            mSynModePreference.setSummary(mSynModePreference.getEntry());
            mSynModePreference.setOnPreferenceChangeListener(this);
        }

        mSynMessage = (Preference) findPreference(getString(R.string.setting_syn_message_key));
        // reload last syn time from settings
        refreshSyncSummary();

        mUserManager = AppEnvironment.getInstance();
        bindDecoderService();
    }

    /**
     * A new waiting dialog replaces any earlier reference. Its dismiss listener makes every way of
     * closing it reach onDismiss, whether by cancel, after a result or in onStop.
     */
    private void showWaitingDialog() {
        mSyncWarningDialog = DialogUtils
                .createCancelableProgressDialog(
                        this,
                        null,
                        getString(R.string.voice_setting_update_contact_btn_text),
                        getString(R.string.voice_setting_update_contact_waiting),
                        new SpeechCancelListener(this));
        mSyncWarningDialog.setOnDismissListener(this);
        mSyncWarningDialog.show();
    }

    private void recordSyncTime() {
        long synTime = System.currentTimeMillis();
        InputSettings.setLastSynContactTime(synTime);
        updateSyncTime(synTime);
    }

    private void refreshSyncSummary() {
        long laststTime = InputSettings.getLastSynContactTime();
        // A stored time of 0 means no sync has run yet.
        if (laststTime == 0) {
            String summary = getString(R.string.setting_donnot_syn_contact);
            mSynMessage.setSummary(summary);
        } else {
            updateSyncTime(laststTime);
        }
    }

    @Override
    public void onSyncFinished(int type, int ret) {
        AppLogger.info(TAG, "type|result: " + type + " " + ret);
        // After the activity starts finishing, the result is dropped: no dialog is shown and no
        // sync time is recorded.
        if (!isFinishing()) {
            dismissWaitingDialog();
            showSyncResult(ret, type);
            if (ret == 1) {
                recordSyncTime();
            }
        }
    }

    @Override
    public void onValueChanged(RadioGroupPreference group, String value) {
        // The value is parsed before the group check, so every radio value must be a numeric
        // string.
        int id = Integer.parseInt(value);
        if (group == mLanguagePreference) {
            InputSettings.setSpeechLanguage(id);
        }
    }

    /**
     * Returns true without binding when a decoder is already held; otherwise it creates the
     * connection once and returns the result of bindService.
     */
    public boolean bindDecoderService() {
        boolean bRet = true;
        if (null == mInputDecode) {
            AppLogger.info(TAG, "bindDecoderService null == mInputDecode");
            if (null == mImDecoderServiceConnection) {
                AppLogger.info(TAG, "mImDecoderServiceConnection construct");
                mImDecoderServiceConnection = new SpeechServiceConnection(this, null);
            }
            bRet = this.bindService(new Intent(this, ImDecoderService.class),
                    mImDecoderServiceConnection, Context.BIND_AUTO_CREATE);
        }
        AppLogger.info(TAG, "bindDecoderService null != mInputDecode");
        return bRet;
    }

    public void unbindDecoderService() {
        this.unbindService(mImDecoderServiceConnection);
    }

    /**
     * The field is cleared only when the dialog was showing. Dismissing it triggers onDismiss,
     * which notifies the sync manager.
     */
    public void dismissWaitingDialog() {
        if (mSyncWarningDialog != null && mSyncWarningDialog.isShowing()) {
            mSyncWarningDialog.dismiss();
            mSyncWarningDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPreferences();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDecoderService();
    }

    /**
     * Runs on every dismissal of the waiting dialog and calls onSyncStart(1) if a manager exists.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mSyncManager != null) {
            mSyncManager.onSyncStart(1);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == mSynModePreference) {
            updateSummary(this.mSynModePreference, newValue);
            // The listener runs before the preference stores newValue, so getValue() still returns
            // the old value. The setting is written only when the choice actually changes.
            if (!mSynModePreference.getValue().equals(newValue)) {
                InputSettings.setPVoice(Integer.parseInt((String) newValue));
            }
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The click listener runs after the checkbox has toggled, so isChecked() already gives the
        // new state.
        if (preference == mIgnorePeriod) {
            InputSettings.setIgnorePeriod(mIgnorePeriod.isChecked());
        } else if (preference == mPreferenceVoice) {
            if (mPreferenceVoice != null) {
                InputSettings.setOpenPersonalizeVoice(mPreferenceVoice.isChecked());
            }
        } else if (preference == mSynPhoneContact) {
            AppLogger.info(TAG, "start syn contact");
            startSync(1);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        mIgnorePeriod.setChecked(InputSettings.isIgnorePeriod());
        if (mLanguagePreference != null) {
            int language = InputSettings.getSpeechLanguage();
            mLanguagePreference.setCheckedValue(String.valueOf(language));
        }
        if (mPreferenceVoice != null) {
            mPreferenceVoice.setChecked(InputSettings.isOpenPersonalizeVoice());
        }
        if (mSynModePreference != null) {
            mSynModePreference.setValue(String.valueOf(InputSettings.getPVoice()));
            mSynModePreference.setSummary(mSynModePreference.getEntry());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the waiting dialog when the screen stops also sends onSyncStart(1) to the
        // manager through onDismiss.
        dismissWaitingDialog();
    }
}
