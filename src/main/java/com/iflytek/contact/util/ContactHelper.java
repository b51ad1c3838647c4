/*
 * Keeps an in-memory snapshot of contact names and SIM entries taken from a ContactAccessor. Name,
 * number and ContactSet lookups ask the accessor first and fall back to that snapshot.
 * getAllContactNames rebuilds the snapshot: the alias table, the SIM item list, and the
 * id-to-number and id-to-name maps that the number, name and phone checks later read. Until
 * getAllContactNames has run, the SIM fallbacks find nothing. Call-log lookups use a separate map,
 * which queryCallLog must fill before queryCallLogContactSets reads it.
 */
package com.iflytek.contact.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.iflytek.contact.entities.ContactItem;
import com.iflytek.contact.entities.ContactSet;
import com.iflytek.contact.interfaces.ContactAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 联系人管理者
 */
public class ContactHelper {

	/**
	 * Source of all phone-side queries; every lookup asks it before consulting the SIM snapshot.
	 */
	private ContactAccessor contactProvider;

	/**
	 * Deduplicated names from the last getAllContactNames call, or null before the first call.
	 */
	private String[] contactNameCache = null;

	/**
	 * SIM entries from the last refresh, including those without an id; hasPhoneNumber and
	 * querySimContactSetByName scan it by name.
	 */
	private ArrayList contactItems = new ArrayList();
	/**
	 * SIM contact id to name. It is paired with numbersByKey so that a number match can be turned
	 * into a name, and it is null until the first refresh.
	 */
	private HashMap contactNamesByKey;
	// 联系人姓名别名表，key-以空格替换"\0"后的姓名，value-原始联系人姓名
	private HashMap nameAliases = new HashMap();
	/**
	 * SIM contact id to phone number as stored on the item, not passed through filterNumber.
	 */
	private HashMap numbersByKey;
	// 通话记录缓存
	private HashMap callLogMap;

	/**
	 * The context is not kept; only the accessor is stored.
	 */
	public ContactHelper(Context context, ContactAccessor contactAccessor) {
		contactProvider = contactAccessor;
	}

	/**
	 * @return 去重后的联系人姓名数组
	 */
	public String[] getAllContactNames() {
		// 每次重新获取时清空别名表
		if (nameAliases.size() > 0) {
			// Aliases are rebuilt from scratch, so names removed since the last refresh no longer
			// resolve.
			nameAliases = null;
			nameAliases = new HashMap();
		}
		// 用完及时释放String[]
		if (contactNameCache != null && contactNameCache.length > 0) {
			contactNameCache = null;
		}
		ArrayList list = new ArrayList();
		// Only the values of this map are used, as names; the keys serve just for iteration. Each
		// name must be non-null because contains is called on it.
		HashMap hmSim = contactProvider.queryAllContacts();
		List<ContactItem> listSim = contactProvider.querySimContacts();
		// SIM caches are rebuilt on every call, so later lookups see only the latest snapshot.
		contactItems.clear();
		numbersByKey = new HashMap();
		contactNamesByKey = new HashMap();
		for (Iterator<String> iterator = hmSim.keySet().iterator(); iterator
				.hasNext();) {
			String key = (String) iterator.next();
			String sValue = (String) hmSim.get(key);
			list.add(sValue);
			// A name holding a NUL character gets an alias with spaces in its place: a name made
			// of Li, a NUL and Lei becomes reachable as Li Lei in the queryContactSet methods.
			if (sValue.contains("\0")) {
				// 以空格替换"\0"后的姓名作为别名
				String sAlias = sValue.replace("\0", " ");
				nameAliases.put(sAlias, sValue);
			}
		}
		for (Iterator<ContactItem> iterator = listSim.iterator(); iterator
				.hasNext();) {
			ContactItem item = iterator.next();
			String sId = item.getContactId();
			String sNumber = item.getPhoneNumber();
			String sContactName = item.getContactName();
			list.add(sContactName);
			if (sContactName.contains("\0")) {
				String sAlias = sContactName.replace("\0", " ");
				nameAliases.put(sAlias, sContactName);
			}
			contactItems.add(item);
			// Items without an id stay in contactItems for name scans but cannot be reached by
			// number.
			if (sId != null) {
				numbersByKey.put(sId, sNumber);
				contactNamesByKey.put(sId, sContactName);
			}
		}
		// The HashSet drops duplicates, so a name present both in the phone book and on the SIM
		// appears once. The array order is unspecified.
		Set set = new HashSet(list);
		contactNameCache = new String[set.size()];
		set.toArray(contactNameCache);
		return contactNameCache;
	}

