/*
 * Robolectric test that HelpActivity shows the help title and loads the bundled help page in the
 * WebView, the first child of its content view, and that this asset exists.
 */
package com.iflytek.inputmethod.setting.about;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import com.renlerix.voiceinput42shandian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void showsTheBundledHelpPage() throws Exception {
		HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
		assertEquals(activity.getString(R.string.setting_help), activity.getTitle().toString());
		WebView web = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_asset/help/help.html", url);
		// Stripping the asset prefix leaves "help/help.html"; open throws if the asset is not
		// packaged, which fails the test.
		activity.getAssets().open(url.substring("file:///android_asset/".length())).close(); // the page it loads is packaged
	}
}
