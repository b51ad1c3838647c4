package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.iflytek.business.operation.entity.StatisticsLog;
import com.iflytek.inputmethod.FlyIME;
import com.iflytek.inputmethod.ImeHarness;
import com.iflytek.inputmethod.PanelKeys;
import com.renlerix.voiceinput42shandian.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import com.iflytek.inputmethod.setting.ScreenHost;

import stubserver.AppServer;

/**
 * The daily alarms as the input method sets them: FlyIME.onCreate registers the scheduler and
 * onStartInputView calls OperationCoordinator.onTimer, which schedules one-shot alarms before
 * midnight; the test fires them as Android would, and each runs its task against the stand-in
 * server, whose replies become menu entries. The log upload sends IMEStatisticsMgr's daily counters
 * and CallLogMgr's voice call records, loaded from the settings when the IME starts and counted as
 * it runs: days before today go up; today's counters stay and are saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AlarmSchedulerTest {
	@Rule
	public final ScreenHost.Server server = new ScreenHost.Server();

	@Test
	public void alarmsBeforeMidnightRunTheirTasks() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PanelKeys keys = new PanelKeys(new ImeHarness());
		assertTrue("the logo menu opens on the first start", keys.popup().isShowing());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 23);
		midnight.set(Calendar.MINUTE, 59);
		midnight.set(Calendar.SECOND, 59);
		long now = System.currentTimeMillis();
		List<String> actions = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			String action = shadowOf(alarm.operation).getSavedIntent().getAction();
			actions.add(action);
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			// At a random minute between now and midnight; the hot-word check waits the days set.
			long days = action.equals("BlcAlarmManager.getVersionAndHotword") ? InputSettings.getCheckVersion() - 1 : 0;
			assertTrue(action, alarm.getTriggerAtMs() >= now - 60000 + days * 86400000L);
			assertTrue(action, alarm.getTriggerAtMs() <= midnight.getTimeInMillis() + days * 86400000L);
		}
		// Config was fetched as the IME started, so only the notice and log alarms are due today.
		assertTrue(actions.toString(), actions.contains("BlcAlarmManager.getNotice"));
		assertTrue(actions.toString(), actions.contains("BlcAlarmManager.uploadLog"));
		assertTrue(actions.toString(), !actions.contains("BlcAlarmManager.getConfig"));

		fire(alarms, "BlcAlarmManager.getNotice");
		ChangeEvent notice = awaitMenuEntry(UpdateType2.NOTIFY);
		assertEquals("Version " + AppServer.LATEST_VERSION + " is out", notice.getTitle());
		assertTrue(notice.getMessage().endsWith(".apk"));

		// The version and hot-word alarm (scheduled days ahead when so set) asks for both.
		app.sendBroadcast(new Intent("BlcAlarmManager.getVersionAndHotword"));
		assertTrue(awaitMenuEntry(UpdateType2.UPDATE).getMessage().endsWith(".apk"));
		assertTrue(awaitMenuEntry(UpdateType2.HOWWORD).getMessage().endsWith("/hotword.txt"));
		// The replies reloaded the open logo menu: its grid, and the messages' tab; Menu closes it.
		ImeHarness.idle();
		View menu = keys.popup().getContentView();
		assertNotNull(PanelKeys.findText(menu, "Settings"));
		assertTrue(menu.findViewById(R.id.notify).isShown());
		// A swipe left on the grid turns to the messages.
		PanelKeys.drag(menu.findViewById(R.id.body_grid_view), 400, 100, 80, 100, 32);
		View row = PanelKeys.findText(menu, notice.getTitle());
		assertTrue(row != null && row.isShown());
		keys.press(InputMenuController.KEY_LOGO_MENU);
		assertTrue(!keys.popup().isShowing());
		// Laid out again, the Menu key shows the count of the unread notice, version and hot word.
		keys.press(-1091);
		Key logo = keys.find(InputMenuController.KEY_LOGO_MENU).getKey();
		assertEquals("3", logo.getDescription());
		assertNotNull("the skin's style draws the count", logo.getIconSkin());

		// Changing the clock cancels what is scheduled.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		ImeHarness.idle();
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void aNoticeFetchedOnTheSameDateLastMonthIsDueAgain() throws Exception {
		Calendar monthAgo = Calendar.getInstance();
		monthAgo.add(Calendar.MONTH, -1);
		InputSettings.setLastGetNotifyTime(monthAgo.getTimeInMillis());
		new ImeHarness();
		List<String> actions = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
		}
		assertTrue(actions.toString(), actions.contains("BlcAlarmManager.getNotice"));
	}

	/** Android's part: the alarm goes off and its PendingIntent is sent. */
	private static void fire(ShadowAlarmManager alarms, String action) throws Exception {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			PendingIntent operation = alarm.operation;
			if (action.equals(shadowOf(operation).getSavedIntent().getAction())) {
				operation.send();
				ImeHarness.idle();
				return;
			}
		}
		throw new AssertionError("no alarm " + action);
	}

	/** Waits (at most 60 s) for the server's reply to put an entry of this kind in the menu. */
	private static ChangeEvent awaitMenuEntry(UpdateType2 kind) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			ImeHarness.idle();
			ListTemplate menu = MenuDataManager.getInstance().getCustomMenu();
			if (menu != null) {
				for (Object item : menu.getItems()) {
					if (((ChangeEvent) item).getKind() == kind) {
						return (ChangeEvent) item;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no menu entry " + kind);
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
		for (int i = 0; i < 1200 && InputSettings.getLastImeStatistics().contains(yesterday); i++) {
			Thread.sleep(50);
			logger.saveLog();
		}
		assertEquals(today + "&1&0&4&0&0&0&0&0&0&0&0", InputSettings.getLastImeStatistics());
	}

	/** Waits (at most 60 s) for an upload of this command; its log lines. */
	private List<String> awaitLogs(String cmd) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			for (AppServer.LogUpload upload : server.get().getLogs()) {
				if (upload.cmd.equals(cmd)) {
					return new ArrayList<String>(upload.logs);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no upload " + cmd);
	}
}