	/**
	 * 根据电话号码查询联系人姓名
	 * 
	 * @return
	 */
	public String getContactNameByNumber(String number) {
		String contactName = null;
		// The input is normalised by filterNumber, which removes separators and known prefixes,
		// before both the accessor query and the SIM scan.
		if (number != null) {
			// 过滤电话号码
			String designedNumber = StringUtil.filterNumber(number);
			// 直接在通讯录中查询联系人
			contactName = contactProvider.queryContactByNumber(designedNumber);
			// 在SIM卡中查询联系人
			if (contactName == null && numbersByKey != null
					&& numbersByKey.size() > 0) { // 未找到,遍历SIM卡查询
				String contactId = null;
				if (designedNumber != null) {
					Set set = numbersByKey.keySet();
					// 以"p"结尾的匹配项直接选中，否则取最后一个其它匹配项
					String suffixedKey = null;
					// Exact pass over SIM ids whose stored number equals the filtered number. An
					// id ending in p wins at once; otherwise the last plain match in iteration
					// order is kept. Example: with ids 5 and 7p both holding 13800000000, the
					// result is 7p.
					Iterator itor = set.iterator();
					while (itor.hasNext()) {
						String key = (String) itor.next();
						if (!designedNumber.equals(numbersByKey.get(key)))
							continue;
						if (!key.endsWith("p")) {
							contactId = key;
							continue;
						}
						suffixedKey = key;
						break;
					}
					// This runs only when the exact pass found nothing. The same selection is
					// repeated with PhoneNumberUtils.compare, which tolerates formatting
					// differences between the stored and the filtered numbers.
					if (suffixedKey == null && contactId == null) { // 未找到,模糊查询
						itor = set.iterator();
						while (itor.hasNext()) {
							String key = (String) itor.next();
							String value = (String) numbersByKey.get(key);
							if (!PhoneNumberUtils.compare(value, designedNumber))
								continue;
							if (!key.endsWith("p")) {
								contactId = key;
								continue;
							}
							suffixedKey = key;
							break;
						}
					}
					// A p-suffixed match overrides any plain match from the same pass.
					if (suffixedKey != null)
						contactId = suffixedKey;
				}
				// The chosen id maps back to a name through contactNamesByKey, which is filled
				// alongside numbersByKey.
				if (contactId != null) { // 已找到,返回
					contactName = (String) contactNamesByKey.get(contactId);
				}
			}

		}

		return contactName;
	}

	/**
	 * @return the contactNameCache
	 */
	public String[] getContactNameCache() {
		return contactNameCache;
	}

	/**
	 * True when the accessor reports a number for this name, or, failing that, when some SIM entry
	 * with exactly this name carries a non-null number. A null name gives false.
	 */
	public boolean hasPhoneNumber(String designedName) {
		boolean hasPhoneNumber = false;
		if (designedName == null)
			return hasPhoneNumber;

		if (contactProvider.containsNumber(designedName)) {
			hasPhoneNumber = true;
		} else if (contactItems.size() > 0) {// 如果该记录在手机里没找到查找是否为sim卡遗漏的
			Iterator<ContactItem> itor = contactItems.iterator();
			while (itor.hasNext()) {
				ContactItem item = itor.next();
				if (designedName.equals(item.getContactName())
						&& item.getPhoneNumber() != null) {

					hasPhoneNumber = true;
					break;
				}
			}
		}

		return hasPhoneNumber;
	}

	/**
	 * Replaces the call-log cache with the accessor's map for typeCode. The old entries are
	 * cleared first, so with no accessor the cache ends up empty.
	 */
	public void queryCallLog(int typeCode) {
		// 记录清空
		if (callLogMap != null && callLogMap.size() > 0)
			callLogMap.clear();
		if (contactProvider != null) {
			callLogMap = contactProvider.queryCallLog(typeCode);
		}
	}

	/**
	 * 查询通话记录中的联系人集合
	 * 
	 * @return
	 */
	public ArrayList queryCallLogContactSets() {
		ArrayList arrayList = new ArrayList();
		if (callLogMap == null)
			callLogMap = new HashMap();
		// Iterates over a shallow copy of the cache, which maps each number to its logged name, so
		// the cached map itself is not walked.
		HashMap __callLogMap = (HashMap) callLogMap.clone();
		if (__callLogMap != null && __callLogMap.size() > 0) {
			// 遍历通话记录作为索引
			for (Iterator it = __callLogMap.keySet().iterator(); it.hasNext();) {
				String number = (String) it.next();
				String name = (String) __callLogMap.get(number);
				ContactSet cs = null;
				// 名字本身是电话号码
				boolean isNum = StringUtil.isNumeric(StringUtil
						.filterNumber(name));
				// When the logged name reduces to digits after filterNumber, no contact is looked
				// up. Instead a set is built whose name and only number are that string, with the
				// logged number passed as the second constructor argument.
				if (isNum) {
					cs = new ContactSet(name, number);
					ArrayList numbers = new ArrayList();
					numbers.add(name);
					cs.setNumbers(numbers);
				} else {
					// Named entries go to the accessor with both number and name, then to the SIM
					// snapshot by name. Entries found in neither are left out of the result.
					cs = contactProvider.queryContactSet(number, name);
					if (cs == null) {
						cs = querySimContactSetByName(name);
					}
				}
				if (cs != null) {
					arrayList.add(cs);
				}
			}
		}
		return arrayList;
	}

