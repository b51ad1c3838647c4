/*
 * Shows the privacy layout under the user-experience title, with no behavior beyond display.
 */
package com.iflytek.inputmethod.setting;

import android.app.Activity;
import android.os.Bundle;

import com.renlerix.voiceinput42shandian.R;

public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        setTitle(R.string.user_experience);
    }
}
