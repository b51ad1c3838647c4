/*
 * Background job that imports user words from two files through the activity's InputDecode, which
 * InputServiceConnection sets. It then posts message 18 with the outcome to DictionaryHandler.
 */
package unnamed;

import android.content.Context;

import com.iflytek.inputmethod.setting.DictionarySettingsActivity;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;

public class RecoverTask implements Runnable {
	final DictionarySettingsActivity activity;
	private final String backupPath;
	private final Context context;
	private final String userPath;

	public RecoverTask(DictionarySettingsActivity activity, Context context,
			String backupPath, String dictionaryPath) {
		this.activity = activity;
		this.context = context;
		this.userPath = dictionaryPath;
		this.backupPath = backupPath;
	}

	@Override
	public void run() {
		// -1 stands for a missing file, so a missing file also counts as a failure below.
		int userImportResult = -1;

		File dictFile = new File(userPath);
		if (dictFile.exists()) {
			// The user file is imported with mode 1 and the backup file with mode 0.
			userImportResult = DictionarySettingsActivity
					.getInputDecode(activity).getKeystokeInput()
					.importUserWords(userPath, 1);
		}

		int backupImportResult = -1;
		dictFile = new File(backupPath);
		if (dictFile.exists()) {
			backupImportResult = DictionarySettingsActivity
					.getInputDecode(activity).getKeystokeInput()
					.importUserWords(backupPath, 0);
		}

		String text;
		// Fails only when both results are negative. Otherwise negative results add nothing; for
		// example, user 12 and backup -1 give a total of 12, and a total of 0 reports that no
		// valid words were found.
		if ((userImportResult < 0) && (backupImportResult < 0)) {
			text = context
					.getString(R.string.setting_dictionary_recover_local_fail);
		} else {
			int total = 0;
			if (userImportResult > 0)
				total += userImportResult;
			if (backupImportResult > 0)
				total += backupImportResult;
			if (total == 0)
				text = context
						.getString(R.string.setting_dictionary_recover_local_no_valid_word);
			else
				text = String
						.format(activity
								.getString(R.string.setting_dictionary_recover_local_has_import_words),
								new Object[] { Integer.valueOf(total) });
		}
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// arg1 and arg2 carry the raw result of each import, and obj carries the text shown in the
		// dialog.
		DictionarySettingsActivity.getHandler(activity)
				.obtainMessage(18, userImportResult, backupImportResult, text).sendToTarget();
	}
}
