/*
 * Groups one contact's data: id, name, date and sim mode, parallel lists of numbers and phone ids,
 * and department, e-mail and address lists, each paired with a value-to-type map. changeItemToSet
 * merges ContactItem rows into the set by name and creates the two lists on first use. Equality
 * and hash look only at id, name, numbers and phone ids, so the date, sim mode and the department,
 * e-mail and address data never affect them.
 */
package com.iflytek.contact.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * item of ContactSet
 * 
 */
public class ContactSet implements Serializable
{

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = -4561640678422641864L;
	private String mContactId;
	private String mDate;
	private String mName;

	private String mSimMode;
	private ArrayList mNumbers;
	private HashMap mNumberTypeHashMap;
	private ArrayList mPhoneIds;

	private ArrayList mDepartments;
	private HashMap mDepartmentsTypeHashMap;

	private ArrayList mEmails;
	private HashMap mEmailsTypeHashMap;

	private ArrayList mAddres;
	private HashMap mAddresTypeHashMap;

	/**
	 * Leaves every list and map null until a setter or changeItemToSet creates it; a null name
	 * lets the first merged item supply one.
	 */
	public ContactSet(String name, String Date)
	{
		super();
		this.mName = name;
		this.mDate = Date;
	}

	/**
	 * Appends an item's number and phone id only when its name matches the set's: in a set named
	 * "Bob", an item named "Bob" is added and one named "Ann" is silently dropped.
	 */
	public void changeItemToSet(ContactItem item)
	{
		if (item == null)
		{
			return;
		}

		String name = item.getContactName();

		if (mNumbers == null)
		{
			this.mNumbers = new ArrayList();
		}
		if (mPhoneIds == null)
		{
			this.mPhoneIds = new ArrayList();
		}

		// A null set name adopts the first item's name; if that name is also null, the set stays
		// unnamed and the next item adopts again.
		if (this.mName == null)
		{
			this.mName = name;
			// Numbers and phone ids grow together, so index i of both lists refers to the same
			// item.
			this.mNumbers.add(item.getPhoneNumber());
			this.mPhoneIds.add(item.getPhoneId());
			return;
		}
		if (this.mName.equals(name))
		{
			this.mNumbers.add(item.getPhoneNumber());
			this.mPhoneIds.add(item.getPhoneId());
			return;
		}
		return;
	}

	/**
	 * Lists compare element by element in order, so the same numbers in a different order make two
	 * sets unequal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ContactSet other = (ContactSet) obj;
		if (mContactId == null)
		{
			if (other.mContactId != null)
				return false;
		}
		else if (!mContactId.equals(other.mContactId))
			return false;
		if (mName == null)
		{
			if (other.mName != null)
				return false;
		}
		else if (!mName.equals(other.mName))
			return false;
		if (mNumbers == null)
		{
			if (other.mNumbers != null)
				return false;
		}
		else if (!mNumbers.equals(other.mNumbers))
			return false;
		if (mPhoneIds == null)
		{
			if (other.mPhoneIds != null)
				return false;
		}
		else if (!mPhoneIds.equals(other.mPhoneIds))
			return false;
		return true;
	}

	/**
	 * @return mAddres
	 */
	public ArrayList getAddres()
	{
		return mAddres;
	}

	public HashMap getAddresTypeHashMap()
	{
		return mAddresTypeHashMap;
	}

	public String getContactId()
	{
		return mContactId;
	}

	public String getDate()
	{
		return this.mDate;
	}

	/**
	 * @return mDepartments
	 */
	public ArrayList getDepartments()
	{
		return mDepartments;
	}

	public HashMap getDepartmentsTypeHashMap()
	{
		return mDepartmentsTypeHashMap;
	}

	/**
	 * @return mEmails
	 */
	public ArrayList getEmails()
	{
		return mEmails;
	}

