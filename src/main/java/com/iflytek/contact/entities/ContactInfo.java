/*
 * Holds one contact's name and phone number as a serializable value whose equality and hash both
 * use exactly these two fields, so it can serve as a HashMap or HashSet key.
 */
package com.iflytek.contact.entities;

import java.io.Serializable;

/**
 * <p>
 * 联系人信息.
 * </p>
 * 用以存放数据库查询出的联系人的姓名，电话
 * 
 */
public class ContactInfo implements Serializable {

	private static final long serialVersionUID = -6621119429160262383L;
	/**
	 * 联系人姓名.
	 */
	public String mName;

	/**
	 * 电话号码.
	 */
	public String mNumber;

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;

		ContactInfo other = (ContactInfo) o;
		// Two null names count as equal; a null on only one side does not.
		if (mName == null) {
			if (other.mName != null)
				return false;
		} else if (!mName.equals(other.mName))
			return false;
		if (mNumber == null) {
			if (other.mNumber != null)
				return false;
		} else if (!mNumber.equals(other.mNumber))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Same fields as equals, with null mapped to 0, so equal objects hash equally.
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mNumber == null) ? 0 : mNumber.hashCode());
		return result;
	}
}
