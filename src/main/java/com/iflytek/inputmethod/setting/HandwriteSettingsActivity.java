/*
 * Backs the handwriting preference screen, which keeps its widgets in step with InputSettings.
 * onCreate inflates handwrite_settings, finds the list and checkbox preferences by key, and binds
 * ImDecoderService. onResume copies the stored values into the widgets, and onPreferenceChange
 * refreshes list summaries and writes the area at once. onPause writes every widget back, with the
 * enable switch written last so it can override the area. The decoder field is assigned only
 * through the static setInputDecode. Once it is set, onPause also pushes the gesture switch into
 * the decoder's handwriting input, and onDestroy unbinds the service.
 */
package com.iflytek.inputmethod.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.inputmethod.process.ImDecoderService;
import com.renlerix.voiceinput42shandian.R;

import unnamed.HandwriteServiceConnection;
import unnamed.InputSettings;
import unnamed.DialogUtils;

public class HandwriteSettingsActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener {

    private ListPreference mAreaPreference;

    private ListPreference mEfficacyPreference;

    private ListPreference mSensitivePreference;

    private CheckBoxPreference mGesturePreference;

    private CheckBoxPreference mEnablePreference;

    private CheckBoxPreference mUserExperience;

    private InputDecode mInputDecode = null;

    private HandwriteServiceConnection mImDecoderServiceConnection = null;

    private ListPreference mCloudHandwritePreference;

    /**
     * Static setter that returns the value it assigns. It is the only place in this file that sets
     * mInputDecode to something other than null, and while the field is non-null
     * bindDecoderService skips binding.
     */
    public static InputDecode setInputDecode(HandwriteSettingsActivity handwriteSettingsActivity,
            InputDecode mInputDecode2) {
        return handwriteSettingsActivity.mInputDecode = mInputDecode2;
    }

    /**
     * Shows the display entry that matches newValue, and only when newValue differs from the
     * current value. For example, with values ["0","1","3"] and newValue "3", findIndexOfValue
     * gives 2 and the summary becomes entries[2]. An unknown value gives index -1 and leaves the
     * summary as it was. newValue must be a String because of the cast.
     */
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
     * If a decoder is already held, returns true without binding; otherwise it creates the
     * connection once and returns the result of bindService.
     */
    private boolean bindDecoderService() {
        if (null == mInputDecode) {
            if (null == mImDecoderServiceConnection) {
                mImDecoderServiceConnection = new HandwriteServiceConnection(this, null);
            }
            boolean bRet = this.bindService(new Intent(this, ImDecoderService.class),
                    mImDecoderServiceConnection, Context.BIND_AUTO_CREATE);
            return bRet;
        } else {
            return true;
        }
    }

    /**
     * Uses the connection made by the bind in onCreate and is called only from onDestroy.
     */
    private void unbindDecoderService() {
        this.unbindService(mImDecoderServiceConnection);
    }

