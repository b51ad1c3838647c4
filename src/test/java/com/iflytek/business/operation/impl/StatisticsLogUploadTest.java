package com.iflytek.business.operation.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.iflytek.business.operation.entity.StatisticsLog;
import com.iflytek.inputmethod.FlyIME;
import com.iflytek.inputmethod.ImeHarness;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.iflytek.inputmethod.setting.ScreenHost;

import stubserver.AppServer;
import unnamed.InputSettings;
import unnamed.OperationCoordinator;

/**
 * Use statistics and call logs as the input method keeps them: IMEStatisticsMgr's daily counters
 * and CallLogMgr's voice call records, loaded from the settings when the IME starts, counted as
 * it runs, and uploaded to the log server when the uploadLog alarm goes off. Days before today
 * go up; today's counters stay and are saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StatisticsLogUploadTest {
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
	public void earlierDaysAndCallLogsGoUpTodayStays() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
		String today = day.format(new Date());
		// Saved by the last run: yesterday's counters and one voice use with its call record.
		InputSettings.setLastImeStatistics(yesterday + "&2&30&12&0&0&0&0&0&0&5&9");
		long start = System.currentTimeMillis() - 5000;
		InputSettings.setLastVoiceLogId("1|sid7|" + start + "|" + (start + 3000) + "|wifi");
		ImeHarness h = new ImeHarness();
		OperationCoordinator logger = FlyIME.getLogger(h.ime);
		// Today's voice use, counted as the recognizer does.
		StatisticsLog todayLog = logger.getIMEStatistics();
		todayLog.addAsrUseCount();
		todayLog.addAsrUseWordsCount(4);

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("BlcAlarmManager.uploadLog"));
		ImeHarness.idle();
		List<String> statistics = awaitLogs("imeStatistics");
		assertEquals(1, statistics.size());
		assertEquals(yesterday + "|2|30|12|0|0|0|0|0|0|5|9", statistics.get(0));
		List<String> uses = awaitLogs("UseLog");
		assertEquals(1, uses.size());
		assertTrue(uses.get(0), uses.get(0).startsWith("sendsms|") && uses.get(0).endsWith("|0|4"));

		// Once the server took them, only today is kept.
		for (int i = 0; i < 100 && InputSettings.getLastImeStatistics().contains(yesterday); i++) {
			Thread.sleep(50);
			logger.saveLog();
		}
		assertEquals(today + "&1&0&4&0&0&0&0&0&0&0&0", InputSettings.getLastImeStatistics());
	}

	/** Waits (at most 20 s) for an upload of this command; its log lines. */
	private List<String> awaitLogs(String cmd) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			for (AppServer.LogUpload upload : server.getLogs()) {
				if (upload.cmd.equals(cmd)) {
					return new ArrayList<String>(upload.logs);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no upload " + cmd);
	}
}
