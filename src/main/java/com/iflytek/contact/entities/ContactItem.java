package com.iflytek.contact.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * item of Contact.
 * 
 */
public class ContactItem implements Parcelable
{

    /**
     * CREATOR是一个final对象.
     */
    public static final Creator CREATOR = new ContactItemCreator();

    /**
     * 联系人ID.
     */
    String mContactId = null;
    /**
     * 联系人姓名.
     */
    String mContactName = null;
    /**
     * 电话号码Id.
     */
    String mPhoneId = null;
    /**
     * 电话号码.
     */
    String mPhoneNumber = null;
    /**
     * sim卡.
     */
    String mSimMode = null;
    /**
     * 最后更新时间
     */
    String mDate = null;
    /**
     * 电话类型.
     */
    int mNumberType;

    /**
     * 
     * constructor.
     */
    public ContactItem()
    {
        // Leaves every field null and the number type 0, as ContactItemCreator expects before it
        // sets the fields one by one.
        super();
    }

    /**
     * constructor.
     * 
     * @param contact_Id
     *            contact_Id
     * @param contact_Name
     *            contact_Name
     * @param phone_Id
     *            phone_Id
     * @param phone_Number
     *            phone_Number
     * @param sim_Mode
     *            sim_Mode
     * @param numbertype
     *            contact numbertype
     */
    public ContactItem(String contact_Id, String contact_Name,
            String phone_Id, String phone_Number, String sim_Mode, int numbertype)
    {
        // The date is not a constructor argument, so it stays null until setDate is called.
        this.mContactId = contact_Id;
        this.mContactName = contact_Name;
        this.mPhoneId = phone_Id;
        this.mPhoneNumber = phone_Number;
        this.mSimMode = sim_Mode;
        this.mNumberType = numbertype;
    }

    /**
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents()
    {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * get Contact Id.
     * 
     * @return get Contact Id
     */
    public String getContactId()
    {
        return this.mContactId;
    }

    /**
     * get Contact Name.
     * 
     * @return get Contact Name
     */
    public String getContactName()
    {
        return this.mContactName;
    }

    /**
     * get mDate.
     * 
     * @return get mDate.
     */
    public String getDate()
    {
        return this.mDate;
    }

    /**
     * get contactitem numberType.
     * 
     * @return contactitem numberType
     */
    public int getNumberType()
    {
        return this.mNumberType;
    }

    /**
     * get phone Id.
     * 
     * @return phone Id
     */
    public String getPhoneId()
    {
        return this.mPhoneId;
    }

    /**
     * get phone Number.
     * 
     * @return phone Number
     */
    public String getPhoneNumber()
    {
        return this.mPhoneNumber;
    }

    /**
     * get sim Mode.
     * 
     * @return sim Mode
     */
    public String getSimMode()
    {
        return this.mSimMode;
    }

    /**
     * set Contact Id.
     * 
     * @param contact_Id
     *            contact_Id
     */
    public void setContactId(String contact_Id)
    {
        this.mContactId = contact_Id;
    }

    /**
     * set Contact Name.
     * 
     * @param contact_Name
     *            contact_Name
     */
    public void setContactName(String contact_Name)
    {
        this.mContactName = contact_Name;
    }

    /**
     * set date.
     * 
     * @param date
     *            date
     */
    public void setDate(String date)
    {
        this.mDate = date;
    }

    /**
     * set contactitem numberType.
     * 
     * @param numbertype
     *            contactitem numbertype
     */
    public void setNumberType(int numbertype)
    {
        this.mNumberType = numbertype;
    }

    /**
     * set phone Id.
     * 
     * @param phone_Id
     *            phone_Id
     */
    public void setPhoneId(String phone_Id)
    {
        this.mPhoneId = phone_Id;
    }

    /**
     * set phone Number.
     * 
     * @param phone_Number
     *            phone_Number
     */
    public void setPhoneNumber(String phone_Number)
    {
        this.mPhoneNumber = phone_Number;
    }

    /**
     * set sim mode.
     * 
     * @param sim_Mode
     *            sim_Mode
     */
    public void setSimMode(String sim_Mode)
    {
        this.mSimMode = sim_Mode;
    }

    /**
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel,
     *      int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This write order must match the read order in ContactItemCreator.createFromParcel.
        // Adding, removing or reordering a field in one place requires the same change in the
        // other.
        dest.writeString(mContactId);
        dest.writeString(mContactName);
        dest.writeString(mPhoneId);
        dest.writeString(mPhoneNumber);
        dest.writeString(mSimMode);
        // The date is written even though the constructor never sets it, so a null date
        // round-trips as null.
        dest.writeString(mDate);
        dest.writeInt(mNumberType);

    }

}
