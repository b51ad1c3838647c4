/*
 * A test ContentProvider, registered under the contacts authority, that answers contact queries
 * from a static list of names. install replaces the list and registers the provider. query builds
 * a MatrixCursor with the requested columns, or _id and display_name when none are given, and adds
 * one row per name only when the URI's first path segment is "contacts". The remaining methods
 * accept nothing.
 */
package com.iflytek.inputmethod.setting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The host's contacts (Robolectric has no contacts provider): the phone's contact list, answering
 * queries on ContactsContract.Contacts with the columns asked for (display_name, _id, ...).
 */
public class PhoneContacts extends ContentProvider {
	/**
	 * Static, so the registered provider instance reads what install stored; duplicates are kept
	 * as separate rows.
	 */
	private static final List<String> names = new ArrayList<String>();

	/** Puts these contacts on the phone. */
	public static void install(String... contacts) {
		// Clearing first means each install replaces the previous test's contacts rather than
		// adding to them.
		names.clear();
		names.addAll(Arrays.asList(contacts));
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] { "_id", "display_name" };
		MatrixCursor cursor = new MatrixCursor(columns);
		// A URI ending in /contacts matches and gets rows; any other path, or a URI with no
		// segments, gets an empty cursor that still has the requested columns.
		if (!uri.getPathSegments().isEmpty() && uri.getPathSegments().get(0).equals("contacts")) {
			for (int i = 0; i < names.size(); i++) {
				Object[] row = new Object[columns.length];
				for (int c = 0; c < columns.length; c++) {
					// With names ["A","B"] and projection {display_name, _id, photo}, the rows are
					// (A, "1", null) and (B, "2", null); _id is the 1-based position as a string,
					// and unknown columns are null.
					row[c] = columns[c].equals("display_name") ? names.get(i)
							: columns[c].equals("_id") ? String.valueOf(i + 1) : null;
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
