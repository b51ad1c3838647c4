package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.iflytek.inputmethod.setting.ScreenHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.InstallManager;
import unnamed.StrokePackageManager;

/**
 * Stroke input (Input_Method 2, engine mode 66) on a phone: the stroke map comes from the stroke
 * package that the server hands out (getstroke), offered when Stroke is chosen without it, and
 * that the download handler installs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StrokeInputTest {
	@Rule
	public final ScreenHost.Server server = new ScreenHost.Server();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void choosingStrokeOnAFreshInstallDownloadsAndInstallsThePackage() throws Exception {
		ScreenHost host = new ScreenHost(); // SD card, network, DownloadService and its install handler
		ImeHarness h = new ImeHarness();
		h.pressKey("Stroke"); // the switch pad in the candidate bar (F94: config.ini SW_MAIN item 4)
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Stroke input needs the stroke package. Download it now?",
				shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// getstroke from the server stand-in, the download, then the handler's install (install_complete, type 5)
		host.waitWithServices("stroke package installed",
				() -> "The stroke package is installed.".equals(ShadowToast.getTextOfLatestToast()));
		host.stop();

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
