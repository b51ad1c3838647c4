/*
 * Orders ContactSets by their date string parsed as a long, newest first; a null set or null date
 * counts as 0 and sorts last.
 */
package com.iflytek.contact.manager;

import com.iflytek.contact.entities.ContactSet;

import java.util.Comparator;

public class ContactSetComparator implements Comparator<ContactSet> {
	// 按照日期降序排序
	public int compare(ContactSet contactSet1, ContactSet contactSet2) {

		long numberContactSet1 = 0;
		long numberContactSet2 = 0;

		if (contactSet1 != null && contactSet1.getDate() != null) {
			numberContactSet1 = Long.parseLong(contactSet1.getDate());
		}
		if (contactSet2 != null && contactSet2.getDate() != null) {
			numberContactSet2 = Long.parseLong(contactSet2.getDate());
		}

		// E.g. dates "2000" and "1000" return -1, placing the 2000 set first.
		return numberContactSet1 > numberContactSet2 ? -1 : (numberContactSet1 == numberContactSet2 ? 0 : 1);
	}
}
