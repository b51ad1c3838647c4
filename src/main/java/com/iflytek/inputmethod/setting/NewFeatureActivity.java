/*
 * Shows a feature page with guide and finish buttons, a user-experience checkbox and an underlined
 * privacy link. Both buttons and the link go through one onClick keyed by view id, while the
 * checkbox writes to InputSettings on every change. The guide button opens GuideActivity and
 * closes this screen, and the privacy link opens PrivacyActivity and keeps it.
 */
package com.iflytek.inputmethod.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.iflytek.inputmethod.setting.about.GuideActivity;
import com.renlerix.voiceinput42shandian.R;

import unnamed.InputSettings;

public class NewFeatureActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private CheckBox mCheckBox;

    private void startGuideActivity() {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is set on both launches made from this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, GuideActivity.class);
        startActivity(intent);
    }

    private void startPrivacyActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, PrivacyActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // There is no separate save step; each toggle is stored at the moment it happens.
        InputSettings.setUserExperience(isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guide:
                startGuideActivity();
                // finish() runs right after the guide is launched, so this screen is gone once the
                // guide opens; the privacy case below leaves it open.
                finish();
                break;
            case R.id.btn_finish:
                finish();
                break;
            case R.id.privacy:
                startPrivacyActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_feature);

        Button button = (Button) findViewById(R.id.btn_guide);
        button.setOnClickListener(this);
        button = (Button) findViewById(R.id.btn_finish);
        button.setOnClickListener(this);

        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        if (mCheckBox != null) {
            // The listener is attached before setChecked. When the stored value checks the box,
            // the listener fires with that same value, which changes nothing.
            mCheckBox.setOnCheckedChangeListener(this);
            mCheckBox.setChecked(InputSettings.isUserExperience());
        }

        // The privacy TextView is used without a null check, so the new_feature layout must
        // contain it.
        TextView clause = (TextView) findViewById(R.id.privacy);
        clause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        clause.setTextColor(Color.BLUE);
        clause.setOnClickListener(this);
    }
}
