/*
 * Drives the classified-dictionary settings screen against the local server that the
 * ScreenHost.Server rule runs around each test. The test opens the network list, downloads and
 * installs one dictionary, then ticks and unticks its checkbox, first while the decoder service is
 * bound and then after that connection reports a disconnect. setUp builds a ScreenHost, binds the
 * decoder and waits for the local list to fill; tearDown stops the host. The row and find helpers
 * rebuild rows from the adapter, so each check reads the adapter's current data.
 */
package com.iflytek.inputmethod.setting.lexicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.iflytek.inputmethod.setting.ScreenHost;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DictPaths;
import unnamed.InputSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ClassifiedDictActivityTest {
	/**
	 * JUnit only applies rules held in public fields.
	 */
	@Rule
	public final ScreenHost.Server server = new ScreenHost.Server();
	private ScreenHost host;
	private ClassifiedDictActivity activity;

	@Before
	public void setUp() throws Exception {
		host = new ScreenHost();
		// The decoder is bound before the activity exists; the checkbox steps later depend on a
		// bound connection, the first of which the test disconnects near its end.
		ScreenHost.bindDecoder();
		activity = Robolectric.buildActivity(ClassifiedDictActivity.class).setup().get();
		// Until at least one row exists, find would scan an empty adapter and every lookup would
		// return -1.
		ScreenHost.waitUntil("list", () -> activity.getListAdapter().getCount() > 0);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void fetchesDownloadsLoadsAndUnloadsADictionary() throws Exception {
		assertEquals(-1, find("Fruit"));

		// "More": the server's list (op 25) shows Fruit with a download button.
		activity.findViewById(R.id.setting_more_textview).performClick();
		// The network list arrives asynchronously, so it is polled until the row appears.
		ScreenHost.waitUntil("network list", () -> find("Fruit") >= 0);
		Button download = (Button) row(find("Fruit")).findViewById(R.id.install_btn);
		assertEquals(View.VISIBLE, download.getVisibility());
		assertEquals("Download", download.getText().toString());

		// The details, "Download", confirmed: DownloadService fetches it, DownloadHandlerService
		// installs it.
		download.performClick();
		// The click shows a details dialog, which is the latest dialog at this point.
		AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) details.findViewById(R.id.dict_name)).getText().toString().endsWith("Fruit"));
		details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs pending main-thread work so that the next dialog is already showing when it is
		// fetched on the following line.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A visible install_box on the row marks the install as finished; the row is looked up
		// again on each poll because its position can change as the list updates.
		host.waitWithServices("dictionary installed", () -> {
			int i = find("Fruit");
			return i >= 0 && row(i).findViewById(R.id.install_box).getVisibility() == View.VISIBLE;
		});
		assertTrue(new File(DictPaths.dictDirPath, "fruit.bin").exists());

		// Load it into the engine with its checkbox, then unload it.
		CheckBox box = (CheckBox) row(find("Fruit")).findViewById(R.id.install_box);
		assertFalse(box.isChecked());
		box.performClick();
		assertTrue(box.isChecked());
		// The settings are written from the engine's list of loaded dictionaries.
		assertTrue(InputSettings.getClassdictIds().contains("fruit"));
		// The row is rebuilt here because row() returns a new view each time, and the old box
		// would not reflect the adapter's current state.
		box = (CheckBox) row(find("Fruit")).findViewById(R.id.install_box);
		box.performClick();
		assertFalse(box.isChecked());
		assertFalse(InputSettings.getClassdictIds().contains("fruit"));

		// With the engine gone, the saved list alone is changed, and unchecked stays unchecked.
		shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0).onServiceDisconnected(null);
		box.performClick();
		assertTrue(box.isChecked());
		assertTrue(InputSettings.getClassdictIds().contains("fruit"));
		box.performClick();
		assertFalse(box.isChecked());
		assertFalse(InputSettings.getClassdictIds().contains("fruit"));
	}

	/**
	 * With no view to recycle, the adapter builds a fresh row for the position on each call, apart
	 * from what the list view itself shows.
	 */
	private View row(int position) {
		return activity.getListAdapter().getView(position, null, activity.getListView());
	}

	/**
	 * Returns the first position whose info_content is visible and whose title matches exactly, or
	 * -1; rows with a hidden info_content are skipped even when their title matches.
	 */
	private int find(String name) {
		ListAdapter list = activity.getListAdapter();
		for (int i = 0; i < list.getCount(); i++) {
			View row = row(i);
			if (row.findViewById(R.id.info_content).getVisibility() == View.VISIBLE
					&& name.equals(((TextView) row.findViewById(R.id.title_text)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}
}
