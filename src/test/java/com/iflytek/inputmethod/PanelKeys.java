package com.iflytek.inputmethod;

import android.graphics.RectF;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.KeyController;
import unnamed.KeyPanel;
import unnamed.MenuArea;

/**
 * Test-side lookup of the keys the IME shows: walks FlyIME's controllers down to the key
 * controllers of the current layout's panels and touches a key where it is drawn.
 */
public class PanelKeys {
	private final ImeHarness h;

	public PanelKeys(ImeHarness h) {
		this.h = h;
	}

	/** The field of that name in o's class or a superclass, or null. */
	static Object field(Object o, String name) {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	/** The panel router showing now (the current layout). */
	public Object router() {
		return field(field(bar(), "inputView"), "currentView");
	}

	private Object bar() {
		return field(FlyIME.getImeController(h.ime), "candidateBar");
	}

	/** The area controllers (LayoutHost) of the current layout's panels: up panel, then down. */
	public List<Object> areas() {
		List<Object> out = new ArrayList<Object>();
		Object router = router();
		for (String p : new String[] { "upPanel", "downPanel" }) {
			KeyPanel panel = (KeyPanel) field(router, p);
			if (panel != null) {
				out.addAll(panel.getKeys());
			}
		}
		return out;
	}

	/** The first area controller of the given class, or null. */
	public <T> T area(Class<T> cls) {
		for (Object a : areas()) {
			if (cls.isInstance(a)) {
				return cls.cast(a);
			}
		}
		return null;
	}

	/** All keys shown now: code and label. */
	public List<KeyController> keys() {
		List<KeyController> out = new ArrayList<KeyController>();
		for (Object a : areas()) {
			if (a instanceof MenuArea) {
				out.addAll((List) field(a, "items"));
			}
		}
		return out;
	}

	public static int code(KeyController k) {
		return k.getKey().getAction(null).getKeyCode();
	}

	public KeyController find(int code) {
		for (KeyController k : keys()) {
			if (code(k) == code) {
				return k;
			}
		}
		return null;
	}

	/** Center of a key in the input view's coordinates. */
	public float[] center(KeyController k) {
		View area = null;
		for (Object a : areas()) {
			if (a instanceof MenuArea && ((List) field(a, "items")).contains(k)) {
				area = ((MenuArea) a).getView();
			}
		}
		int[] al = new int[2];
		int[] il = new int[2];
		area.getLocationInWindow(al);
		h.inputView.getLocationInWindow(il);
		RectF r = k.getRectF();
		return new float[] { al[0] - il[0] + r.centerX(), al[1] - il[1] + r.centerY() };
	}

	/** Touches the key with this code; fails when no key shown has it. */
	public void press(int code) {
		KeyController k = find(code);
		if (k == null) {
			throw new AssertionError("no key " + code + " shown");
		}
		float[] c = center(k);
		h.touch(h.inputView, c[0], c[1]);
	}

	/** The menu popup the IME shows now (ImeController's candidateWindow), or null. */
	public android.widget.PopupWindow popup() {
		return (android.widget.PopupWindow) field(FlyIME.getImeController(h.ime), "candidateWindow");
	}

	/** The view under root whose text is the given text. */
	public static View findText(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = findText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Touches the menu item showing this text in the popup, as a finger would (down, up on the view's root). */
	public void tapMenuItem(String text) {
		View root = popup().getContentView().getRootView();
		View item = findText(root, text);
		if (item == null) {
			throw new AssertionError("no menu item " + text + " shown");
		}
		int[] rl = new int[2];
		int[] il = new int[2];
		root.getLocationInWindow(rl);
		item.getLocationInWindow(il);
		h.touch(root, il[0] - rl[0] + item.getWidth() / 2f, il[1] - rl[1] + item.getHeight() / 2f);
	}

	/** A finger drawn across the input view from (x0,y0) to (x1,y1) in steps of 10 ms. */
	public void drag(float x0, float y0, float x1, float y1, int steps) {
		drag(h.inputView, x0, y0, x1, y1, steps);
	}

	/** One stroke on the view, in its coordinates. */
	public static void drag(View target, float x0, float y0, float x1, float y1, int steps) {
		long t = android.os.SystemClock.uptimeMillis();
		android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0);
		target.dispatchTouchEvent(e);
		e.recycle();
		// The down of a new character stops the last one's recogniser thread (an interrupt), which a
		// finger's stroke outlasts: a stroke queued before that thread has woken would leave with it.
		for (int i = 0; i < 200 && Thread.getAllStackTraces().keySet().stream().anyMatch(Thread::isInterrupted); i++) {
			java.util.concurrent.locks.LockSupport.parkNanos(10_000_000);
		}
		for (int i = 1; i <= steps; i++) {
			e = android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0);
			target.dispatchTouchEvent(e);
			e.recycle();
		}
		e = android.view.MotionEvent.obtain(t, t + 10 * steps + 10, android.view.MotionEvent.ACTION_UP, x1, y1, 0);
		target.dispatchTouchEvent(e);
		e.recycle();
		ImeHarness.idle();
	}

	/** The layout.ini section of the layout shown now. */
	public String layoutName() {
		return ((unnamed.Block) field(bar(), "currentLayout")).getTag();
	}

	/** The process-wide decoders an earlier test left, released as the decoder service's onDestroy does: fresh engines. */
	public static void releaseDecoders() {
		org.robolectric.Robolectric.buildService(com.iflytek.inputmethod.process.ImDecoderService.class).create().destroy();
	}
}
