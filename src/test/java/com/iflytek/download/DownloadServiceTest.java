package com.iflytek.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.iflytek.inputmethod.FlyApp;
import com.iflytek.inputmethod.download.DownloadActivity;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.iflytek.inputmethod.setting.ScreenHost;

import unnamed.DownloadManagerHelper;
import unnamed.InputSettings;

/**
 * Downloads as the app runs them: DownloadManager → DownloadService → HttpDownloadTask/HttpEngine →
 * the stand-in server; the file lands, the database and broadcasts follow, and the handler
 * service installs it by type. The test plays Android: it starts the services the app asks for,
 * binds the handler service for its action and delivers the connectivity broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	@Rule
	public final ScreenHost.Server server = new ScreenHost.Server();
	private FlyApp app;
	private ServiceController<DownloadService> service;
	private int startId;

	@Before
	public void setUp() throws Exception {
		app = (FlyApp) RuntimeEnvironment.getApplication();
		new ScreenHost(); // the SD card with room, the handler service bound for its action
	}

	@Test
	public void themeDownloadLandsAndIsInstalled() throws Exception {
		// Android delivers the connectivity state to the receiver that FlyApp registers.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		String url = "http://client.service.example/files/theme_blue.is";
		DownloadManagerHelper.getInstance().addThemePackage(url);
		startRequestedService();

		Intent done = awaitBroadcast("com.iflytek.inputmethod.action.install_complete", 1);
		assertEquals(0, done.getIntExtra("install_result", -1));
		List<String> actions = actions();
		assertTrue(actions.toString(), actions.indexOf("com.iflytek.download.started") >= 0
				&& actions.indexOf("com.iflytek.download.started") < actions.indexOf("com.iflytek.download.finished"));
		// The skin is unpacked into the app's skin folder; the task row goes (delete_db).
		assertTrue(new File(app.getFilesDir(), "skin/theme_blue/theme.ini").isFile());
		assertNull(DownloadManager.getInstance().query(url));
	}

	@Test
	public void strokePackAndClassDictionaryInstallByTypeAndAMissingFileFails() throws Exception {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The stroke pack keeps its name (cover) at the stroke map path, and is unpacked and checked.
		DownloadManagerHelper.getInstance().addStrokePackage("http://client.service.example/files/st_map.zip");
		startRequestedService();
		Intent done = awaitBroadcast("com.iflytek.inputmethod.action.install_complete", 5);
		assertEquals(0, done.getIntExtra("install_result", -1));

		shadowOf(app).clearBroadcastIntents();
		DownloadManagerHelper.getInstance().addClassDict("http://client.service.example/files/fruit.zip");
		startRequestedService();
		done = awaitBroadcast("com.iflytek.inputmethod.action.install_complete", 2);
		assertEquals(0, done.getIntExtra("install_result", -1));

		// The server has no such file: the task fails with its HTTP status and, not resumable, goes.
		shadowOf(app).clearBroadcastIntents();
		String missing = "http://client.service.example/files/missing.is";
		DownloadManagerHelper.getInstance().addThemePackage(missing);
		startRequestedService();
		Intent error = awaitBroadcast("com.iflytek.download.error", -1);
		assertEquals(404, error.getIntExtra(DownloadConstants.EXTRA_ERROR_CODE, 0));
		assertNull(DownloadManager.getInstance().query(missing));
	}

	@Test
	public void pausedDownloadResumesWithRangeWhenTheNetworkReturns() throws Exception {
		byte[] whole = Files.readAllBytes(new File("stubs/server/files/hotword.txt").toPath());
		String url = storePausedHotWordTask(whole);

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		startRequestedService();

		Intent done = awaitBroadcast("com.iflytek.inputmethod.action.install_complete", 6);
		assertEquals(0, done.getIntExtra("install_result", -1));
		// The server answers a Range request with the rest only (206); the engine takes nothing else.
		assertArrayEquals(whole, Files.readAllBytes(new File(InputSettings.getHotDictPath(app)).toPath()));
		assertEquals(3, DownloadManager.getInstance().query(url).getStatus());
	}

	/**
	 * A hot-word download paused after its first 100 bytes, as DownloadService leaves one: status
	 * 4, the partial temp file kept (range). Returns its url.
	 */
	private String storePausedHotWordTask(byte[] whole) throws Exception {
		String url = "http://client.service.example/files/hotword.txt";
		File part = new File(Environment.getExternalStorageDirectory(), "download/temp/hotword.tmp");
		part.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(part);
		out.write(whole, 0, 100);
		out.close();
		DownloadInfo paused = new DownloadInfo();
		paused.setUrl(url);
		paused.setType(6);
		paused.setRange(true);
		paused.setVisibility(true);
		paused.setDeleteDB(false);
		paused.setSpecifiedPath(part.getParent());
		paused.setFilePath(part.getPath());
		paused.setStatus(4);
		paused.setCurrentBytes(100);
		assertTrue(DownloadManager.getInstance().getDownloadTaskDatabase().insert(paused) > 0);
		return url;
	}

	@Test
	public void downloadListMenuResumesAPausedTask() throws Exception {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		byte[] whole = Files.readAllBytes(new File("stubs/server/files/hotword.txt").toPath());
		String url = storePausedHotWordTask(whole);
		shadowOf(app).clearStartedServices();

		DownloadActivity list = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		assertEquals(1, list.getListAdapter().getCount());
		shadowOf(list.getListView()).performItemClick(0);
		// The menu of a stopped task: Restart, Resume, Remove.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		startRequestedService();

		awaitBroadcast("com.iflytek.inputmethod.action.install_complete", 6);
		assertArrayEquals(whole, Files.readAllBytes(new File(InputSettings.getHotDictPath(app)).toPath()));
		// The open list shows the finished file by its name and size, as stored.
		DownloadInfo stored = DownloadManager.getInstance().query(url);
		View row = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals(new File(stored.getFilePath()).getName(), text(row, R.id.download_title));
		assertEquals(list.getString(R.string.download_success, Formatter.formatFileSize(list, stored.getTotleBytes())),
				text(row, R.id.complete_text));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Starts DownloadService with the intents the app sent, in order, as Android would. */
	private void startRequestedService() {
		int delivered = 0;
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
			if (start.getComponent() == null
					|| !DownloadService.class.getName().equals(start.getComponent().getClassName())) {
				continue;
			}
			// A service that has stopped itself is destroyed, and the next command creates a new one.
			if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				service = null;
			}
			if (service == null) {
				service = Robolectric.buildService(DownloadService.class, start).create();
			}
			service.withIntent(start).startCommand(0, ++startId);
			delivered++;
		}
		assertTrue("no service started", delivered > 0);
	}

	private List<String> actions() {
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			actions.add(i.getAction() + (i.getAction().endsWith(".error")
					? " " + i.getIntExtra(DownloadConstants.EXTRA_ERROR_CODE, 0) : ""));
		}
		return actions;
	}

	/**
	 * Waits for the broadcast of this action and install type (-1: none given). An install can
	 * be told twice (the stroke pack by InstallManager and by the handler service), so a broadcast
	 * of an earlier install may still come in.
	 */
	private Intent awaitBroadcast(String action, int installType) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				if (action.equals(intent.getAction()) && intent.getIntExtra("install_type", -1) == installType) {
					return intent;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + action + " of type " + installType + " in " + actions());
	}
}