	/**
	 * @return mEmailsTypeHashMap
	 */
	public HashMap getEmailsTypeHashMap()
	{
		return mEmailsTypeHashMap;
	}

	/**
	 * @return mName
	 */
	public String getName()
	{
		return mName;
	}

	/**
	 * @return the mNumberTypeHashMap
	 */
	public HashMap getNumberTypesHashMap()
	{
		return mNumberTypeHashMap;
	}

	public ArrayList getNumbers()
	{
		return this.mNumbers;
	}

	public ArrayList getPhoneIds()
	{
		return this.mPhoneIds;
	}

	public String getSimMode()
	{
		return this.mSimMode;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Uses the same four fields as equals, so equal sets hash equally.
		result = prime * result + ((mContactId == null) ? 0 : mContactId.hashCode());
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mNumbers == null) ? 0 : mNumbers.hashCode());
		result = prime * result + ((mPhoneIds == null) ? 0 : mPhoneIds.hashCode());
		return result;
	}

	/**
	 * @param mAddres
	 */
	public void setAddres(ArrayList mAddres)
	{
		// Stores the caller's list itself, so later changes to that list show through the set.
		this.mAddres = mAddres;
	}

	/**
	 * @param mAddresTypeHashMap
	 */
	public void setAddresTypeHashMap(HashMap mAddresTypeHashMap)
	{
		this.mAddresTypeHashMap = mAddresTypeHashMap;
	}

	/**
	 * @param mContactId
	 */
	public void setContactId(String mContactId)
	{
		this.mContactId = mContactId;
	}

	/**
	 * @param Date
	 */
	public void setDate(String Date)
	{
		mDate = Date;
	}

	/**
	 * @param mDepartments
	 */
	public void setDepartments(ArrayList mDepartments)
	{
		this.mDepartments = mDepartments;
	}

	/**
	 * @param mDepartmentsTypeHashMap
	 */
	public void setDepartmentsTypeHashMap(HashMap mDepartmentsTypeHashMap)
	{
		this.mDepartmentsTypeHashMap = mDepartmentsTypeHashMap;
	}

	/**
	 * @param mEmails
	 */
	public void setEmails(ArrayList mEmails)
	{
		this.mEmails = mEmails;
	}

	/**
	 * @param mEmailsTypeHashMap
	 */
	public void setEmailsTypeHashMap(HashMap mEmailsTypeHashMap)
	{
		this.mEmailsTypeHashMap = mEmailsTypeHashMap;
	}

	/**
	 * @param name
	 */
	public void setName(String name)
	{
		mName = name;
	}

	/**
	 * @param join mNumberTypeHashMap 
	 */
	public void setNumberTypeHashMap(HashMap join)
	{
		this.mNumberTypeHashMap = join;
	}

	/**
	 * @param ArrayList
	 */
	public void setNumbers(ArrayList ArrayList)
	{
		this.mNumbers = ArrayList;
	}

	/**
	 * @param id
	 */
	public void setPhoneIds(String id)
	{
		// Appends one id instead of replacing the list and creates the list on the first call;
		// calling twice with "7" leaves ["7","7"].
		if (this.mPhoneIds == null)
		{
			this.mPhoneIds = new ArrayList();
		}
		this.mPhoneIds.add(id);
	}

	/**
	 * @param mode
	 */
	public void setSimMode(String mode)
	{
		this.mSimMode = mode;
	}

	@Override
	public String toString()
	{

		StringBuilder sb = new StringBuilder();
		sb.append("name:").append(mName).append("\n");
		sb.append("Id:").append(mContactId).append("\n");
		sb.append("mode").append(mSimMode).append("\n");
		// Either list prints as null until it has been created.
		sb.append("+numbers:").append(mNumbers).append("\n");
		sb.append("pID:").append(mPhoneIds).append("\n");
		// No newline follows the date, so the output ends without a line break.
		sb.append("Date").append(mDate);
		return sb.toString();

	}

}
