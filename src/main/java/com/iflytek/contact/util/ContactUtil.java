/*
 * Turns contact queries on a ContactManager into lists for display and opens the system contacts
 * screens. Name queries go through the manager and are then deduplicated by
 * filterRepeatContactSets. Number queries build one set per number. The SDK level is read once and
 * cached.
 */
package com.iflytek.contact.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.iflytek.contact.entities.ContactItem;
import com.iflytek.contact.entities.ContactSet;
import com.iflytek.contact.manager.ContactManager;
import com.iflytek.contact.manager.ContactSetComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ContactUtil {
	private ContactManager contactManager;
	private Context context;
	private int sdkVersion = 0;

	public ContactUtil(Context context) {
		this.context = context;
		this.contactManager = new ContactManager(context);
	}

	/**
	 * Looks up the contact id for name, with a leading 12520 removed, and opens that contact's
	 * detail screen. Nothing happens when no id is found.
	 */
	public void enterContact(String name) {
		// 先根据名字查对应的id
		String id = contactManager
				.queryContactId(StringUtil.filterPhoneNumber(name));
		// 再根据id调转到对应联系人详情界面
		if (id != null) {
			// A non-numeric id or a failed activity start is printed and swallowed, so callers get
			// no signal.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						ContentUris.withAppendedId(
								contactManager.getContactUri(), Long
										.parseLong(id)));
				// NEW_TASK is required when starting an activity from a context that is not an
				// activity.
				intent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
								| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 过滤列表中重复的元素
	 * 
	 * @param contactSetList
	 * @return
	 */
	public ArrayList filterRepeatContactSets(ArrayList contactSetList) {
		ArrayList contactSets = new ArrayList();

		ArrayList names = new ArrayList();
		ArrayList contactSetList2 = new ArrayList();
		// The first set for each key wins. The key is the name, or the first number when the name
		// is null, and unnamed sets without numbers are dropped. Names and numbers share one key
		// list. Example: Ann, an unnamed set holding 13800000000, then another Ann gives the first
		// two.
		if (contactSetList.size() > 0) {
			Iterator i = contactSetList.iterator();
			while (i.hasNext()) {
				ContactSet contactSet = (ContactSet) i.next();
				String name = contactSet.getName();
				ArrayList numbers = contactSet.getNumbers();
				if (name == null) {
					if (numbers.size() > 0) {
						if (!names.contains(numbers.get(0))) {
							names.add(numbers.get(0));
							contactSetList2.add(contactSet);
						}
					}
				} else {
					if (!names.contains(contactSet.getName())) {
						names.add(contactSet.getName());
						contactSetList2.add(contactSet);
					}
				}
			}
		}

		return contactSetList2;
	}

	/**
	 * Returns null only for a null number; otherwise returns an item carrying the number and the
	 * looked-up name, which may be null.
	 */
	public ContactItem getContactItem(String phoneNumber) {
		ContactItem item = null;
		if (phoneNumber == null)
			return item;
		String name = contactManager.queryContactNameByNumber(phoneNumber);
		item = new ContactItem(null, name, null, phoneNumber, null, 1);
		return item;
	}

	/**
	 * 根据联系人名字获取联系人集合
	 * 
	 * @param fuzzy
	 *            是否模糊搜索
	 * @param names
	 *            姓名集合
	 * @param numbers
	 *            电话号码集合
	 * @return
	 */
	public List getContactSetsByName(boolean fuzzy, List names, List numbers) {
		List contactSets = new ArrayList();

		// Names take precedence; the number list is used only when no names are given.
		if (names != null && names.size() > 0) {
			ArrayList contactSet = contactManager.queryContactSetByNames(fuzzy,
					names);
			contactSets = filterRepeatContactSets(contactSet);
		} else {
			contactSets = getContactSetsByNumber(numbers);
		}

		return contactSets;
	}

	/**
	 * 根据电话号码集合获取联系人集合
	 * 
	 * @param numbers
	 *            电话号码集合
	 * @return
	 */
	public List getContactSetsByNumber(List numbers) {
		List contactSets = new ArrayList();

		// Builds one set per input number, in input order. Each set is named by lookup (null when
		// unknown) and holds only that number; repeated numbers are not merged.
		if (numbers != null && numbers.size() > 0) {
			contactSets = new ArrayList();
			ContactSet contactSet;
			Iterator i = numbers.iterator();
			while (i.hasNext()) {
				String number = (String) i.next();
				String name = contactManager.queryContactNameByNumber(number);
				if (name != null) {
					contactSet = new ContactSet(name, null);
				} else {
					contactSet = new ContactSet(name, null);
				}
				ArrayList numberList = new ArrayList();
				numberList.add(number);
				contactSet.setNumbers(numberList);
				contactSets.add(contactSet);
			}
		}

		return contactSets;
	}

	/**
	 * @param contactSetList
	 * @return 联系人姓名列表
	 */
	public List getExpandableGroupData(List contactSetList) {
		List list = null;
		// Returns null, not an empty list, for null or empty input. Sets without a name are
		// skipped, so the result can be shorter than the input.
		if (contactSetList == null || contactSetList.size() == 0)
			return list;
		list = new ArrayList();
		Iterator iterator = contactSetList.iterator();
		while (iterator.hasNext()) {
			ContactSet cs = (ContactSet) iterator.next();
			String name = cs.getName();
			if (name != null)
				list.add(name);
		}
		return list;
	}

	public int getSdkVersion() {
		// 0 marks the value as not yet read; the SDK string is parsed once and then kept.
		if (sdkVersion == 0) {
			String systemSdkVersion = android.os.Build.VERSION.SDK;
			int version = Integer.parseInt(systemSdkVersion);
			return sdkVersion = version;
		} else {
			return sdkVersion;
		}
	}

	/**
	 * 跳转至系统通讯录
	 */
	public void intentToContacts() {
		// Opens the contact list URI; failures are printed and swallowed.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, contactManager
					.getContactUri());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询最近通讯记录联系人
	 * 
	 * @param number
	 * @return ContactSet列表
	 */
	public List queryRecentContactSets(int number) {
		List contactSets;
		HashSet hSet = new HashSet();
		ArrayList ccs = new ArrayList();

		if (hSet.size() == 0)
			hSet.add(new ContactSet(null, null));
		contactSets = new ArrayList(hSet);
		if (contactSets.size() > 10)
			contactSets = contactSets.subList(0, 10);
		Collections.sort(contactSets, new ContactSetComparator());
		return contactSets;
	}
}