	/**
	 * 根据联系人姓名查询ContactSets<ContactSet>
	 * 
	 * @param fuzzy
	 * @param name
	 * @return
	 */
	public ArrayList queryContactSetByName(boolean fuzzy, String name) {
		// In exact mode the result holds at most one set; in fuzzy mode it is whatever list the
		// accessor returns.
		ArrayList contactSets = new ArrayList();
		ArrayList numbers = new ArrayList();
		ContactSet contactSet = null;
		// 将别名替换为原始联系人姓名，才能够执行后续的查找
		if (nameAliases.containsKey(name)) {
			// Resolves an alias built in getAllContactNames back to the stored name, so the
			// accessor and the SIM scan see the NUL form.
			name = (String) nameAliases.get(name);
		}

		if (fuzzy) { // 模糊查询
			contactSets = contactProvider.fuzzyQueryContactSets(name);
		} else {
			contactSet = contactProvider.queryContactSet(null, name);
			if (contactSet != null)
				contactSets.add(contactSet);
		}

		// 查找SIM卡
		if (contactSet == null && contactSets.size() == 0) {
			// Reached only when the phone-side lookup gave nothing; the SIM snapshot is tried by
			// exact name.
			contactSet = querySimContactSetByName(name);
			// 名字本身是电话号码时，以号码构造联系人
			if (contactSet == null && name != null
					&& StringUtil.isNumeric(StringUtil.filterNumber(name))) {
				// A name that is all digits after filterNumber becomes a set whose single number
				// is the name itself; for example, 13800000000 yields a set named and numbered
				// 13800000000.
				contactSet = new ContactSet(name, null);
				numbers.add(name);
				contactSet.setNumbers(numbers);
			}
			if (contactSet != null)
				contactSets.add(contactSet);
		}

		return contactSets;
	}

	/**
	 * 根据联系人姓名列表查询ContactSets<ContactSet>
	 * 
	 * @param fuzzy
	 *            是否模糊搜索
	 * @param nameList
	 *            姓名集合
	 * @return
	 */
	public ArrayList queryContactSetByNames(boolean fuzzy, List nameList) {

		ArrayList contactSets = new ArrayList();

		// Each name is resolved on its own and its results are appended in input order; duplicates
		// across names are kept.
		if (nameList != null && nameList.size() > 0) {
			Iterator i = nameList.iterator();
			while (i.hasNext()) {
				// Created fresh for each name, so a fuzzy hit list from one name cannot leak into
				// the next.
				ArrayList fuzzySets = new ArrayList();
				ContactSet contactSet = null;
				ArrayList numbers = new ArrayList();
				String name = (String) i.next();
				// 将别名替换为原始联系人姓名
				if (nameAliases.containsKey(name)) {
					name = (String) nameAliases.get(name);
				}
				if (fuzzy) { // 模糊查询
					contactSet = null;
					fuzzySets = contactProvider.fuzzyQueryContactSets(name);
				} else { // 精确查询
					contactSet = contactProvider.queryContactSet(null, name);
				}

				// 查找SIM卡
				if (contactSet == null && fuzzySets.size() == 0) {
					// The SIM and all-digit fallbacks apply as in queryContactSetByName, but only
					// when neither exact nor fuzzy search found anything.
					contactSet = querySimContactSetByName(name);
					// 名字本身是电话号码时，以号码构造联系人
					if (contactSet == null && name != null
							&& StringUtil.isNumeric(StringUtil.filterNumber(name))) {
						contactSet = new ContactSet(name, null);
						numbers.add(name);
						contactSet.setNumbers(numbers);
					}
					if (contactSet != null)
						contactSets.add(contactSet);
				}
				else if (fuzzySets.size() > 0) {
					// Every fuzzy hit for this name is added.
					contactSets.addAll(fuzzySets);
				} else {
					// Exact mode with a phone-side hit.
					contactSets.add(contactSet);
				}
			}
		}

		return contactSets;
	}

	/**
	 * Collects the numbers of every SIM entry whose name equals name exactly and returns them as
	 * one set. Returns null when name is null or nothing matches; each entry must have a non-null
	 * name.
	 */
	public ContactSet querySimContactSetByName(String name) {
		ArrayList list = new ArrayList();
		ArrayList numbers = new ArrayList();
		HashMap numberTypeHashMap=new HashMap();
		if (name != null) {
			Iterator<ContactItem> itor = contactItems.iterator();
			while (itor.hasNext()) {
				ContactItem item = itor.next();
				if (item.getContactName().equals(name)) {
					numbers.add(item.getPhoneNumber());
					// Keyed by number, so a number listed twice keeps the type of its last entry.
					numberTypeHashMap.put(item.getPhoneNumber(), item.getNumberType());
				}
			}
			if (numbers.size() > 0) {
				// Duplicate numbers are dropped through a HashSet, which also loses the entry
				// order.
				ArrayList list1 = new ArrayList(new HashSet(numbers));
				ContactSet contactSet = new ContactSet(name, null);
				contactSet.setNumbers(list1);
				contactSet.setNumberTypeHashMap(numberTypeHashMap);
				return contactSet;
			}
		}

		return null;
	}
}
