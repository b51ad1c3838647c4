package com.iflytek.inputmethod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.inputmethod.setting.PhoneContacts;
import com.iflytek.inputmethod.setting.ScreenHost;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.AppServer;

/**
 * Starts the program under Robolectric, its host here (this is not a test), playing Android's part
 * and the user's actions as README's section Start tells.
 */
public class Launcher {

	public static void main(String[] args) {
		boolean land = args.length > 0 && args[0].equals("--land");
		System.setProperty("launcher.args", String.join("\n", args).replaceFirst("^--land\n?", ""));
		Result result = new JUnitCore().run(Request.method(land ? LandHost.class : Host.class, "start"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The phone turned on its side. */
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public static class LandHost extends Host {
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public static class Host {
		private Application app;
		private ScreenHost host;
		private ImeHarness ime;
		private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
		private Intent lastOutside;
		private long waited;
		private int step, toasts, logs;

		@Test
		public void start() throws Exception {
			String[] args = System.getProperty("launcher.args", "").split("\n");
			app = RuntimeEnvironment.getApplication();
			host = new ScreenHost();
			// An image's URLConnection.getContent() is its stream, as on Android.
			URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
				public Object getContent(URLConnection c) throws java.io.IOException {
					return c.getInputStream();
				}
			});
			// Robolectric's MediaPlayer plays media it is told of: every media plays for a second.
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
			AppServer server = null;
			try {
				server = AppServer.start();
			} catch (Exception e) {
				System.out.println("server stand-in not started: " + e);
			}
			int i = 0;
			String mode = args.length > 0 ? args[0] : "";
			if (mode.equals("--ime")) {
				ime = new ImeHarness();
				screens.push(ime.screen);
				i = 1;
			} else {
				ScreenHost.bindDecoder();
				if (mode.equals("--activity") && args.length > 1) {
					show(new Intent().setClassName(app, args[1]));
					i = 2;
				} else if (mode.equals("--intent") && args.length > 1) {
					show(intentOf(args[1]));
					i = 2;
				} else {
					show(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
							.setPackage(app.getPackageName()));
				}
			}
			if (top() == null) {
				System.out.println("nothing to show");
				return;
			}
			report("start");
			for (; i < args.length; i++) {
				if (!args[i].isEmpty()) {
					act(args[i]);
					report(args[i]);
				}
			}
			host.stop();
			if (server != null) {
				server.stop();
			}
		}

		/** ACTION[,URI[,TYPE]] */
		private Intent intentOf(String spec) {
			String[] parts = spec.split(",", 3);
			Intent intent = new Intent(parts[0]);
			Uri data = parts.length > 1 && !parts[1].isEmpty() ? Uri.parse(parts[1]) : null;
			return parts.length > 2 ? intent.setDataAndType(data, parts[2]) : intent.setData(data);
		}

		private Activity top() {
			return screens.isEmpty() ? null : screens.peek().get();
		}

		/** Starts the activity that answers the intent over the current one (paused), as Android would. */
		private boolean show(Intent intent) throws Exception {
			// nothing answers a bare intent (no component, action or data)
			boolean bare = intent.getComponent() == null && intent.getAction() == null && intent.getData() == null;
			ResolveInfo info = bare ? null : app.getPackageManager().resolveActivity(intent, 0);
			if (info == null || info.activityInfo == null
					|| !info.activityInfo.packageName.equals(app.getPackageName())) {
				System.out.println((info == null ? "nothing answers " : "started outside the app: ") + intent);
				lastOutside = intent;
				return false;
			}
			Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			intent.setComponent(new ComponentName(app, cls));
			if (!screens.isEmpty()) {
				if (ime != null && screens.peek() == ime.screen) {
					ime.hideWindow();
				}
				screens.peek().pause();
			}
			screens.push(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true));
			return true;
		}

		private void act(String action) throws Exception {
			String arg = action.substring(action.indexOf(':') + 1);
			String[] args = arg.split(",", 3);
			if (action.startsWith("key:")) {
				ime.pressKey(arg);
			} else if (action.startsWith("hkey:")) {
				hardKey(arg.split("\\+"));
			} else if (action.startsWith("touch:")) {
				drag(arg);
				// the tap's click, which a list row gets once its pressed state has shown, as before any next touch or key
				clock(ViewConfiguration.getPressedStateDuration());
			} else if (action.startsWith("drag:")) {
				for (String stroke : arg.split(";")) {
					drag(stroke);
					clock(100);
				}
			} else if (action.startsWith("click:")) {
				View v = find(arg);
				if (v != null && v.isEnabled()) { // a tap on a disabled view does nothing
					v.performClick();
				}
			} else if (action.startsWith("text:")) {
				View v = find(args[0]);
				if (v != null) {
					v.requestFocus();
					((TextView) v).setText(arg.substring(args[0].length() + 1));
				}
			} else if (action.startsWith("wait:")) {
				await(Long.parseLong(arg));
			} else if (action.startsWith("intent:")) {
				Intent intent = intentOf(arg);
				if (app.getPackageManager().resolveActivity(intent, 0) != null) {
					show(intent);
				} else {
					app.sendBroadcast(intent);
				}
			} else if (action.startsWith("activity:")) {
				show(new Intent().setClassName(app, arg));
			} else if (action.equals("back")) {
				back();
			} else if (action.startsWith("notification:")) {
				int n = Integer.parseInt(arg);
				if (n < notifications().size()) {
					notifications().get(n).contentIntent.send();
				} else {
					System.out.println("no notification " + n);
				}
			} else if (action.startsWith("result:")) {
				result(new File(arg));
			} else if (action.startsWith("mic:")) {
				ImeHarness.microphone(ImeHarness.pcm(Arrays.stream(arg.split(",")).mapToInt(Integer::parseInt).toArray()));
			} else if (action.startsWith("contacts:")) {
				PhoneContacts.install(arg.split("\\|"));
			} else if (action.startsWith("put:")) {
				File to = new File(Environment.getExternalStorageDirectory(), args[1]);
				to.getParentFile().mkdirs();
				Files.copy(new File(args[0]).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else if (action.startsWith("ime:")) {
				imeSettings(arg);
			} else if (action.startsWith("prompt:")) {
				prompt(args);
			} else {
				System.out.println("unknown action " + action);
			}
			ImeHarness.idle();
		}

		/** A stroke X,Y/X,Y/... (a touch if one point), through the topmost window at its start. */
		private void drag(String stroke) {
			String[] points = stroke.split("/");
			float[] p = point(points[0]);
			View root = windowAt(p[0], p[1]);
			int[] at = origin(root);
			long down = SystemClock.uptimeMillis();
			// a redraw waits for the display's next vsync as the finger moves on (Robolectric's default moves the
			// clock 15 ms on at each redraw asked for, so the moves came slower than the finger)
			ShadowChoreographer.setPaused(true);
			for (int k = 0; k <= points.length; k++) {
				float[] q = point(points[Math.min(k, points.length - 1)]);
				int what = k == 0 ? MotionEvent.ACTION_DOWN : k == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				// a finger moves through the points between: one event each 10 px
				int n = what == MotionEvent.ACTION_MOVE ? (int) Math.max(1, Math.hypot(q[0] - p[0], q[1] - p[1]) / 10) : 1;
				for (int s = 1; s <= n; s++) {
					float x = p[0] + (q[0] - p[0]) * s / n - at[0], y = p[1] + (q[1] - p[1]) * s / n - at[1];
					MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), what, x, y, 0);
					root.dispatchTouchEvent(event);
					event.recycle();
					clock(10);
				}
				p = q;
			}
			ShadowChoreographer.setPaused(false);
		}

		private static float[] point(String xy) {
			String[] s = xy.split(",");
			return new float[] { Float.parseFloat(s[0]), Float.parseFloat(s[1]) };
		}

		/** A hardware key pressed and released through FlyIME (as Android hands keys to the IME first), modifiers held over it. */
		private void hardKey(String[] names) {
			int meta = 0;
			for (String name : names) {
				meta |= name.startsWith("SHIFT") ? KeyEvent.META_SHIFT_ON : name.startsWith("ALT") ? KeyEvent.META_ALT_ON : 0;
			}
			List<Integer> codes = new ArrayList<>();
			for (String name : names) {
				codes.add(KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name));
			}
			long t = SystemClock.uptimeMillis();
			for (int code : codes) {
				hardKey(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0, meta));
			}
			Collections.reverse(codes);
			for (int code : codes) {
				hardKey(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, code, 0, meta));
			}
		}

		/** FlyIME gets the key first; what it leaves goes to the editor. */
		private void hardKey(KeyEvent event) {
			boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
			if (!(down ? ime.ime.onKeyDown(event.getKeyCode(), event) : ime.ime.onKeyUp(event.getKeyCode(), event))) {
				ime.editor.dispatchKeyEvent(event);
			}
			ImeHarness.idle();
		}

		/**
		 * The main looper's clock runs on (time for the app's threads as it goes), the screen shows a
		 * frame at each step (animations that draw their next step go on), alarms that fall due are delivered.
		 */
		private void await(long ms) throws Exception {
			long stepMs = ms <= 60000 ? 100 : ms / 100;
			for (long t = 0; t < ms; t += stepMs) {
				long part = Math.min(stepMs, ms - t);
				clock(part);
				frame();
				waited += part;
				ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
				for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
					boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
					if (alarm.getTriggerAtMs() <= (wall ? System.currentTimeMillis() + waited : SystemClock.elapsedRealtime())) {
						System.out.println("alarm: " + (alarm.operation == null ? alarm.getTag()
								: shadowOf(alarm.operation).getSavedIntent().getAction()));
						alarms.fireAlarm(alarm);
					}
				}
				Thread.sleep(50);
				host.runStartedServices();
			}
		}

		/**
		 * The main looper's clock runs on ms, task by task: what the tasks due now post for now runs a frame
		 * (16 ms) later, as time passes on the display, so what posts itself again (a gallery's fling) moves
		 * on and ends; tasks left for now run too, past ms. A paused display's next frame is due as a task is: its
		 * traversal lifts the barrier that the tasks posted after a redraw request wait behind.
		 */
		private static void clock(long ms) {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			long end = SystemClock.uptimeMillis() + ms;
			for (long next; (next = nextDue(looper)) != 0 && next <= Math.max(end, SystemClock.uptimeMillis());) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
				boolean[] due = { true }; // the tasks due now, up to this mark
				Handler.createAsync(Looper.getMainLooper()).post(() -> due[0] = false);
				while (due[0]) {
					looper.runOneTask();
				}
				if (looper.getNextScheduledTaskTime().toMillis() == SystemClock.uptimeMillis()) {
					ShadowSystemClock.advanceBy(Duration.ofMillis(16));
				}
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
		}

		/** The time of the next task the main looper can run or of the paused display's next frame (0 if none). */
		private static long nextDue(ShadowLooper looper) {
			long task = looper.getNextScheduledTaskTime().toMillis();
			long frame = (ShadowChoreographer.getNextVsyncTimeNanos() + 999_999) / 1_000_000;
			return frame == 0 || task != 0 && task < frame ? task : frame;
		}

		/** Back: a shown dialog is cancelled, else the top screen gets the back key (and leaves if it finishes). */
		private void back() {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
				return;
			}
			long t = SystemClock.uptimeMillis();
			top().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
			top().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		}

		/** What the camera, gallery or crop screen hands back: the image at its output, and as data if asked. */
		private void result(File image) throws Exception {
			Intent data = new Intent().setData(Uri.fromFile(image));
			Uri out = lastOutside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (out != null) {
				Files.copy(image.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				if (MediaStore.ACTION_IMAGE_CAPTURE.equals(lastOutside.getAction())) { // the camera puts its photo in the media index
					ContentValues photo = new ContentValues();
					photo.put(MediaStore.Images.Media.DISPLAY_NAME, new File(out.getPath()).getName());
					app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
				}
			}
			if (lastOutside.getBooleanExtra("return-data", false)) {
				Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
				int w = lastOutside.getIntExtra("outputX", 0), h = lastOutside.getIntExtra("outputY", 0);
				data.putExtra("data", w > 0 && h > 0 ? Bitmap.createScaledBitmap(bitmap, w, h, true) : bitmap);
			}
			shadowOf(top()).receiveResult(lastOutside, Activity.RESULT_OK, data);
		}

		/** The system settings' part: the IME enabled (back from its settings), or chosen (in the picker). */
		private void imeSettings(String what) {
			InputMethodInfo ours = new InputMethodInfo(app.getPackageName(), FlyIME.class.getName(), "Voice Input", null);
			if (what.equals("enable")) {
				shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
						.setEnabledInputMethodInfoList(Collections.singletonList(ours));
				screens.peek().pause().resume().windowFocusChanged(true);
			} else {
				Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ours.getId());
				screens.peek().windowFocusChanged(false).windowFocusChanged(true);
			}
		}

		/** The web engine's part for a page's prompt("iflytek:[COMPONENT,METHOD]", ARGS): the app's answer. */
		private void prompt(String[] args) {
			WebView web = (WebView) ImeHarness.find(windows().get(windows().size() - 1), WebView.class);
			System.out.println("answer: " + ScreenHost.prompt(web,
					"iflytek:[\"" + args[0] + "\",\"" + args[1] + "\"]", args.length > 2 ? args[2] : "[]"));
		}

		private List<Notification> notifications() {
			return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		}

		/** The shown windows, bottom first: the top screen's, its dialogs and popups, the IME's popups. */
		private List<View> windows() {
			List<View> out = new ArrayList<>();
			for (View root : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
				boolean screen = false;
				for (ActivityController<? extends Activity> s : screens) {
					screen |= root == s.get().getWindow().peekDecorView();
				}
				if (root == top().getWindow().peekDecorView()) {
					out.add(0, root); // a screen's own window lies under its dialogs and popups
				} else if (!screen && root.isShown() && root.getWidth() > 0) {
					out.add(root);
				}
			}
			return out;
		}

		/** Where the window stands on the screen, placed by its gravity as the window manager places it. */
		private int[] origin(View root) {
			if (!(root.getLayoutParams() instanceof WindowManager.LayoutParams)) {
				return new int[2];
			}
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
			android.util.DisplayMetrics screen = app.getResources().getDisplayMetrics();
			Rect at = new Rect();
			Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.LEFT : lp.gravity, root.getWidth(), root.getHeight(),
					new Rect(0, 0, screen.widthPixels, screen.heightPixels), lp.x, lp.y, at);
			return new int[] { at.left, at.top };
		}

		/** The topmost touchable window at x,y, or a touch-modal one above it (a dialog): that gets touches outside it. */
		private View windowAt(float x, float y) {
			List<View> windows = windows();
			for (int k = windows.size() - 1; k > 0; k--) {
				View w = windows.get(k);
				int[] at = origin(w);
				int flags = ((WindowManager.LayoutParams) w.getLayoutParams()).flags;
				boolean touchable = (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
				boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0;
				if (touchable && (modal || x >= at[0] && y >= at[1] && x < at[0] + w.getWidth() && y < at[1] + w.getHeight())) {
					return w;
				}
			}
			return top().getWindow().getDecorView();
		}

		/** The shown view with that id name in the topmost window that has one. */
		private View find(String idName) {
			List<View> windows = windows();
			for (int k = windows.size() - 1; k >= 0; k--) {
				for (String pkg : new String[] { app.getPackageName(), "android" }) {
					View v = shown(windows.get(k), app.getResources().getIdentifier(idName, "id", pkg));
					if (v != null) {
						return v;
					}
				}
			}
			System.out.println("no shown view with id " + idName);
			return null;
		}

		private static View shown(View v, int id) {
			if (v.getVisibility() != View.VISIBLE || id == 0) {
				return null;
			}
			for (int i = 0; v instanceof ViewGroup && v.getId() != id && i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
			return v.getId() == id ? v : null;
		}

		/** Plays Android's part for what the app did: started services and activities, a finished screen leaves. */
		private void follow() throws Exception {
			for (boolean more = true; more;) {
				ImeHarness.idle();
				more = host.runStartedServices();
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null) {
					show(next);
					more = true;
				}
				// a tab's screen that finishes asks its parent to finish (Activity.finishFromChild), as on Android
				Activity child = top() instanceof ActivityGroup ? ((ActivityGroup) top()).getCurrentActivity() : null;
				if (child != null && child.isFinishing() && !top().isFinishing()) {
					top().finishFromChild(child);
				}
				if (screens.size() > 1 && top().isFinishing()) {
					screens.pop().pause().stop().destroy();
					screens.peek().resume().windowFocusChanged(true);
					if (ime != null && screens.peek() == ime.screen) {
						ime.restartInputView();
					}
					more = true;
				}
			}
		}

		private void report(String what) throws Exception {
			follow();
			System.out.println("== step " + step + ": " + what + "  [" + top().getClass().getName() + (top().isFinishing() ? " finished" : "") + "]");
			if (ime != null) {
				System.out.println("editor: \"" + ime.editorText() + "\"");
				if (ime.ime.isFullscreenMode()) {
					System.out.println("fullscreen (the editor's text in the IME's extract view)");
				}
				System.out.println("keys: " + ime.shownKeys());
			}
			List<View> windows = windows();
			for (View root : windows) {
				System.out.println("window " + root.getClass().getSimpleName() + " at " + origin(root)[0] + "," + origin(root)[1]);
				list(root, "  ");
			}
			if (shadowOf(app).getShownToasts().size() > toasts) {
				toasts = shadowOf(app).getShownToasts().size();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			List<Notification> posted = notifications();
			for (int k = 0; k < posted.size(); k++) {
				System.out.println("notification " + k + ": " + posted.get(k).extras.get(Notification.EXTRA_TITLE)
						+ " / " + posted.get(k).extras.get(Notification.EXTRA_TEXT));
			}
			List<ShadowLog.LogItem> logged = ShadowLog.getLogs();
			for (; logs < logged.size(); logs++) {
				ShadowLog.LogItem item = logged.get(logs);
				if (item.type >= Log.ERROR) {
					System.out.println("log E/" + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
				}
			}
			Bitmap bitmap = frame();
			File png = new File("target/start", "step-" + step + ".png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen: " + png.getPath());
			step++;
		}

		/** The screen: every shown window drawn where it stands, as the display shows a frame. */
		private Bitmap frame() {
			android.util.DisplayMetrics size = app.getResources().getDisplayMetrics();
			Bitmap bitmap = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			for (View root : windows()) {
				canvas.save();
				canvas.translate(origin(root)[0], origin(root)[1]);
				root.draw(canvas);
				canvas.restore();
			}
			return bitmap;
		}

		private void list(View v, String indent) {
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
			if (v.getId() != View.NO_ID) {
				try { // an id without a package byte is no resource: named by its number
					line.append(" #").append(v.getId() >>> 24 == 0 ? String.valueOf(v.getId())
							: app.getResources().getResourceEntryName(v.getId()));
				} catch (Exception e) {
					line.append(" #").append(v.getId());
				}
			}
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				line.append(" \"").append(((TextView) v).getText()).append('"');
			}
			int[] at = origin(v.getRootView()), in = new int[2]; // its bounds on the screen
			v.getLocationInWindow(in);
			System.out.println(line.append(' ').append(new Rect(at[0] + in[0], at[1] + in[1], at[0] + in[0] + v.getWidth(),
					at[1] + in[1] + v.getHeight()).toShortString()));
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					list(((ViewGroup) v).getChildAt(i), indent + "  ");
				}
			}
		}
	}
}
