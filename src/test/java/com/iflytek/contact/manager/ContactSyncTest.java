package com.iflytek.contact.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;

import com.iflytek.inputmethod.ImeHarness;
import com.iflytek.inputmethod.process.ImDecoderService;
import com.iflytek.inputmethod.setting.SpeechSettingsActivity;
import com.iflytek.msc.MSC;
import com.renlerix.voiceinput42shandian.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.iflytek.inputmethod.setting.ScreenHost;

import stubserver.AppServer;
import unnamed.InputSettings;

/**
 * Contact sync as the speech settings run it: ContactManager reads the names from the contacts
 * provider, ContactSyncManager/ContactUploadTask keep the Chinese ones and upload them to the
 * speech engine (AsrInput.uploadContact → the speech stand-in's QMSPUploadData), then tell the
 * server (upuserdata) and show what was sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ContactSyncTest {
	/** The device's contacts, as the contacts provider answers a query of names and ids. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {"display_name", "_id"});
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				c.addRow(new Object[] {"张三", "1"});
				c.addRow(new Object[] {"Li李四", "2"});
				c.addRow(new Object[] {"Bob", "3"});
				c.addRow(new Object[] {"张三", "4"});
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private AppServer server;

	@Before
	public void startServer() throws Exception {
		server = ScreenHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void chineseNamesGoToTheSpeechEngine() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// Android's part: the network is up, the decoder service answers the bind.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ImDecoderService decoder = Robolectric.buildService(ImDecoderService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImDecoderService.class),
				decoder.onBind(new Intent(app, ImDecoderService.class)));
		// The server's config allowed personalised voice on an earlier run.
		InputSettings.setPVoiceUsable(true);

		SpeechSettingsActivity settings = Robolectric.buildActivity(SpeechSettingsActivity.class).setup().get();
		ImeHarness.idle();
		settings.onPreferenceClick(settings.findPreference(settings.getString(R.string.setting_syn_contact_key)));

		String message = null;
		for (int i = 0; i < 400; i++) {
			ImeHarness.idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			message = dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
			if (message != null && message.contains("张三")) {
				break;
			}
			Thread.sleep(50);
		}
		assertTrue(String.valueOf(message), message.contains("张三") && message.contains("李四") && !message.contains("Bob"));
		// The engine got each name once, one a line.
		java.lang.reflect.Field f = MSC.class.getDeclaredField("uploads");
		f.setAccessible(true);
		byte[] sent = ((Map<String, byte[]>) f.get(null)).get("contacts");
		assertEquals(new HashSet<String>(Arrays.asList("张三", "李四")),
				new HashSet<String>(Arrays.asList(new String(sent, "UTF-8").split("\r\n"))));
	}
}
