/*
 * Drives the install activity through file VIEW intents. The test first downloads each file from
 * the local app server into a temporary folder. It then opens the files one by one and waits for
 * either the success view or the error view before checking the installed files, the broadcast and
 * where the check button leads. A skin package and a zipped class dictionary must install, and a
 * plain text file must land on the error page. The rule-managed server and the decoder binding
 * done in setUp must be in place before any file is opened, because the dictionary install goes
 * through the decoder service.
 */
package com.iflytek.inputmethod.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.iflytek.inputmethod.setting.ScreenHost;
import com.iflytek.inputmethod.setting.lexicon.ClassifiedDictActivity;
import com.iflytek.inputmethod.setting.skin.SettingSkinActivity;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.AppServer;
import unnamed.DictPaths;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class FlyDeliverActivityTest {
	/**
	 * Held as a JUnit rule, so its setup and teardown wrap each test; the downloads in save depend
	 * on it while the test runs.
	 */
	@Rule
	public final ScreenHost.Server server = new ScreenHost.Server();
	/** The files to open, in a folder with capitals in its name. */
	private File dir;

	@Before
	public void setUp() throws Exception {
		// Constructed only for what its constructor does; the instance itself is not kept.
		new ScreenHost();
		// A new temp folder for each test run, whose generated name starts with the prefix
		// Deliver, so saved files do not mix with those of another run.
		dir = Files.createTempDirectory("Deliver").toFile();
		// Binds the decoder service before any activity is built, so the dictionary install has a
		// service to talk to.
		ScreenHost.bindDecoder();
	}

	@Test
	public void installsASkinAndADictionaryOpenedAsFiles() throws Exception {
		// A skin package: installed, announced, and "check" opens the skin list.
		FlyDeliverActivity skin = open(save("Blue.is", "theme_blue.is"));
		assertEquals("The theme was installed.", text(skin, R.id.install_succeed_msg));
		assertTrue(new File(skin.getFilesDir(), "skin/theme_blue/theme.ini").exists());
		// Takes the last broadcast the app has sent; for the skin install its install_type extra
		// must be 1, and the 0 default of getIntExtra makes a missing extra fail the check.
		Intent installed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
		assertEquals(1, installed.getIntExtra("install_type", 0));
		skin.findViewById(R.id.install_check_btn).performClick();
		assertEquals(SettingSkinActivity.class.getName(),
				shadowOf(skin).getNextStartedActivity().getComponent().getClassName());
		// Pressing check also finishes the install activity.
		assertTrue(skin.isFinishing());

		// A class dictionary (a zip of the engine's .bin), through the decoder service; a file
		// manager's VIEW of it, with or without a type, finds this activity.
		File fruit = save("fruit.idic", "fruit.zip");
		// A file manager may send the VIEW with no MIME type or with the generic octet-stream
		// type, and both forms must resolve to this activity.
		for (String type : new String[] {null, "application/octet-stream"}) {
			assertEquals(FlyDeliverActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(fruit), type), 0).activityInfo.name);
		}
		FlyDeliverActivity dict = open(fruit);
		// After install, the dictionary's .bin must exist in the engine's dictionary folder.
		assertTrue(new File(DictPaths.dictDirPath, "fruit.bin").exists());
		dict.findViewById(R.id.install_check_btn).performClick();
		assertEquals(ClassifiedDictActivity.class.getName(),
				shadowOf(dict).getNextStartedActivity().getComponent().getClassName());

		// Another kind of file: the error page.
		File other = new File(dir, "notes.txt");
		Files.write(other.toPath(), "text".getBytes("UTF-8"));
		// Built directly rather than through open, because open asserts success and would fail on
		// this file.
		FlyDeliverActivity error = Robolectric.buildActivity(FlyDeliverActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(other))).setup().get();
		assertEquals(View.VISIBLE, error.findViewById(R.id.install_error).getVisibility());
		assertTrue(text(error, R.id.install_error_tip).length() > 0);
	}

	/**
	 * The install runs off the main thread, so the helper polls until the success view or the
	 * error view is visible instead of checking right after setup. The success assertion passes
	 * the error tip text as its failure message, so a failed install reports the reason shown on
	 * screen.
	 */
	private FlyDeliverActivity open(File file) throws Exception {
		final FlyDeliverActivity activity = Robolectric.buildActivity(FlyDeliverActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
		ScreenHost.waitUntil("install of " + file, () -> activity.findViewById(R.id.install_succeed).getVisibility() == View.VISIBLE
				|| activity.findViewById(R.id.install_error).getVisibility() == View.VISIBLE);
		assertEquals(text(activity, R.id.install_error_tip), View.VISIBLE,
				activity.findViewById(R.id.install_succeed).getVisibility());
		return activity;
	}

	/** A file from the server stand-in, saved under the given name. */
	private File save(String name, String served) throws Exception {
		File file = new File(dir, name);
		InputStream in = new URL(AppServer.FILES_URL + served).openStream();
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		// Copies chunk by chunk until read returns -1 at the end of the stream; each chunk writes
		// only the n bytes actually read, not the whole 4096-byte buffer.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
		return file;
	}

	private static String text(FlyDeliverActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
