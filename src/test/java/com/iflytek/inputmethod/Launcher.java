package com.iflytek.inputmethod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

/**
 * Starts the program under Robolectric, its host here (this is not a test): the Application from
 * the manifest (FlyApp), then the manifest's launcher activity, an activity or intent named on the
 * command line, or the input method FlyIME on an editor. Then it sends the actions given, and after
 * each step prints what the editor holds and the visible views, and saves a PNG under target/start/.
 *
 * <pre>
 * Launcher [--activity CLASS | --intent ACTION[,URI] | --ime] [ACTION ...]
 *   key:LABEL_OR_CODE   press a key of the shown keyboard (--ime)
 *   touch:X,Y           touch the screen at X,Y
 *   click:ID_NAME       click the view with that id
 *   intent:ACTION[,URI] send an intent (starts the activity that answers it, else a broadcast)
 * </pre>
 */
public class Launcher {

	public static void main(String[] args) {
		System.setProperty("launcher.args", String.join("\n", args));
		Result result = new JUnitCore().run(Request.method(Host.class, "start"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public static class Host {
		private Application app;
		private Activity current;
		private ImeHarness ime;
		private int step;

		@Test
		public void start() throws Exception {
			String[] args = System.getProperty("launcher.args", "").split("\n");
			app = RuntimeEnvironment.getApplication();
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
				current = ime.activity;
				i = 1;
			} else if (mode.equals("--activity") && args.length > 1) {
				show(new Intent().setClassName(app, args[1]));
				i = 2;
			} else if (mode.equals("--intent") && args.length > 1) {
				show(intentOf(args[1]));
				i = 2;
			} else {
				show(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
						.setPackage(app.getPackageName()));
			}
			report("start");
			for (; i < args.length; i++) {
				if (!args[i].isEmpty()) {
					act(args[i]);
					report(args[i]);
				}
			}
			if (server != null) {
				server.stop();
			}
		}

		private Intent intentOf(String spec) {
			String[] parts = spec.split(",", 2);
			return parts.length > 1 ? new Intent(parts[0], Uri.parse(parts[1])) : new Intent(parts[0]);
		}

		/** Starts the activity that answers the intent, as Android would. */
		private boolean show(Intent intent) throws Exception {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null || info.activityInfo == null) {
				return false;
			}
			Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			intent.setComponent(new ComponentName(app, cls));
			current = Robolectric.buildActivity(cls, intent).setup().get();
			return true;
		}

		private void act(String action) throws Exception {
			String arg = action.substring(action.indexOf(':') + 1);
			if (action.startsWith("key:")) {
				ime.pressKey(arg);
			} else if (action.startsWith("touch:")) {
				String[] xy = arg.split(",");
				touch(topWindow(), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			} else if (action.startsWith("click:")) {
				View root = topWindow();
				View v = root.findViewById(app.getResources().getIdentifier(arg, "id", app.getPackageName()));
				if (v == null) {
					v = root.findViewById(app.getResources().getIdentifier(arg, "id", "android"));
				}
				if (v == null) {
					System.out.println("no view with id " + arg);
				} else {
					v.performClick();
				}
			} else if (action.startsWith("intent:")) {
				Intent intent = intentOf(arg);
				if (!show(intent)) {
					app.sendBroadcast(intent);
				}
			} else {
				System.out.println("unknown action " + action);
			}
			ImeHarness.idle();
		}

		private void touch(View root, float x, float y) {
			long t = android.os.SystemClock.uptimeMillis();
			for (int what : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				MotionEvent event = MotionEvent.obtain(t, t, what, x, y, 0);
				root.dispatchTouchEvent(event);
				event.recycle();
				ImeHarness.idle();
			}
		}

		/** Plays Android's part for what the app started: the next activity and services. */
		private void follow() throws Exception {
			ImeHarness.idle();
			Intent next;
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				if (next.getComponent() != null) {
					Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
					Robolectric.buildService(cls, next).create().startCommand(0, 1);
				}
			}
			next = shadowOf(app).getNextStartedActivity();
			if (next == null && current != null) {
				next = shadowOf(current).getNextStartedActivity();
			}
			if (next != null && !show(next)) {
				System.out.println("started elsewhere: " + next);
			}
			ImeHarness.idle();
		}

		private View topWindow() {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				return dialog.getWindow().getDecorView();
			}
			return current.getWindow().getDecorView();
		}

		private void report(String what) throws Exception {
			follow();
			System.out.println("== step " + step + ": " + what + "  [" + current.getClass().getName() + "]");
			if (ime != null) {
				System.out.println("editor: \"" + ime.editorText() + "\"");
				System.out.println("keys: " + ime.shownKeys());
			}
			View root = topWindow();
			list(root, "  ");
			File dir = new File("target/start");
			dir.mkdirs();
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				File png = new File(dir, "step-" + step + ".png");
				try (FileOutputStream out = new FileOutputStream(png)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("screen: " + png.getPath());
			}
			step++;
		}

		private void list(View v, String indent) {
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
			if (v.getId() != View.NO_ID) {
				try {
					line.append(" #").append(app.getResources().getResourceEntryName(v.getId()));
				} catch (Exception e) {
					line.append(" #").append(v.getId());
				}
			}
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				line.append(" \"").append(((TextView) v).getText()).append('"');
			}
			System.out.println(line);
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					list(((ViewGroup) v).getChildAt(i), indent + "  ");
				}
			}
		}
	}
}
