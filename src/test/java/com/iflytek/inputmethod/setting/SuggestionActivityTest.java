/*
 * Robolectric test of the suggestion form against the server rule. The online test fills the form
 * and submits it. It waits until the description is cleared, then checks the toast and the single
 * feedback entry the server received, and that the record link starts the page activity with the
 * advice URL. The offline test disconnects every network, submits, and checks the no-network
 * toast, the kept text and an empty feedback list.
 */
package com.iflytek.inputmethod.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.inputmethod.FreshSettings;
import com.iflytek.viafly.mmp.MmpActivity;
import com.renlerix.voiceinput42shandian.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import unnamed.ServerUrls;

/**
 * Suggestions: the form can be sent once it holds text; the server receives the text and the
 * number, its thanks are shown and the text is cleared; the link opens the page of past feedback;
 * offline, nothing is sent and the text is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {
	/**
	 * A fresh server per test means get(0) below is this test's submission and isEmpty in the
	 * offline test is meaningful.
	 */
	@Rule
	public final ScreenHost.Server server = new ScreenHost.Server();

	@Before
	public void setUp() throws Exception {
		FreshSettings.reload();
	}

	@Test
	public void sendsTheSuggestionToTheServer() throws Exception {
		final SuggestionActivity form = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		final EditText desc = (EditText) form.findViewById(R.id.suggestion_desc);
		Button submit = (Button) form.findViewById(R.id.suggest_submit);
		assertFalse(submit.isEnabled());
		desc.setText("   ");
		assertFalse(submit.isEnabled());
		desc.setText("Bigger keys please");
		assertTrue(submit.isEnabled());
		((EditText) form.findViewById(R.id.suggestion_number)).setText("13800000000");
		submit.performClick();

		// Clearing the description is the sign that the reply was handled; the main looper runs
		// until then, for at most 60 s.
		ScreenHost.waitUntil("the reply", () -> desc.getText().length() == 0);
		assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
		AppServer.Feedback sent = server.get().getFeedback().get(0);
		assertEquals("Bigger keys please", sent.info);
		assertEquals("13800000000", sent.contact);

		form.findViewById(R.id.record).performClick();
		Intent page = shadowOf(form).getNextStartedActivity();
		assertEquals(MmpActivity.class.getName(), page.getComponent().getClassName());
		// Only the prefix is checked, so the extra may carry further query parameters after the
		// advice URL.
		assertTrue(page.getStringExtra("url").startsWith(ServerUrls.getAdviceUrl()));
	}

	@Test
	public void offlineNothingIsSent() throws Exception {
		SuggestionActivity form = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		// Every reported network is set to disconnected, so the check fails whichever network the
		// app looks at.
		for (NetworkInfo network : ((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		EditText desc = (EditText) form.findViewById(R.id.suggestion_desc);
		desc.setText("Bigger keys please");
		form.findViewById(R.id.suggest_submit).performClick();
		// One idle is enough to deliver the toast, since nothing waits on the server here.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(form.getString(R.string.tip_suggestion_send_no_net), ShadowToast.getTextOfLatestToast());
		assertEquals("Bigger keys please", desc.getText().toString());
		assertTrue(server.get().getFeedback().isEmpty());
	}
}
