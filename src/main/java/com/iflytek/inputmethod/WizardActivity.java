/*
 * Setup wizard that leads the user to enable this input method and then select it, and leaves for
 * the tabbed settings once it is the default. It finds its own entry among enabled input methods
 * and compares that id with the secure default-input-method setting. The check runs in onCreate,
 * onResume and on focus gain, so returning from system settings or the picker moves the wizard on.
 * Button clicks also post message 1 with a string to WizardHandler after 500 ms.
 */
package com.iflytek.inputmethod;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.iflytek.inputmethod.setting.NewFeatureActivity;
import com.renlerix.voiceinput42shandian.R;

import java.util.List;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.InputSettings;
import unnamed.WizardHandler;

/**
 * 设置引导向导
 *
 */
public class WizardActivity extends Activity implements View.OnClickListener {

    private Button activateButton;
    private Button chooseButton;
    private Handler uiHandler;

    public WizardActivity() {
        uiHandler = new WizardHandler(this);
    }

    /**
     * NEW_TASK with CLEAR_TOP and SINGLE_TOP reuses a running settings instance instead of
     * stacking another copy.
     */
    private void openTabSettings() {
        Intent intent = new Intent(this, TabSettingsActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Matches by package name only, returning the first enabled entry from this package, or null
     * when none is enabled or the list is null.
     */
    private InputMethodInfo findOwnInputMethod() {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledImes = imm.getEnabledInputMethodList();
        String packageName = getPackageName();
        if (enabledImes != null) {
            for (InputMethodInfo inputMethod : enabledImes) {
                if (packageName.equals(inputMethod.getPackageName())) {
                    return inputMethod;
                }
            }
        }
        return null;
    }

    /**
     * True only when this package's input method is enabled and its id equals the system default;
     * a null default gives false.
     */
    private boolean isInputMethodInUse() {
        boolean inUse = false;
        InputMethodInfo ownInputMethod = findOwnInputMethod();
        if (ownInputMethod != null) {
            String ownImeId = ownInputMethod.getId();
            String curImeInUseId = Settings.Secure.getString(getContentResolver(),
                                    Settings.Secure.DEFAULT_INPUT_METHOD);
            AppLogger.d("WizardActivity", "our ime id = " + ownImeId + ", cur ime in use id = " + curImeInUseId);
            if (ownImeId != null && ownImeId.equals(curImeInUseId)) {
                inUse = true;
            }
        }
        return inUse;
    }

    /**
     * Activate opens the system input method list, using the public action on API 11 and above and
     * the LanguageSettings component before that; choose opens the picker. Each posts message 1
     * carrying a hint string 500 ms later.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.wizard_activate_btn:
            Intent intent = new Intent();
            int sdkVersion = AppEnvironment.getInstance().getSdkVersion();
            if (sdkVersion >= 11) {
                intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
            } else {
                intent.setAction(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName("com.android.settings",
                                    "com.android.settings.LanguageSettings"));
            }
            startActivity(intent);
            Message msg = uiHandler.obtainMessage(1, getString(R.string.wizard_toast_activate));
            uiHandler.sendMessageDelayed(msg, 500);
            break;
        case R.id.wizard_choose_btn:
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();
            msg = uiHandler.obtainMessage(1, getString(R.string.wizard_toast_update));
            uiHandler.sendMessageDelayed(msg, 500);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When already in use the layout is never inflated and the buttons stay null, since the
        // activity finishes at once.
        if (isInputMethodInUse()) {
            AppLogger.d("WizardActivity", "out input method is in use");
            openTabSettings();
            finish();
        } else {
            setContentView(R.layout.wizard_index);
            activateButton = (Button)findViewById(R.id.wizard_activate_btn);
            activateButton.setOnClickListener(this);
            chooseButton = (Button)findViewById(R.id.wizard_choose_btn);
            chooseButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the check for when the user comes back after making this the default elsewhere.
        if (isInputMethodInUse()) {
            openTabSettings();
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Three states on focus gain: not enabled, so only activate is clickable; enabled and
        // default, so the wizard finishes, opening NewFeatureActivity if checkAndUpdateVersion
        // returns false and tab settings otherwise; enabled but not default, so activate shows
        // done and only choose is clickable.
        if (hasFocus) {
            if (findOwnInputMethod() == null) {
                activateButton.setEnabled(true);
                activateButton.setText(getString(R.string.wizard_btn_activate));
                chooseButton.setEnabled(false);
            } else if (isInputMethodInUse()) {
                AppLogger.d("WizardActivity", "out input method is in use");
                if (!InputSettings.checkAndUpdateVersion(
                        AppEnvironment.getInstance().getVersionCode())) {
                    Intent intent = new Intent(this, NewFeatureActivity.class);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    openTabSettings();
                }
                finish();
            } else {
                activateButton.setEnabled(false);
                activateButton.setText(getString(R.string.wizard_activate_done));
                chooseButton.setEnabled(true);
            }
        }
    }
}
