/*
 * Exercises the user dictionary screen against a pinyin decoder and a set of installed phone
 * contacts. Each action is checked by the dialog it leaves and, for contact words, by whether the
 * decoder offers them for the initials mgm. The checks rely on a fixed order: import adds the
 * contact words, backup writes the file, delete removes the words and the temporary contacts file,
 * restore brings them back from the backup, and only then are the user's own words deleted. Long
 * actions run behind a progress dialog on another thread, so awaitResult polls the latest dialog
 * until its message changes from the progress text.
 */
package com.iflytek.inputmethod.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.inputmethod.FreshSettings;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The user dictionary: contact names are imported into the decoder's user words, backed up to
 * iFlyIME/user_dict.txt on the SD card (asking before overwriting), deleted, restored from the
 * card, and the words of the user's own are deleted; without a card or a backup it says so.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionarySettingsActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private KeystokeInput keys;

	@Before
	public void host() {
		FreshSettings.reload();
		// Marks external storage as mounted so backup and restore can reach the card; the second
		// test switches it to removed partway through.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Keys fed to the pinyin decoder; ScreenHost.candidates uses them to see which words the
		// decoder currently offers.
		keys = ScreenHost.pinyinKeys();
		PhoneContacts.install("马国明", "林小红", "Tom", "王");
	}

	@Test
	public void importsBacksUpDeletesAndRestoresContactWords() throws Exception {
		DictionarySettingsActivity screen = Robolectric.buildActivity(DictionarySettingsActivity.class).setup().get();
		click(screen, R.string.setting_import_contacts_key);
		// The success message is formatted with 2 and 2, so the import must report exactly those
		// counts for the four installed contacts.
		assertEquals(String.format(screen.getString(R.string.message_import_contacts_successful), 2, 2),
				awaitResult(screen.getString(R.string.message_import_contacts_waiting)));
		assertTrue(ScreenHost.candidates(keys, "mgm").contains("马国明"));

		click(screen, R.string.setting_dictionary_backup_local_key);
		assertEquals(screen.getString(R.string.success_backupToLocal), awaitResult(screen.getString(R.string.backupToLocal)));
		File backup = new File(Environment.getExternalStorageDirectory(), "iFlyIME/user_dict.txt");
		assertTrue(new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8).contains("林小红"));
		// The backup file now exists, so a second backup shows an overwrite question, which the
		// negative button declines.
		click(screen, R.string.setting_dictionary_backup_local_key); // the file is there: asks first
		AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.fileExist), shadowOf(overwrite).getMessage().toString());
		overwrite.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		confirm(screen, R.string.setting_delete_contacts_key);
		assertEquals(screen.getString(R.string.message_delete_contacts_succeed), message());
		assertFalse(ScreenHost.candidates(keys, "mgm").contains("马国明"));
		// Deleting the contact words also removes contacts.tmp from the app's files folder.
		assertFalse(new File(app.getFilesDir(), "contacts.tmp").exists());

		click(screen, R.string.setting_dictionary_export_local_key);
		String restored = awaitResult(screen.getString(R.string.setting_dictionary_recover_local_processing));
		// The restored count depends on the backup's contents, so only the shape of the message is
		// checked.
		assertTrue(restored, restored.matches("\\d+ words restored\\."));
		assertTrue(ScreenHost.candidates(keys, "mgm").contains("马国明"));

		confirm(screen, R.string.setting_delete_self_dict_key);
		assertEquals(screen.getString(R.string.message_delete_user_word_succeed), message());
	}

	private static void click(DictionarySettingsActivity screen, int key) {
		screen.findPreference(screen.getString(key)).performClick(screen.getPreferenceScreen());
		// Idling the main looper lets the work posted by the click run and its dialog show before
		// the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the entry and answers its confirmation with yes. */
	private static void confirm(DictionarySettingsActivity screen, int key) {
		click(screen, key);
		// Presses yes on the latest dialog, which must be the confirmation that click has just
		// opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Waits for the work behind the progress dialog (on its own thread) to show its result. */
	private static String awaitResult(final String progressText) throws Exception {
		// Keeps waiting while there is no dialog, the dialog is hidden, or its message is still
		// the progress text.
		ScreenHost.waitUntil("result after " + progressText, () -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && latest.isShowing() && !progressText.equals(String.valueOf(shadowOf(latest).getMessage()));
		});
		return message();
	}

	@Test
	public void tellsWhenThereIsNoCardOrNoBackup() throws Exception {
		DictionarySettingsActivity screen = Robolectric.buildActivity(DictionarySettingsActivity.class).setup().get();
		click(screen, R.string.setting_dictionary_export_local_key);
		// The card is mounted but nothing has been backed up, so restore reports the missing file.
		assertEquals(screen.getString(R.string.setting_dictionary_recover_local_file_not_exist), message());

		// From here the card is removed, so backup and restore must both stop at the card check,
		// and no backup file may appear.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(screen, R.string.setting_dictionary_backup_local_key);
		assertEquals(screen.getString(R.string.error_sdCardNotExist), message());
		click(screen, R.string.setting_dictionary_export_local_key);
		assertEquals(screen.getString(R.string.error_sdCardNotExist), message());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "iFlyIME/user_dict.txt").exists());
	}
}
