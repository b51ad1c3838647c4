package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import unnamed.InstallManager;
import unnamed.StrokePackageManager;

/**
 * Stroke input (Input_Method 2, engine mode 66) on a phone: the stroke map comes from the stroke
 * package that the server hands out (getstroke) and the download handler installs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StrokeInputTest {
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = com.iflytek.inputmethod.setting.ScreenHost.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void strokeKeysTypeACharacterFromTheInstalledPackage() throws Exception {
		ImeHarness h = new ImeHarness();
		// the package as the download lands it, then the download handler's install step, whose
		// broadcast the running IME takes (FlyIMEReceiver: install_complete, type 5)
		File zip = new File(StrokePackageManager.getStrokeMapPath());
		zip.getParentFile().mkdirs();
		try (InputStream in = new URL(AppServer.FILES_URL + "st_map.zip").openStream();
				OutputStream out = new FileOutputStream(zip)) {
			in.transferTo(out);
		}
		InstallManager.initInstance(RuntimeEnvironment.getApplication());
		assertEquals(0, InstallManager.getInstance().installStrokeMap());
		ImeHarness.idle();
		assertEquals("The stroke package is installed.", ShadowToast.getTextOfLatestToast());

		h.pressKey("Stroke"); // the switch pad in the candidate bar (F94: config.ini SW_MAIN item 4)
		assertTrue(h.shownKeys().toString(), h.shownKeys().containsAll(List.of("一(49)", "丨(50)", "乛(53)")));
		h.pressKey("一");
		h.pressKey("丨");
		assertEquals("一丨", h.composing());
		assertEquals(List.of("十", "木"), h.candidates()); // 12 and 12.. in the package's stroke map
		h.pressKey("十");
		assertEquals("十", h.editorText());
		assertTrue(h.candidates().isEmpty());
	}

	@Test
	public void aPackageWithoutTheAppsSignatureIsRefused() throws Exception {
		new ImeHarness();
		File zip = new File(StrokePackageManager.getStrokeMapPath());
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("st_map.jet"));
			out.write("# stroke map  v1 no signature here\n1\t一\n".getBytes(StandardCharsets.UTF_8));
		}
		InstallManager.initInstance(RuntimeEnvironment.getApplication());
		assertEquals(15, InstallManager.getInstance().installStrokeMap());
		ImeHarness.idle();
		assertEquals("Could not install the stroke package.", ShadowToast.getTextOfLatestToast());
		assertFalse("the package is deleted", zip.exists());
	}
}
