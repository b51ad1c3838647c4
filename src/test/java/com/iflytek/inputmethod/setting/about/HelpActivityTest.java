package com.iflytek.inputmethod.setting.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import java.io.InputStream;
import java.util.Scanner;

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
		assertEquals("Help", activity.getTitle().toString());
		WebView web = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_asset/help/help.html", url);
		InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()));
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		assertTrue(page.contains("<h3>Help</h3>"));
	}
}
