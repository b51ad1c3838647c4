/*
 * Defines the contact-store queries shared by the platform-specific accessors. Subclasses supply
 * the URIs, column arrays, selections and per-contact fill methods, and the final methods here run
 * content resolver queries with them and turn the cursors into maps, lists and ContactSet objects.
 * Each query method opens one cursor and closes it in finally. A null or empty cursor gives an
 * empty collection, or null for the single-result methods, and exceptions are swallowed. Columns
 * are read by position, so getContactColumns must put name first and id second, and
 * getContactSetColumns must put number, type and id at positions 0, 1 and 3.
 */
package com.iflytek.contact.interfaces;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.iflytek.contact.entities.ContactItem;
import com.iflytek.contact.entities.ContactSet;
import com.iflytek.contact.util.StringUtil;
import com.iflytek.util.log.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录访问器
 */
public abstract class ContactAccessor {
	/**
	 * Projection for queryCallLog; rows are read back by column name, so the order here does not
	 * affect the result.
	 */
	private static String[] callLogColumns = new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE };
	/**
	 * Set once by the constructor and used for every content resolver call below.
	 */
	protected Context context = null;

	public ContactAccessor(Context context) {
		super();
		this.context = context;
	}

	public abstract Uri getContactUri();

	/**
	 * 根据人名获得搜索条件
	 * 
	 * @param fuzzyQuery
	 */
	public abstract String getSelection(boolean fuzzyQuery);

	/**
	 * Implementations add the nicknames of contact id to cs; fuzzyQueryContactSets calls it after
	 * the number, email and address fills.
	 */
	public abstract void fillNicknames(ContactSet cs, String id);

	public abstract void insertContact(String name, String number);

	public abstract boolean containsNumber(String number);

	public abstract void fillNumbers(ContactSet cs, String id);

	public abstract void fillEmails(ContactSet cs, String id);

	public abstract void fillAddresses(ContactSet cs, String id);

	public abstract Uri getContactSetUri();

	public abstract String[] getContactSetColumns();

	/**
	 * Its result is passed as the selection arguments of both fuzzyQueryContactSets and
	 * queryContactSet, so it must match the placeholders of getSelection for the same fuzzyQuery
	 * flag.
	 */
	public abstract String[] queryNumbersByName(String name, boolean fuzzyQuery);

	/**
	 * 
	 * 返回联系人的字段数组，例如有联系人名称，联系人id
	 */
	protected abstract String[] getContactColumns();

	/**
	 * 返回数据库中数据排列顺序
	 */
	protected abstract String getSortOrder();

	public abstract String queryContactId(String name);

	protected abstract Uri getLookupUri();

	protected abstract String[] getNumberColumns();

	/**
	 * 获取最新的通话记录和联系人姓名
	 * 
	 * @param count
	 */
	public final HashMap queryCallLog(int count) {
		// SQLite accepts LIMIT after ORDER BY, so count 10 yields "date DESC limit 10", the ten
		// newest rows after grouping.
		String sortOrder = CallLog.Calls.DATE + " DESC limit " + count;
		HashMap callLogLists = new HashMap();
		Cursor c = null;
		// The selection "0==0) GROUP BY (number" closes the provider's WHERE parenthesis, so one
		// row per number comes back and the sort and limit apply to those groups.
		try {
			// 在查询条件中追加 GROUP BY，按号码分组
			c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, callLogColumns,
					"0" + "==" + "0" + ") GROUP BY (" + CallLog.Calls.NUMBER, null, sortOrder);
			if (c == null) {
				Logging.d("ViaFly_ContactAccessor",
						"queryCallLog ----------------cursor is null");
				return callLogLists;
			}
			if (c.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"queryCallLog ----------------cursor getCount == 0");
				return callLogLists;
			}

			while (c.moveToNext()) {
				String number = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
				String name = c.getString(c.getColumnIndex(CallLog.Calls.CACHED_NAME));
				String date = c.getString(c.getColumnIndex(CallLog.Calls.DATE));
				
				// An entry with no cached name is shown by its filtered number instead.
				if (name == null)
					name = StringUtil.filterNumber(number);
				// Keyed by the date string, so two entries with the same timestamp keep only the
				// last name read.
				callLogLists.put(date, name);
			}
			Logging.d("ViaFly_ContactAccessor",
					"queryCallLog ----------------cursor getCount ==" + c.getCount());
		} catch (Exception ex) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return callLogLists;
	}

	/**
	 * 快速查询联系人
	 * 
	 * @param name
	 */
	public final ArrayList fuzzyQueryContactSets(String name) {

		String[] columns = getContactColumns();
		Cursor c = null;
		ArrayList csLists = new ArrayList();
		try {
			// Both the selection and its arguments come from the fuzzy variants supplied by the
			// subclass.
			c = context.getContentResolver().query(getContactUri(), columns, getSelection(true),
					queryNumbersByName(name, true), null);

			if (c == null) {
				Logging.d("ViaFly_ContactAccessor",
						"fuzzy_queryContactSet ----------------cursor is null");
				return csLists;
			}

			if (c.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"fuzzy_queryContactSet ----------------cursor size is 0");
				return csLists;
			}

			while (c.moveToNext()) {
				// columns[0] must be the display name and columns[1] the contact id.
				String nameresult = c.getString(c.getColumnIndex(columns[0]));
				String id = c.getString(c.getColumnIndex(columns[1]));
				ContactSet cs = new ContactSet(nameresult, null);
				// Each fill call runs on the same id, so one matched contact costs four further
				// lookups.
				fillNumbers(cs, id);
				fillEmails(cs, id);
				fillAddresses(cs, id);
				fillNicknames(cs, id);

				// Contacts with neither a number nor an email are dropped; addresses and nicknames
				// alone do not keep one.
				if (cs.getEmails().size() == 0 && cs.getNumbers().size() == 0) {
					continue;
				}
				csLists.add(cs);
			}

		} catch (Exception ex) {
		} finally {
			if (c != null)
				c.close();
		}
		return csLists;
	}

	/**
	 * 常量传入
	 * 
	 * @param id
	 * @param name
	 * 
	 * @return ContactSet
	 */
	public final ContactSet queryContactSet(String id, String name) {
		// Numbers in first-seen order, with contactTypeHashMap giving each the type of its first
		// row; e.g. rows A(type 2), B(type 1), A(type 3) give [A, B] with A→2 and B→1.
		ArrayList contactLists = new ArrayList();
		HashMap contactTypeHashMap = new HashMap();

		ContactSet cs = null;
		Cursor c = null;
		String[] columns = getContactSetColumns();
		try {
			c = context.getContentResolver().query(getContactSetUri(), columns, getSelection(false),
					queryNumbersByName(name, false), null);

			if (c == null) {
				Logging.d("ViaFly_ContactAccessor",
						"queryContactSet ----------------cursor is null");
				return cs;
			}

			if (c.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"queryContactSet ----------------cursor size is 0");
				return cs;
			}
			String contactId = null;
			while (c.moveToNext()) {
				String number = c.getString(c.getColumnIndex(columns[0]));
				number = StringUtil.filterNumber(number);
				int type = c.getInt(c.getColumnIndex(columns[1]));
				// Overwritten on every row, so the emails filled below belong to the contact id of
				// the last row read.
				contactId = c.getString(c.getColumnIndex(columns[3]));

				if (!contactTypeHashMap.containsKey(number)) {
					contactTypeHashMap.put(number, type);
					contactLists.add(number);
				}
			}

			// Built from the caller's name and id, not from cursor values.
			cs = new ContactSet(name, id);
			cs.setNumbers(contactLists);
			cs.setNumberTypeHashMap(contactTypeHashMap);

			Logging.d("ViaFly_ContactAccessor", cs.getName().toString());
			for (int i = 0; i < cs.getNumbers().size(); i++) {
				Logging.d("ViaFly_ContactAccessor", (String) cs.getNumbers().get(i));
			}
			// 邮箱
			fillEmails(cs, contactId);
			for (int i = 0; i < cs.getEmails().size(); i++) {
				Logging.d("ViaFly_ContactAccessor", (String) cs.getEmails().get(i));
			}

		} catch (Exception ex) {
			// Any exception, including one from the email fill or the logging, makes the whole
			// result null rather than partial.
			return null;
		} finally {
			if (c != null)
				c.close();
		}
		return cs;
	}

	/**
	 * 查询所有联系人
	 */
	public final HashMap queryAllContacts() {
		String[] columns = getContactColumns();
		HashMap contactHashMap = new HashMap();
		Cursor c = null;
		try {
			// No selection: every row the subclass URI exposes, ordered by getSortOrder.
			c = context.getContentResolver().query(getContactUri(), columns, null, null, getSortOrder());
			if (c == null) {
				Logging.d("ViaFly_ContactAccessor", "queryContacts------cursor is null");
				return contactHashMap;
			}
			if (c.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor", "queryContacts------cursor getCount == 0");
				return contactHashMap;
			}
			while (c.moveToNext()) {
				String name = c.getString(c.getColumnIndex(columns[0]));
				String id = c.getString(c.getColumnIndex(columns[1]));
				// Rows without a name are skipped; a repeated id keeps the last name read.
				if (name != null) {
					contactHashMap.put(id, name);
				}
			}
			Logging.d("ViaFly_ContactAccessor", "queryContacts_20------count = " +
					c.getCount());
		} catch (Exception ex) {
		} finally {
			if (c != null)
				c.close();
		}
		return contactHashMap;
	}

	/**
	 * 根据号码查询联系人名称
	 */
	public final String queryContactByNumber(String number) {
		// Encoding keeps characters such as '+', '#' or spaces from being read as URI syntax when
		// appended as a path segment.
		number = Uri.encode(number);
		String name = null;
		Uri uri = Uri.withAppendedPath(getLookupUri(), number);
		String[] columns = getNumberColumns();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, columns, null, null, null);

			if (c == null) {
				Logging.d("ViaFly_ContactAccessor", "queryContactByNumer--------cursor is null");
				return name;
			}

			if (c.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor", "queryContactByNumer--------cursor count is 0");
				return name;
			}

			// Only the first matching row and its first projected column are used, so
			// getNumberColumns must put the name first.
			if (c.moveToFirst())
				name = c.getString(0);
		} catch (Exception ex) {
		} finally {
			if (c != null)
				c.close();
		}
		return name;
	}

	public final List querySimContacts() {
		List simContacts = new ArrayList();
		ContactItem contactItem = null;
		Cursor c = null;
		try {
			// A null projection returns every column of the SIM card's ADN table; the columns are
			// then read by the names name, _id and number.
			c = context.getContentResolver().query(Uri.parse("content://icc/adn"), null, null, null, null);
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					String name = c.getString(c.getColumnIndex("name"));//name
					String id = c.getString(c.getColumnIndex("_id"));
					String number = c.getString(c.getColumnIndex("number"));
					number = StringUtil.filterNumber(number);
					if (name != null) {
						// Two fields are left null and the last argument is the fixed value 9 for
						// every SIM entry.
						contactItem = new ContactItem(id, name,
								null, number, null,
								9);
						simContacts.add(contactItem);
					}
				}
				Logging.d("ViaFly_ContactAccessor",
						"querySIM-------count = " + c.getCount());
			} else {
				Logging.d("ViaFly_ContactAccessor",
						"querySIM-------cursor getCount = 0 or cursor is null");
			}

		} catch (Exception ex) {
		} finally {
			if (null != c)
				c.close();
		}
		return simContacts;
	}

}
