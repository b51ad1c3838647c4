package com.iflytek.inputmethod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.media.AudioRecord;
import android.os.Looper;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.inputmethod.setting.ScreenHost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.iflytek.inputmethod.newui.view.display.ComposingView;

import unnamed.KeyAction;
import unnamed.KeyController;
import unnamed.KeyGesture;
import unnamed.KeyRole;
import unnamed.LayoutHost;
import unnamed.LayoutInfo;
import unnamed.ListPainter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Does the host's part for the input method under Robolectric, as Android would: starts the
 * decoder service that FlyIME binds, creates FlyIME, binds it to an EditText's input connection,
 * creates its views and starts input on the editor. Used by the tests and by {@link Launcher}.
 */
public class ImeHarness {
	private static final int RATE = 16000;
	public final ActivityController<Activity> screen;
	public final EditorInfo info;
	public final Activity activity;
	public final EditText editor;
	public final FlyIME ime;
	public final LinearLayout imeArea;
	public View inputView;
	public View candidatesView;

	public ImeHarness() throws Exception {
		ScreenHost.bindDecoder();
		screen = Robolectric.buildActivity(Activity.class).setup();
		activity = screen.get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		editor = new EditText(activity);
		root.addView(editor, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		imeArea = new LinearLayout(activity);
		imeArea.setOrientation(LinearLayout.VERTICAL);
		root.addView(imeArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.setContentView(root);
		idle();
		// the editor's window has the focus, as when the user types into it (key events from the IME reach it)
		root.getViewRootImpl().windowFocusChanged(true);
		editor.requestFocus();
		ime = Robolectric.buildService(FlyIME.class).create().get();
		// the IME's window covers the editor's when it is fullscreen, as on a phone
		root.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
			int height = ime.isFullscreenMode() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
			if (imeArea.getLayoutParams().height != height) {
				imeArea.getLayoutParams().height = height;
				imeArea.requestLayout();
			}
		});
		idle();
		info = new EditorInfo();
		info.inputType = InputType.TYPE_CLASS_TEXT;
		info.packageName = activity.getPackageName();
		// a key event that the IME sends reaches the editor before its next call, as a phone's input connection keeps them in order
		InputConnection connection = new InputConnectionWrapper(editor.onCreateInputConnection(info), false) {
			@Override
			public boolean sendKeyEvent(KeyEvent event) {
				return activity.getWindow().getDecorView().dispatchKeyEvent(event);
			}
		};
		// the editor hands its changed text to the IME's extract view (fullscreen), as the phone's input method manager does
		editor.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (ime.isFullscreenMode()) {
					ime.onUpdateExtractedText((Integer) PanelKeys.field(ime, "mExtractedToken"),
							connection.getExtractedText(new ExtractedTextRequest(), 0));
				}
			}
		});
		((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface())
				.bindInput(new InputBinding(connection, null, 0, 0));
		Method start = InputMethodService.class.getDeclaredMethod("doStartInput", InputConnection.class,
				EditorInfo.class, boolean.class);
		start.setAccessible(true);
		start.invoke(ime, connection, info, false);
		inputView = ime.onCreateInputView();
		candidatesView = ime.onCreateCandidatesView();
		// the IME's views, its extract area (the editor's text, shown when fullscreen) above them
		for (View v : new View[] { ime.getWindow().findViewById(android.R.id.extractArea), candidatesView, inputView }) {
			if (v != null) {
				if (v.getParent() != null) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				imeArea.addView(v);
			}
		}
		ime.onStartInputView(info, false);
		windowShown();
	}

	/** Another screen has come over the editor's: the system hides the IME's window (its views see it hidden). */
	public void hideWindow() {
		ime.onFinishInputView(false);
		ime.hideWindow();
		imeArea.dispatchWindowVisibilityChanged(View.GONE);
		idle();
	}

	/** The editor's window has the focus again (a screen over it has left): the IME's window shows, its input view starts on it again. */
	public void restartInputView() throws Exception {
		imeArea.dispatchWindowVisibilityChanged(View.VISIBLE);
		ime.onStartInputView(info, false);
		windowShown();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch (down, then up) at x,y in the input view's coordinates. */
	public void touch(View target, float x, float y) {
		long t = SystemClock.uptimeMillis();
		send(target, t, t, MotionEvent.ACTION_DOWN, x, y);
		send(target, t, t + 50, MotionEvent.ACTION_UP, x, y);
	}

	/** One touch event on the target, then what is due runs. */
	private static void send(View target, long down, long t, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, t, action, x, y, 0);
		target.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	public String editorText() {
		return editor.getText().toString();
	}

	/** The shown keys (keyboard and candidate bar) as "label(code)", in drawing order. */
	public List<String> shownKeys() {
		List<String> out = new ArrayList<>();
		for (KeyController k : keys()) {
			out.add(k.getKeyData().getLabel() + "(" + code(k) + ")");
		}
		return out;
	}

	/** The candidates on the shown page of the candidate list. */
	public List<String> candidates() {
		List<String> out = new ArrayList<>();
		for (KeyController k : keys()) {
			if (k.getKeyIndex() >= 0 && k.getKeyData().getRole() == KeyRole.CANDIDATE) {
				out.add(k.getKeyData().getLabel());
			}
		}
		return out;
	}

	/** The composing text in the shown composing popup (ComposingView over the keyboard), or null. */
	public String composing() {
		View v = shownPopup(ComposingView.class);
		return v == null ? null : ((LayoutInfo) PanelKeys.field(v, "composingText")).getLabel();
	}

	/** The shown view of that type in any window (the IME's popups), or null. */
	private View shownPopup(Class<?> type) {
		idle();
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			View v = find(root, type);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Touches the shown key whose label is labelOrCode (else the label in another case), else whose code is it (a number, Fn = -(1000+n),
	 * Mn = -n), else whose code is its one character (so "2" finds the 9-key "ABC" key, code 50).
	 */
	public void pressKey(String labelOrCode) {
		List<KeyController> keys = keys();
		for (int pass = 0; pass < 2; pass++) { // the label as given, then in any case (shift recases all labels)
			for (KeyController k : keys) {
				String label = k.getKeyData().getLabel();
				if (labelOrCode.equals(label) || pass == 1 && labelOrCode.equalsIgnoreCase(label)) {
					press(k);
					return;
				}
			}
		}
		String s = labelOrCode;
		Integer code = s.matches("-?\\d+") ? Integer.valueOf(s)
				: s.matches("[FM]\\d+") ? -(Integer.parseInt(s.substring(1)) + (s.charAt(0) == 'F' ? 1000 : 0)) : null;
		for (int pass = 0; pass < 2; pass++) {
			for (KeyController k : keys) {
				if (code != null && code(k) == code || pass == 1 && s.length() == 1 && code(k) == s.charAt(0)) {
					press(k);
					return;
				}
			}
			code = null;
		}
		throw new AssertionError("no shown key " + labelOrCode + " in " + shownKeys());
	}

	private static int code(KeyController k) {
		KeyAction a = k.getKeyData().getAction(KeyGesture.CLICK);
		return a == null ? 0 : a.getKeyCode();
	}

	/** Touches a key at its centre, through the window as a finger would. */
	private void press(KeyController k) {
		RectF r = rect(k);
		touch(activity.getWindow().getDecorView(), r.centerX(), r.centerY());
	}

	/** Where the shown key labelled label is drawn, in the window's coordinates. */
	public RectF keyRect(String label) {
		for (KeyController k : keys()) {
			if (label.equals(k.getKeyData().getLabel())) {
				return rect(k);
			}
		}
		throw new AssertionError("no shown key " + label + " in " + shownKeys());
	}

	private RectF rect(KeyController k) {
		int[] at = new int[2];
		views.get(k).getLocationInWindow(at);
		RectF r = new RectF(k.getRectF());
		r.offset(at[0], at[1]);
		return r;
	}

	private final Map<KeyController, View> views = new HashMap<>();

	/** The keys of every shown key area: a view's painter (ListPainter) draws its area's (LayoutHost) items. */
	private List<KeyController> keys() {
		idle();
		views.clear();
		List<KeyController> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private void collect(View v, List<KeyController> out) {
		if (!v.isShown()) {
			return;
		}
		Object painter = PanelKeys.field(v, "painter");
		if (painter instanceof ListPainter && PanelKeys.field(painter, "layout") instanceof LayoutHost) {
			LayoutHost area = (LayoutHost) PanelKeys.field(painter, "layout");
			List<?> items = area.getItems();
			for (int i = Math.max(0, area.getFirstIndex()); i < Math.min(items.size(), area.getLastIndex()); i++) {
				KeyController k = (KeyController) items.get(i);
				if (k.getKeyData() != null && k.getKeyData().getLabel() != null || code(k) != 0) {
					out.add(k);
					views.put(k, v);
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * The IME's window shown (InputMethodService's flag for isInputViewShown: popups over the keyboard
	 * show only then) at the editor's request (showSoftInput, as when the user touches it: the window
	 * takes the fullscreen mode that the IME decides) and the editor's focused (the IME's key events
	 * reach it only then), as Android does.
	 */
	public void windowShown() throws Exception {
		for (String flag : new String[] { "mDecorViewVisible", "mShowInputRequested" }) {
			Field f = InputMethodService.class.getDeclaredField(flag);
			f.setAccessible(true);
			f.setBoolean(ime, true);
		}
		if (ime.onEvaluateFullscreenMode()) { // else nothing that the host shows changes
			ime.updateFullscreenMode();
		}
		activity.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
		idle();
	}

	private float[] held;

	/** Puts a finger down on the centre of the shown key labelled label and keeps it there (see release()). */
	public void holdKey(String label) {
		RectF r = keyRect(label);
		held = new float[] { r.centerX(), r.centerY() };
		long t = SystemClock.uptimeMillis();
		send(activity.getWindow().getDecorView(), t, t, MotionEvent.ACTION_DOWN, held[0], held[1]);
	}

	/** Lifts the finger that holdKey put down. */
	public void release() {
		long t = SystemClock.uptimeMillis();
		send(activity.getWindow().getDecorView(), t, t, MotionEvent.ACTION_UP, held[0], held[1]);
	}

	/** The text of the shown key balloon (AmplifyBallonView over the keyboard), or null. */
	public String balloon() {
		View v = shownPopup(com.iflytek.inputmethod.newui.view.display.AmplifyBallonView.class);
		return v == null ? null : (String) PanelKeys.field(v, "text");
	}

	/** Speaks the audio into every recording the app starts. */
	public static void microphone(byte[] audio) {
		Map<AudioRecord, Microphone> microphones = new ConcurrentHashMap<AudioRecord, Microphone>();
		ShadowAudioRecord.setSourceProvider(record -> microphones.computeIfAbsent(record, r -> new Microphone(audio)));
	}

	/** 16-bit PCM: silence and 440 Hz tone by turns, starting with silence, lengths in ms. */
	public static byte[] pcm(int... ms) {
		int total = 0;
		for (int m : ms) {
			total += m * RATE / 1000;
		}
		byte[] out = new byte[total * 2];
		int n = 0;
		for (int k = 0; k < ms.length; k++) {
			for (int i = 0; i < ms[k] * RATE / 1000; i++, n++) {
				short s = k % 2 == 1 ? (short) (8000 * Math.sin(2 * Math.PI * 440 * n / RATE)) : 0;
				out[2 * n] = (byte) s;
				out[2 * n + 1] = (byte) (s >> 8);
			}
		}
		return out;
	}

	/** The audio, then silence, at ten times real speed. */
	private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
		private final byte[] audio;
		private int pos;

		Microphone(byte[] audio) {
			this.audio = audio;
		}

		@Override
		public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
			for (int i = 0; i < size; i++) {
				buffer[offset + i] = pos < audio.length ? audio[pos++] : 0;
			}
			try {
				Thread.sleep(size * 1000L / (RATE * 2) / 10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return size;
		}
	}
}
