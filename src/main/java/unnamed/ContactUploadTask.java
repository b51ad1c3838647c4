/*
 * Runs in the background: it reads all contact names, keeps only the Chinese ideograph characters,
 * removes duplicates and uploads the result through the speech input of the sync manager. The
 * constructor writes the context onto the shared sync manager, and the collected list is also left
 * on that manager as contactSets. When the task finishes, the manager gets the result unless it is
 * marked pending.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.iflytek.contact.manager.ContactManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class ContactUploadTask extends AsyncTask<Void, Void, Boolean> {

	final ContactSyncManager syncManager;

	private boolean force;

	public ContactUploadTask(ContactSyncManager contactSyncManager, final Context context) {
		syncManager = contactSyncManager;
		// Overwrites the manager's context; collectContactNames later uses it to query contacts.
		contactSyncManager.context=context;
	}

	public ContactUploadTask(ContactSyncManager contactSyncManager, Context context, boolean force) {
		this(contactSyncManager, context);
		this.force = force;
	}

	private List<String> collectContactNames() {

		String[] contacts = new ContactManager(syncManager.context).queryAllContactsName();

		if (AppLogger.isDebugLogging()) {
			AppLogger.d("SynContact", "contacts size = " + (contacts != null ? contacts.length : " is null"));
		}

		List<String> sources = filterChineseNames(contacts);

		if (AppLogger.isDebugLogging()) {
			AppLogger.d("SynContact",
					"remove not chinese char names' size = " + (sources != null ? sources.size() : " is null"));
		}

		List<String> names = distinctNames(sources);

		if (AppLogger.isDebugLogging()) {
			AppLogger.d("SynContact", "distinct names's size = " + (names != null ? names.size() : " is null"));
		}
		return names;
	}

	/**
	 * Returns null for null or empty input. The result follows HashSet iteration order, not input
	 * order.
	 */
	private List<String> distinctNames(List<String> sources) {

		if (sources == null || sources.size() == 0) {
			return null;
		}

		List<String> names = new ArrayList<String>();
		HashSet<String> set = new HashSet<String>(sources);
		names.addAll(set);

		return names;
	}

	/**
	 * Strips every character outside the ideograph range, so Li张三 becomes 张三. A name with no
	 * ideographs is dropped, and a name made only of ideographs is added unchanged. A null or
	 * empty array gives null, but if every name is dropped the result is an empty list.
	 */
	private List<String> filterChineseNames(String[] contacts) {
		if (contacts == null || contacts.length == 0) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		char c;
		StringBuilder sb = new StringBuilder();
		for (String name : contacts) {
			if (name == null) {
				continue;
			}
			// The builder is reused across names and cleared before each one.
			sb.delete(0, sb.length());
			for (int i = 0; i < name.length(); i++) {
				c = name.charAt(i);
				// The range U+4E00 to U+9FBB is inclusive at both ends.
				if (c < '\u4E00' || c > '\u9FBB') {
					continue;
				}
				sb.append(c);
			}
			if (sb.length() > 0) {
				if (name.length() != sb.length()) {
					names.add(sb.toString());
				} else {
					names.add(name);
				}
			}
		}

		return names;
	}

	protected Boolean uploadContacts(Void... params) {

		// Cleared before the attempt, so it cannot keep a stale success from an earlier run.
		syncManager.syncSucceeded = false;

		Boolean successful;

		if (syncManager.inputDecode != null && InputSettings.isPVoiceUsable()) {

			syncManager.contactSets = collectContactNames();

			// A null or empty list yields false without calling uploadContact.
			successful = syncManager.contactSets != null && syncManager.contactSets.size() > 0 ?
                    syncManager.inputDecode.getAsrInput().uploadContact(
                            (String[]) syncManager.contactSets.toArray(new String[0])
                    )
                    : false;
		} else {
			successful = false;
		}
		return successful;
	}



    @Override
	protected void onPreExecute() {
	}

	protected Boolean doInBackground(Void... params) {

		return uploadContacts(params);
	}

    protected void onUploadResult(Boolean succeed) {

		// Nothing is reported while the manager is pending; otherwise it gets the result along
		// with the force flag given at construction.
		if (!syncManager.pending) {
			syncManager.onSyncResult(1, succeed.booleanValue(), force);
		}
	}

	protected void onPostExecute(Boolean succeed) {
		onUploadResult(succeed);
	}

}
