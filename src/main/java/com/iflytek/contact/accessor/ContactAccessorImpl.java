/*
 * Answers contact questions for the base ContactAccessor from the Android contacts provider: it
 * supplies the URIs, column lists, selection strings and sort order the base class uses, and fills
 * a ContactSet with the phone numbers, emails, postal addresses and organization rows of one
 * contact id. Each fill method queries the ContentResolver for rows whose contact_id equals the
 * given id, collects a list of values plus a map from each value to its data2 type code, and hands
 * both to the ContactSet. Every query closes its cursor in a finally block, and failures are
 * logged or swallowed rather than thrown to the caller.
 */
package com.iflytek.contact.accessor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;

import com.iflytek.contact.entities.ContactSet;
import com.iflytek.contact.util.StringUtil;
import com.iflytek.util.log.Logging;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContactAccessorImpl extends
		com.iflytek.contact.interfaces.ContactAccessor {
	
	/**
	 * Column lists handed to ContentResolver queries; in phone rows data1 holds the number and
	 * data2 its type code.
	 */
	private static final String[] nameIdProjection = { "display_name", "_id" };
	private static final String[] idPhoneProjection = { "_id",
			"has_phone_number" };
	private static final String[] contactIdProjection = { "contact_id" };
	private static final String[] displayNameProjection = { "display_name" };
	private static final String[] phoneProjection = { "data1", "data2",
			"display_name", "contact_id" };
	private static final String[] hasPhoneProjection = { "has_phone_number" };

	public ContactAccessorImpl(Context context) {
		super(context);
	}

	@Override
	public final Uri getContactUri() {
		return ContactsContract.Contacts.CONTENT_URI;
	}

	@Override
	public final String queryContactId(String number) {
		Cursor mCursor = null;
		// matches phone numbers that end with the given number
		String selection = "data1 like ?";
		try {
			if (number == null) {
				Logging.d("ViaFly_ContactAccessor",
						"queryContactId_20----id is null");
				return null;
			}
			mCursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					contactIdProjection, selection,
					new String[] { "%" + number }, null);
			if (mCursor == null) {
				Logging.d("ViaFly_ContactAccessor",
						"queryContactId_20--------cursor is null");
				return null;
			}
			if (mCursor.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"queryContactId_20--------cursor count is 0");
				return null;
			}

			return mCursor.moveToNext() ? mCursor.getString(0) : null;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}
	@Override
	public final String getSelection(boolean bFuzzy) {
		return bFuzzy ? "display_name like ?" : "display_name = ?";
	}
	@Override
	public final void fillNumbers(ContactSet contactSet, String id) {
		Cursor mCursor = null;
		ArrayList numberList = new ArrayList();
		HashMap numberTypeHashMap = new HashMap();

		try {
			if (id == null) {
				Logging.d("ViaFly_ContactAccessor",
						"queryPhone_20----id is null");
				return;
			}
			mCursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					phoneProjection, "contact_id = ?", new String[] { id }, null);
			if (mCursor == null) {
				Logging.d("ViaFly_ContactAccessor",
						"queryPhone_20----phoneCursor is null");
			} else if (mCursor.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"queryPhone_20----phoneCursor count is 0");
			} else {
				while (mCursor.moveToNext()) {
					String phoneNumber = mCursor.getString(mCursor
							.getColumnIndex(phoneProjection[0]));
					int phoneNumberType = mCursor.getInt(mCursor
							.getColumnIndex(phoneProjection[1]));

					if (phoneNumber != null) {
						numberTypeHashMap.put(phoneNumber,
								Integer.valueOf(phoneNumberType));
						numberList.add(phoneNumber);
					}
				}
			}
			contactSet.setNumbers(numberList);
			contactSet.setNumberTypeHashMap(numberTypeHashMap);

			Logging.d("ViaFly_ContactAccessor",
					"queryPhone_20----phoneCursor count size = "
							+ mCursor.getCount());
		} catch (Exception e) {
			Log.e("ViaFly_ContactAccessor", "queryPhone_20----query failed", e);
			if (contactSet != null) {
				contactSet.setNumbers(numberList);
				contactSet.setNumberTypeHashMap(numberTypeHashMap);
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	@Override
	public final void insertContact(String name, String phone) {
		try {
			// Opens the system contact editor rather than writing the contact; "name", "phone" and
			// "phone_type" are the ContactsContract.Intents.Insert extra keys, and type 2 is
			// Phone.TYPE_MOBILE. Any failure, such as no activity to handle the intent, is only
			// printed.
			Intent intent = new Intent("android.intent.action.INSERT",
					ContactsContract.Contacts.CONTENT_URI);

			if (name != null) {
				intent.putExtra("name", name);
			}
			if (phone != null) {
				intent.putExtra("phone", phone);
			}
			intent.putExtra("phone_type", 2);
			intent.setFlags(268959744);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final String[] queryNumbersByName(String name, boolean bFuzzy) {
		String[] selectionArgs = null;
		if (bFuzzy) {
			selectionArgs = new String[1];
			selectionArgs[0] = "%" + StringUtil.addWildcard(StringUtil.filterFixedNumber(name))
					+ "%";
		} else {
			selectionArgs = new String[1];
			selectionArgs[0] = name;
		}
		return selectionArgs;
	}

	@Override
	public final void fillEmails(ContactSet contactSet, String id) {
		Cursor mCursor = null;
		ArrayList emailAddressList = new ArrayList();
		HashMap emailAddressTypeHashMap = new HashMap();
		try {
			if (id == null) {
				Logging.d("ViaFly_ContactAccessor",
						"queryEmail_20----id is null");
				return;
			}

			mCursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					"contact_id = ?", new String[] { id }, null);
			if (mCursor == null) {
				Logging.d("ViaFly_ContactAccessor",
						"queryEmail_20----emailCursor is null");
			} else if (mCursor.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"queryEmail_20----emailCursor count is 0");
			} else {
				while (mCursor.moveToNext()) {
					String emailAddresss = mCursor.getString(mCursor
							.getColumnIndex("data1"));
					int emailAddresssType = mCursor.getInt(mCursor
							.getColumnIndex("data2"));

					if (emailAddresss != null) {
						emailAddressTypeHashMap.put(emailAddresss,
								Integer.valueOf(emailAddresssType));
						emailAddressList.add(emailAddresss);
					}
				}
			}
			contactSet.setEmails(emailAddressList);
			contactSet.setEmailsTypeHashMap(emailAddressTypeHashMap);

			Logging.d("ViaFly_ContactAccessor",
					"queryEmail_20----emailCursor count size = "
							+ mCursor.getCount());
		} catch (Exception e) {
			Log.e("ViaFly_ContactAccessor", "queryEmail_20----query failed", e);
			if (contactSet != null) {
				contactSet.setEmails(emailAddressList);
				contactSet.setEmailsTypeHashMap(emailAddressTypeHashMap);
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}
	
	@Override
	public final boolean containsNumber(String number) {
		Cursor mCursor = null;
		boolean contactNumber = false;
		String[] selectionArgs = { number };
		try {
			mCursor = context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, hasPhoneProjection,
					"display_name = ?", selectionArgs,
					Integer.parseInt(Build.VERSION.SDK) >= 8 ? "sort_key"
							: "display_name");
			if (mCursor == null) {
				Logging.d("ViaFly_ContactAccessor",
						"has_contact_number_20 ----------------------- cursor is null");
				return contactNumber;
			}
			if (mCursor.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"has_contact_number_20 ----------------------- cursor size is 0");
				return contactNumber;
			}
			if (mCursor.moveToNext()) {
				String columnHasPhoneNum = "has_phone_number";
				if (mCursor.getInt(mCursor.getColumnIndex(columnHasPhoneNum)) > 0) {
					contactNumber = true;
				} else {
					contactNumber = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return contactNumber;
	}

	@Override
	protected final String[] getContactColumns() {
		return nameIdProjection;
	}

	@Override
	public final void fillAddresses(ContactSet contactSet, String id) {
		Cursor mCursor = null;
		ArrayList addressList = new ArrayList();
		HashMap addressTypeHashMap = new HashMap();
		try {
			if (id == null) {
				Log.d("ViaFly_ContactAccessor",
						"queryOtherInfoSet_20----id is null");
				return;
			}

			String selectionString = "contact_id = ? AND mimetype = ?";
			String[] selectionArgs = { id,
					"vnd.android.cursor.item/postal-address_v2" };

			mCursor = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, null, selectionString,
					selectionArgs, null);
			if (mCursor == null) {
				Log.d("ViaFly_ContactAccessor",
						"queryOtherInfo_20----otherInfoCursor is null");
			} else if (mCursor.getCount() == 0) {
				Log.d("ViaFly_ContactAccessor",
						"queryOtherInfo_20----otherInfoCursor is 0");
			} else {
				while (mCursor.moveToNext()) {
					String address = "";
					String columnStreet = mCursor.getString(mCursor
							.getColumnIndex("data5"));
					String columnCity = mCursor.getString(mCursor
							.getColumnIndex("data4"));
					String columnState = mCursor.getString(mCursor
							.getColumnIndex("data6"));
					String columnPostcode = mCursor.getString(mCursor
							.getColumnIndex("data7"));
					String columnCountry = mCursor.getString(mCursor
							.getColumnIndex("data8"));
					String columnFormat = mCursor.getString(mCursor
							.getColumnIndex("data9"));
					String columnOther = mCursor.getString(mCursor
							.getColumnIndex("data10"));

					int phoneNumberType = mCursor.getInt(mCursor
							.getColumnIndex("data2"));

					if (columnStreet != null) {
						address = address + columnStreet + " ";
					}
					if (columnCity != null) {
						address = address + columnCity + " ";
					}
					if (columnState != null) {
						address = address + columnState + " ";
					}
					if (columnPostcode != null) {
						address = address + columnPostcode + " ";
					}
					if (columnCountry != null) {
						address = address + columnCountry + " ";
					}
					if (columnOther != null) {
						address = address + columnOther + " ";
					}
					if (columnFormat != null) {
						address = address + columnFormat + " ";
					}

					if (!address.equals("")) {
						addressTypeHashMap.put(address,
								Integer.valueOf(phoneNumberType));
						addressList.add(address);
					}
				}
			}
			contactSet.setAddres(addressList);
			contactSet.setAddresTypeHashMap(addressTypeHashMap);
			Log.d("ViaFly_ContactAccessor",
					"queryOtherInfo_20----otherInfoCursor count size = "
							+ mCursor.getCount());
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}
	@Override
	protected final String[] getNumberColumns() {
		return displayNameProjection;
	}


	@Override
	protected final String getSortOrder() {
		// FROYO is API level 8, the same test containsNumber makes inline; sort_key is used from
		// that level up, display_name below it.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
			return "sort_key";
		}
		return "display_name";
	}

	@Override
	public final void fillNicknames(ContactSet contactSet, String id) {
		Cursor mCursor = null;
		ArrayList departmentList = new ArrayList();
		HashMap departmentTypeHashMap = new HashMap();
		try {
			if (id == null) {
				Log.d("ViaFly_ContactAccessor",
						"queryDepartmentSet_20----id is null");
				return;
			}

			String selectionString = "contact_id = ? AND mimetype = ?";
			String[] selectionArgs = { id,
					"vnd.android.cursor.item/organization" };
			mCursor = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, null, selectionString,
					selectionArgs, null);
			if (mCursor == null) {
				Log.d("ViaFly_ContactAccessor",
						"queryOtherInfo_20----departmentCursor is null");
			} else if (mCursor.getCount() == 0) {
				Log.d("ViaFly_ContactAccessor",
						"queryOtherInfo_20----departmentCursor is 0");
			} else {
				while (mCursor.moveToNext()) {
					String department = "";
					String columnCompanyName = mCursor.getString(mCursor
							.getColumnIndex("data1"));
					String columnDepartment = mCursor.getString(mCursor
							.getColumnIndex("data4"));

					int phoneNumberType = mCursor.getInt(mCursor
							.getColumnIndex("data2"));

					if (columnCompanyName != null) {
						department = department + columnCompanyName;
					}

					if (columnDepartment != null) {
						department = department + columnDepartment + " ";
					}
					if (!department.equals("")) {
						departmentTypeHashMap.put(department,
								Integer.valueOf(phoneNumberType));
						departmentList.add(department);
					}
				}
			}
			contactSet.setDepartments(departmentList);
			contactSet.setDepartmentsTypeHashMap(departmentTypeHashMap);
			Log.d("ViaFly_ContactAccessor",
					"queryOtherInfo_20----departmentCursor count size = "
							+ mCursor.getCount());
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}
	@Override
	protected final Uri getLookupUri() {
		return ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
	}

	@Override
	public final Uri getContactSetUri() {
		return ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	}

	@Override
	public final String[] getContactSetColumns() {
		return phoneProjection;
	}
}
