/*
 * Rebuilds a ContactItem from a Parcel for that class's CREATOR.
 */
package com.iflytek.contact.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactItemCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        // The reads must follow writeToParcel's order exactly (contact id, name, phone id, number,
        // sim mode, date, then the int type); any mismatch shifts every later field.
        ContactItem contactItem = new ContactItem();
        contactItem.setContactId(source.readString());
        contactItem.setContactName(source.readString());
        contactItem.setPhoneId(source.readString());
        contactItem.setPhoneNumber(source.readString());
        contactItem.setSimMode(source.readString());
        contactItem.setDate(source.readString());
        contactItem.setNumberType(source.readInt());
        return contactItem;
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new ContactItem[size];
    }
}
