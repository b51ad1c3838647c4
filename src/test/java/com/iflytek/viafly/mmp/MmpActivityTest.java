package com.iflytek.viafly.mmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.iflytek.inputmethod.setting.ScreenHost;
import com.iflytek.mmp.core.webcore.BrowserContainer;
import com.iflytek.mmp.core.webcore.BrowserCore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LaunchHelper;
import unnamed.ServerUrls;

/**
 * The web page container as the settings open it (LaunchHelper.startMmpActivity, the recommend
 * page): MmpActivity shows the URL, with the device's parameters, in BrowserCore, and a page's
 * prompt("iflytek:[service,action]", args) reaches ComponentsManager.exec and comes back as JSON.
 * The test calls the WebChromeClient as the WebView would for the page's prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class MmpActivityTest {
	@Test
	public void pageLoadsAndItsBridgeAnswers() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		LaunchHelper.startMmpActivity(app);
		Intent started = shadowOf(app).getNextStartedActivity();
		MmpActivity activity = Robolectric.buildActivity(MmpActivity.class, started).setup().get();
		BrowserContainer container = (BrowserContainer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		BrowserCore core = container.getBrowserCore();
		String url = shadowOf(core).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ServerUrls.getRecommendUrl() + "?") && url.contains("Version="));

		// NativeUI shows the page's busy indicator and hides it again.
		JSONObject shown = new JSONObject(ScreenHost.prompt(core, "iflytek:[\"NativeUI\",\"showProgressDialog\"]", "[]"));
		assertEquals("OK", shown.getString("code"));
		assertEquals(View.VISIBLE, progressBar(container).getVisibility());
		ScreenHost.prompt(core, "iflytek:[\"NativeUI\",\"dismissProgressDialog\"]", "[]");
		assertEquals(View.GONE, progressBar(container).getVisibility());
		// BrowserControl takes its arguments as a JSON array; a bad one is reported, not thrown.
		assertEquals("JSON error", new JSONObject(ScreenHost.prompt(core, "iflytek:[\"BrowserControl\",\"goBackOrForward\"]", "not json")).getString("code"));
		// A service that is neither registered, a class, nor in the external package.
		assertEquals("Class not found", new JSONObject(ScreenHost.prompt(core, "iflytek:[\"NoSuchService\",\"run\"]", "[]")).getString("code"));
	}

	private static ProgressBar progressBar(ViewGroup container) {
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof ProgressBar) {
				return (ProgressBar) container.getChildAt(i);
			}
		}
		throw new AssertionError("no progress bar");
	}
}
