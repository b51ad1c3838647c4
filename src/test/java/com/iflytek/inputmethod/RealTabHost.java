package com.iflytek.inputmethod;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix: Robolectric's own TabHost, TabSpec, ActivityGroup and TabActivity shadows keep the tab
 * specs and start nothing (no tab shows, no tab's activity runs). These stand in for them and
 * implement nothing of their own, so Android's own code runs: the tab widget shows its tabs and the
 * current tab's content. A tab's activity starts as Android's ActivityThread would start it for the
 * LocalActivityManager (which Robolectric's ActivityThread can't), its window handed to the tab; the
 * manager keeps it for its tab and moves it with its group as Android's does (the shown tab's activity is
 * paused and resumed with the group, every tab's stopped and destroyed with it).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(LocalActivityManager.class)
	public static class Activities {
		private static final int CREATED = 1, STARTED = 2, RESUMED = 3;
		private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();
		private final Map<ActivityController<? extends Activity>, Integer> states = new HashMap<>();
		private ActivityController<? extends Activity> current;
		private int groupState = CREATED;

		/** The tab's activity, kept for its id while its intent stays; the one shown before is paused. */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> tab = activities.get(id);
			if (current != null && current != tab && groupState == RESUMED) {
				moveTo(current, STARTED);
			}
			if (tab != null && !tab.getIntent().filterEquals(intent)) {
				moveTo(tab, CREATED);
				tab.destroy();
				tab = null;
			}
			if (tab == null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				tab = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
				activities.put(id, tab);
				states.put(tab, STARTED);
			}
			moveTo(tab, groupState);
			current = tab;
			return tab.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		/** The group's own state reaches the shown tab's activity, its stop and end every tab's. */
		@Implementation
		protected void dispatchResume() {
			groupState = RESUMED;
			if (current != null) {
				moveTo(current, RESUMED);
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			groupState = STARTED;
			if (current != null) {
				moveTo(current, STARTED);
			}
		}

		@Implementation
		protected void dispatchStop() {
			groupState = CREATED;
			for (ActivityController<? extends Activity> tab : activities.values()) {
				moveTo(tab, CREATED);
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			dispatchStop();
			for (ActivityController<? extends Activity> tab : activities.values()) {
				tab.destroy();
			}
			activities.clear();
			current = null;
		}

		private void moveTo(ActivityController<? extends Activity> tab, int state) {
			int from = states.get(tab);
			if (from == CREATED && state > CREATED) {
				tab.restart();
			} else if (from == RESUMED && state < RESUMED) {
				tab.pause();
			}
			if (state == RESUMED && from < RESUMED) {
				tab.resume();
			} else if (state == CREATED && from > CREATED) {
				tab.stop();
			}
			states.put(tab, state);
		}
	}
}