    /**
     * The enable switch is stored through the same handwrite setting as the area: when checked, a
     * stored 0 becomes 1 and any other stored area is kept; 0 when not checked.
     */
    private void saveEnableState() {
        if (mEnablePreference.isChecked()) {
            if (InputSettings.getHandwriteSetting() == 0) {
                InputSettings.setHandwriteSetting(1);
            }
        } else {
            InputSettings.setHandwriteSetting(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputSettings.setCloudHandwriteBlc(-1);
        addPreferencesFromResource(R.xml.handwrite_settings);
        mAreaPreference = (ListPreference) findPreference(getString(R.string.handwrite_area_setting_key));
        if (mAreaPreference != null)
            mAreaPreference.setOnPreferenceChangeListener(this);

        mEfficacyPreference = (ListPreference) findPreference(getString(R.string.setting_write_efficacy_key));
        if (mEfficacyPreference != null)
            mEfficacyPreference.setOnPreferenceChangeListener(this);

        // The sensitivity and gesture preferences are used without null checks here and in onPause
        // and onResume, so handwrite_settings must define both keys.
        mSensitivePreference = (ListPreference) findPreference(getString(R.string.setting_write_sensitive_key));
        mSensitivePreference.setOnPreferenceChangeListener(this);

        mGesturePreference = (CheckBoxPreference) findPreference(getString(R.string.setting_gesture_switch_key));
        mEnablePreference = (CheckBoxPreference) findPreference(getString(R.string.setting_handwrite_enable_key));
        mUserExperience = (CheckBoxPreference) findPreference(getString(R.string.setting_user_experience_key));
        mCloudHandwritePreference = (ListPreference) findPreference(getString(R.string.handwrite_cloud_setting_key));
        if (mCloudHandwritePreference != null) {
            mCloudHandwritePreference.setOnPreferenceChangeListener(this);
        }
        bindDecoderService();
    }

    @Override
    protected void onDestroy() {
        unbindDecoderService();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAreaPreference != null) {
            // Preference values are parsed as integers, so every entry value in the resource must
            // be a numeric string.
            int area = Integer.parseInt(mAreaPreference.getValue());
            InputSettings.setHandwriteSetting(area);
        }
        if (mEfficacyPreference != null) {
            int efficacy = Integer.parseInt(mEfficacyPreference.getValue());
            InputSettings.setBrushEffect(efficacy);
        }

        int sensitive = Integer.parseInt(mSensitivePreference.getValue());
        InputSettings.setWriteSensitive(sensitive);

        boolean isGesture = mGesturePreference.isChecked();
        InputSettings.setGestureSetting(isGesture);

        if (mUserExperience != null) {
            InputSettings.setUserExperience(mUserExperience.isChecked());
        }

        if (mCloudHandwritePreference != null) {
            InputSettings.setCloudHandwrite(Integer.parseInt(mCloudHandwritePreference.getValue()));
        }
        // This runs after the area write above; it writes 0 when the enable checkbox is unchecked
        // and 1 only when the stored setting is 0.
        if (mEnablePreference != null) {
            saveEnableState();
        }
        // The gesture switch reaches the live decoder only after the service connection has
        // supplied it; until then only InputSettings is updated.
        if (mInputDecode != null && mInputDecode.getHcrInput() != null) {
            mInputDecode.getHcrInput().setGestureEnable(mGesturePreference.isChecked());
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == mAreaPreference) {
            updateSummary(this.mAreaPreference, newValue);

            String area = (String) newValue;
            // The area is stored immediately, not only in onPause, so the check below reads the
            // newly chosen value.
            InputSettings.setHandwriteSetting(Integer.parseInt(area));

            // show warnings
            if (!InputSettings.isHandwriteSettingKeyDialogEnabled()
                    && InputSettings.getHandwriteSetting() == 3) {
                // The flag is set before the dialog is shown, so the area-3 warning appears only
                // the first time that area is chosen.
                InputSettings.setHandwriteSettingKeyDialog(true);
                AlertDialog alertDialog = (AlertDialog) DialogUtils.createSingleButtonDialog(this, null,
                        getString(R.string.handwrite_area_setting_ref_title),
                        getString(R.string.handwrite_area_setting_title_toast), null,
                        getString(R.string.button_text_iknown));
                alertDialog.show();
            }

        } else if (preference == mSensitivePreference) {
            updateSummary(this.mSensitivePreference, newValue);
        } else if (preference == mEfficacyPreference) {
            updateSummary(this.mEfficacyPreference, newValue);
        } else if (preference == mCloudHandwritePreference) {
            updateSummary(this.mCloudHandwritePreference, newValue);
        }

        // Returning true for every preference lets each ListPreference keep the new value.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAreaPreference != null) {
            int area = InputSettings.getHandwriteSetting();
            // A stored area of 2 is displayed as 1. Because onPause writes the widget back, stored
            // 2 becomes value "1", which becomes setHandwriteSetting(1): visiting the screen
            // replaces 2 with 1.
            if (area == 2) {
                area = 1;
            }
            mAreaPreference.setValue(String.valueOf(area));
            mAreaPreference.setSummary(mAreaPreference.getEntry());
        }
        if (mEfficacyPreference != null) {
            mEfficacyPreference.setValue(String.valueOf(InputSettings.getBrushEffect()));
            mEfficacyPreference.setSummary(mEfficacyPreference.getEntry());
        }
        mSensitivePreference.setValue(String.valueOf(InputSettings.getWriteSensitive()));
        mSensitivePreference.setSummary(mSensitivePreference.getEntry());
        mGesturePreference.setChecked(InputSettings.isGestureSetting());
        if (mEnablePreference != null) {
            // The enable checkbox has no separate stored value; it is checked for any non-zero
            // area.
            mEnablePreference.setChecked(InputSettings.getHandwriteSetting() != 0);
        }
        if (mUserExperience != null) {
            mUserExperience.setChecked(InputSettings.isUserExperience());
        }

        if (mCloudHandwritePreference != null) {
            mCloudHandwritePreference.setValue(String.valueOf(InputSettings.getCloudHandwrite()));
            mCloudHandwritePreference.setSummary(mCloudHandwritePreference.getEntry());
        }
    }
}
