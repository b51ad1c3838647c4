/*
 * Reads and writes the device's contacts through the android.provider.Contacts People, Phones,
 * Organizations and ContactMethods tables, as the concrete ContactAccessor for those tables. Each
 * fill method takes a ContactSet and a contact id and runs one query limited to that id. It stores
 * a list of values and a value-to-type map on the set. Every query method closes its cursor in a
 * finally block and catches exceptions instead of throwing them. The protected and public getters
 * supply the URIs, projections, selection and sort order for the base class's queries, and
 * insertContact opens the system insert screen instead of writing rows.
 */
package com.iflytek.contact.accessor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.util.Log;

import com.iflytek.contact.entities.ContactSet;
import com.iflytek.contact.interfaces.ContactAccessor;
import com.iflytek.contact.util.StringUtil;
import com.iflytek.util.log.Logging;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <P>
 * 系统联系人访问控制.
 * </P>
 * 
 */
public final class SystemContactAccessor extends ContactAccessor
{

    /**
     * 姓名，联系人ID .
     */
    private static final String[] NAME_ID_COLUMNS =
            new String[] { Contacts.People.NAME,
                    Contacts.People._ID };

    /**
     * 联系人ID columns.
     */
    private static final String[] PERSON_COLUMN = new String[] { Contacts.Phones.PERSON_ID };

    /**
     * 显示名列 columns.
     */
    private static final String[] DISPLAY_NAME_COLUMN = new String[] { "display_name" };

    /**
     * 电话columns.
     */
    private static final String[] PHONE_COLUMNS = new String[] { Contacts.Phones.NUMBER,
            Contacts.Phones.TYPE, Contacts.Phones.NAME, Contacts.Phones.PERSON_ID };

    /**
     * 联系人投影列 columns.
     */
    private static final String[] PHONE_PROJECTION = new String[] { Contacts.Phones._ID,
            Contacts.Phones.NAME, Contacts.Phones.NUMBER, Contacts.Phones.TYPE };

    /**
     * 电话号码列 columns.
     */
    private static final String[] NUMBER_COLUMN = new String[] { Contacts.People.NUMBER };

    /**
     * constructor of SystemContactAccessor.
     * 
     * @param context
     */
    public SystemContactAccessor(Context context)
    {
        // Hands the context to the base class; every query here reaches the content resolver
        // through the inherited context field.
        super(context);
    }

    /**
     * Finds contacts whose name equals the argument exactly and reports whether the final matching
     * row has a non-null number; a null cursor or no match yields false.
     */
    @Override
    public boolean containsNumber(String name)
    {

        String sortOrder = Contacts.People.NAME;
        String selection = Contacts.People.NAME + " = ?";
        // The name is bound as a ? argument, so quotes in a name need no escaping.
        String[] selectionArgs = new String[] { name };

        boolean hasnumber = false;
        Cursor cursor = null;
        try
        {
            cursor =
                    context.getContentResolver()
                            .query(Contacts.People.CONTENT_URI, NUMBER_COLUMN, selection,
                                    selectionArgs, sortOrder);
            if (null == cursor)
            {
                Logging.d("ViaFly_ContactAccessor",
                        "has_contact_number_16 ----------------------- cursor is null");
            }
            else if (cursor.getCount() == 0)
            {
                Logging.d("ViaFly_ContactAccessor",
                        "has_contact_number_16 ----------------------- cursor size is 0");
            }
            else
            {
                int iColumnNumber =
                        cursor.getColumnIndex(Contacts.People.NUMBER);
                String phoneNumberStr = "";
                // 以最后一行是否有号码为准.
                while (cursor.moveToNext())
                {
                    phoneNumberStr = cursor.getString(iColumnNumber);
                    // Each row overwrites the flag: rows with numbers 555 then null give false,
                    // while null then 555 give true.
                    hasnumber = null != phoneNumberStr;
                }
            }
        }
        catch (Exception e)
        {
            // A failure part way through returns whatever the flag held at that point, which can
            // be true from an earlier row; the finally block still closes the cursor.
            return hasnumber;
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }

        return hasnumber;
    }

    /**
     * Builds department strings (company followed by title) from the contact's organization rows
     * and stores each with its organization type on the set.
     */
    @Override
    public void fillNicknames(ContactSet contactSet, String contactId)
    {
        Cursor cursor = null;
        // These fresh collections reach the set only when rows exist, so an empty result leaves
        // any earlier department data on the set unchanged.
        ArrayList<String> departmentsList = new ArrayList<String>();
        HashMap<String, Integer> departmentsTypeList = new HashMap<String, Integer>();
        try
        {
            if (null == contactId)
            {
                Log.d("ViaFly_ContactAccessor", "queryDepartment_16----id is null");
            }
            else
            {
                // Filters organization rows by owning person id; the null projection returns all
                // columns, which covers company, title and type.
                String selection = Contacts.Organizations.PERSON_ID + " = ?";
                String[] nicknameArgs = new String[] { contactId };
                cursor =
                        context.getContentResolver().query(Contacts.Organizations.CONTENT_URI, null,
                                selection, nicknameArgs, null);
                if (null == cursor)
                {
                    Log.d("ViaFly_ContactAccessor", "queryDepartment_16----DepartmentCursor is null");
                }
                else if (0 == cursor.getCount())
                {
                    Log.d("ViaFly_ContactAccessor", "queryDepartment_16----DepartmentCursor count is 0");
                }
                else
                {
                    while (cursor.moveToNext())
                    {
                        String department = "";
                        String company =
                                cursor.getString(cursor
                                        .getColumnIndex(Contacts.Organizations.COMPANY));
                        String title =
                                cursor.getString(cursor
                                        .getColumnIndex(Contacts.Organizations.TITLE));
                        int addreTypeIndex =
                                cursor.getInt(cursor.getColumnIndex(Contacts.Organizations.TYPE));
                        // Company and title are joined with no separator and only the title adds a
                        // trailing space: "North" and "Lead" give "NorthLead ", company alone
                        // gives "North", title alone "Lead ", and neither gives "", which is
                        // skipped.
                        if (null != company)
                        {
                            department = department + company;
                        }
                        if (null != title)
                        {
                            department = department + title + " ";
                        }
                        if (!department.equals(""))
                        {
                            // A repeated string appears twice in the list but once in the map,
                            // which keeps the type of the last such row.
                            departmentsTypeList.put(department, addreTypeIndex);
                            departmentsList.add(department);
                        }
                    }
                    contactSet.setDepartments(departmentsList);
                    contactSet.setDepartmentsTypeHashMap(departmentsTypeList);
                }
                if (null != cursor)
                {
                    Log.d("ViaFly_ContactAccessor",
                            "queryDepartment_16----DepartmentCursor count size = " + cursor.getCount());
                    cursor.close();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure leaves the set without department data from this call; the finally block
            // closes the cursor.
            return;
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
    }

    /**
     * Collects the contact's postal addresses from the person's contact_methods sub-path and
     * stores each with its address type.
     */
    @Override
    public void fillAddresses(ContactSet contactSet, String contactId)
    {
        ArrayList<String> addresList = new ArrayList<String>();
        HashMap<String, Integer> addresTypeList = new HashMap<String, Integer>();

        Cursor cursor = null;
        try
        {
            if (null == contactId)
            {
                Log.d("ViaFly_ContactAccessor", "queryAddre_16----id is null");
            }
            else
            {
                // Appends the id and the contact_methods segment to the People URI, e.g. id 42
                // gives the People URI followed by 42/contact_methods, so no selection is needed.
                Uri addresUri =
                        Uri.withAppendedPath(Contacts.People.CONTENT_URI, contactId
                                + "/contact_methods");
                cursor = context.getContentResolver().query(addresUri, null, null, null, null);
                if (null == cursor)
                {
                    Log.d("ViaFly_ContactAccessor", "queryAddre_16----addreCursor is null");
                }
                else if (0 == cursor.getColumnCount())
                {
                    Log.d("ViaFly_ContactAccessor", "queryAddre_16----addreCursor count is 0");
                }
                else
                {
                    while (cursor.moveToNext())
                    {
                        String adres =
                                cursor.getString(cursor
                                        .getColumnIndex(Contacts.ContactMethods.DATA));

                        // The sub-path returns every kind of contact method, so KIND decides which
                        // rows count; only postal rows are kept here, while fillEmails reads
                        // e-mail rows through their own URI.
                        int kindType =
                                cursor.getInt(cursor.getColumnIndex(Contacts.ContactMethods.KIND));
                        switch (kindType)
                        {
                        // Type is read only for postal rows; the case then falls into default,
                        // whose break ends the switch.
                        case Contacts.KIND_POSTAL:
                            int addreTypeIndex =
                                    cursor.getInt(cursor.getColumnIndex(Contacts.ContactMethods.TYPE));
                            if (null != adres)
                            {
                                addresTypeList.put(adres, addreTypeIndex);
                                addresList.add(adres);
                            }
                        default:
                            break;
                        }

                    }
                    // Runs whenever the cursor is non-null and has columns, so a contact with no
                    // postal rows gets an empty list and map.
                    contactSet.setAddres(addresList);
                    contactSet.setAddresTypeHashMap(addresTypeList);
                    Log.d("ViaFly_ContactAccessor",
                            "queryAddre_16----addreCursor count size = " + cursor.getCount());
                }
            }
        }
        catch (Exception e)
        {
            return;
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
    }

    /**
     * Collects the contact's e-mail addresses from the e-mail contact-method URI, filtered by
     * person id, and stores each with its type.
     */
    @Override
    public void fillEmails(ContactSet contactSet, String contactId)
    {
        ArrayList<String> emailsList = new ArrayList<String>();
        HashMap<String, Integer> emailsTypeList = new HashMap<String, Integer>();

        Cursor cursor = null;
        try
        {
            if (null == contactId)
            {
                Log.d("ViaFly_ContactAccessor", "queryEmail_16----id is null");
            }
            else
            {
                cursor =
                        context.getContentResolver().query(Contacts.ContactMethods.CONTENT_EMAIL_URI,
                                null, Contacts.ContactMethods.PERSON_ID + " = ?",
                                new String[] { contactId }, null);
                if (null == cursor)
                {
                    Logging.d("ViaFly_ContactAccessor", "queryEmail_16----addreCursor is null");
                }
                else if (0 == cursor.getCount())
                {
                    Logging.d("ViaFly_ContactAccessor", "queryEmail_16----addreCursor count is 0");
                }
                else
                {
                    while (cursor.moveToNext())
                    {
                        String emails =
                                cursor.getString(cursor.getColumnIndex(Contacts.ContactMethods.DATA));

                        int emailTypeIndex =
                                cursor.getInt(cursor.getColumnIndex(Contacts.ContactMethods.TYPE));

                        if (null != emails)
                        {
                            emailsTypeList.put(emails, emailTypeIndex);
                            emailsList.add(emails);
                        }
                    }
                }
                // Also runs for an empty cursor, so the set gets empty collections rather than
                // keeping older ones.
                contactSet.setEmails(emailsList);
                contactSet.setEmailsTypeHashMap(emailsTypeList);
                Logging.d("ViaFly_ContactAccessor",
                        "queryEmail_16----addreCursor count size = " + cursor.getCount());
            }
        }
        catch (Exception e)
        {
            // On failure the set still receives whatever was collected before the error, so a
            // partly read cursor yields a partial list; the null check covers a null contactSet,
            // which would already have failed at the earlier setEmails call.
            Log.e("ViaFly_ContactAccessor", "queryEmail_16----query failed", e);
            if (null != contactSet)
            {
                contactSet.setEmails(emailsList);
                contactSet.setEmailsTypeHashMap(emailsTypeList);
            }
            return;
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
    }

    /**
     * Reads the contact's phone numbers from the Phones table and stores each number with its
     * phone type.
     */
    @Override
    public void fillNumbers(ContactSet contactSet, String contactId)
    {
        ArrayList<String> numbersList = new ArrayList<String>();
        HashMap<String, Integer> numbersTypeList = new HashMap<String, Integer>();
        Cursor phoneCursor = null;

        try
        {
            if (null == contactId)
            {
                Logging.d("ViaFly_ContactAccessor", "queryPhone_20----id is null");
            }
            else
            {
                String selection = Contacts.Phones.PERSON_ID + " = ?";

                // Uses the same PHONE_COLUMNS projection that getContactSetColumns returns;
                // columns are then found by name through PHONE_COLUMNS[0] (number) and
                // PHONE_COLUMNS[1] (type).
                phoneCursor =
                        context.getContentResolver().query(Contacts.Phones.CONTENT_URI,
                                PHONE_COLUMNS, selection, new String[] { contactId }, null);

                if (null == phoneCursor)
                {
                    Logging.d("ViaFly_ContactAccessor", "queryPhone_16----phoneCursor is null");
                }
                else if (0 == phoneCursor.getCount())
                {
                    Logging.d("ViaFly_ContactAccessor", "queryPhone_16----phoneCursor count is 0");
                }
                else
                {
                    while (phoneCursor.moveToNext())
                    {
                        String number =
                                phoneCursor.getString(phoneCursor.getColumnIndex(PHONE_COLUMNS[0]));
                        int type =
                                phoneCursor.getInt(phoneCursor.getColumnIndex(PHONE_COLUMNS[1]));
                        if (null != number)
                        {
                            // A number listed twice stays twice in the list while the map keeps
                            // the later type: "123" as type 1 and then type 2 gives ["123","123"]
                            // and {"123"=2}.
                            numbersTypeList.put(number, type);
                            numbersList.add(number);
                        }
                    }
                }
                // Also runs for an empty cursor, so the set gets empty collections instead of
                // older numbers.
                contactSet.setNumbers(numbersList);
                contactSet.setNumberTypeHashMap(numbersTypeList);
                Logging.d("ViaFly_ContactAccessor",
                        "queryPhone_16----phoneCursor count size = " + phoneCursor.getCount());
            }
        }
        catch (Exception e)
        {
            // As with e-mails, the set gets the numbers read before the failure, and a null
            // contactSet is skipped.
            Log.e("ViaFly_ContactAccessor", "queryPhone_16----query failed", e);
            if (null != contactSet)
            {
                contactSet.setNumbers(numbersList);
                contactSet.setNumberTypeHashMap(numbersTypeList);
            }
            return;
        }
        finally
        {
            if (null != phoneCursor)
            {
                phoneCursor.close();
            }
        }
    }

    /**
     * Phones URI, the per-number table whose rows PHONE_COLUMNS describes.
     */
    @Override
    public Uri getContactSetUri()
    {
        return Contacts.Phones.CONTENT_URI;
    }

    @Override
    public String[] getContactSetColumns()
    {
        return PHONE_COLUMNS;
    }

    /**
     * Name and person id columns of the People table.
     */
    @Override
    protected String[] getContactColumns()
    {
        return NAME_ID_COLUMNS;
    }

    @Override
    protected Uri getLookupUri()
    {
        return Contacts.Phones.CONTENT_FILTER_URL;
    }

    /**
     * Returns the single "display_name" column.
     */
    @Override
    protected String[] getNumberColumns()
    {
        return DISPLAY_NAME_COLUMN;
    }

    /**
     * Selection on People.NAME: fuzzy uses LIKE, so its argument needs the % wildcards that
     * queryNumbersByName adds; exact uses = with the raw name.
     */
    @Override
    public String getSelection(boolean fuzzy)
    {
        if (fuzzy)
        {
            return Contacts.People.NAME + " like ?";
        }
        else
        {
            return Contacts.People.NAME + " = ?";
        }
    }

    /**
     * Results are ordered by People.NAME.
     */
    @Override
    protected String getSortOrder()
    {
        return Contacts.People.NAME;
    }

    @Override
    public Uri getContactUri()
    {
        return Contacts.People.CONTENT_URI;
    }

    /**
     * Treats its argument as a phone number and returns the person id of the first Phones row with
     * exactly that number, or null for null input, no match or any error.
     */
    @Override
    public String queryContactId(String id)
    {
        String contactId = null;
        Cursor cursor = null;

        try
        {
            if (null == id)
            {
                Logging.d("ViaFly_ContactAccessor", "queryContactId_16----------id is null");
            }
            else
            {
                // Qualified with the phones table name; the comparison is exact, so "555-0100" and
                // "5550100" are different keys.
                String selection = "phones.number = ?";
                // 筛选出对应电话号码的联系人personId.
                cursor =
                        context.getContentResolver().query(Contacts.Phones.CONTENT_URI, PERSON_COLUMN, selection,
                                new String[] { id }, null);

                if (null == cursor)
                {
                    Logging.d("ViaFly_ContactAccessor", "queryContactId_16---------cursor is null");
                }
                else if (0 == cursor.getCount())
                {
                    Logging.d("ViaFly_ContactAccessor",
                            "queryContactId_16---------cursor count is 0");
                }
                else
                {
                    // Only the first row is read, so a number shared by several contacts resolves
                    // to whichever row the provider returns first, since no sort order is given.
                    if (cursor.moveToNext())
                    {
                        contactId =
                                cursor.getString(cursor.getColumnIndex(Contacts.Phones.PERSON_ID));
                    }
                }
            }
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return contactId;
    }

    /**
     * Builds a one-element selection argument array to go with getSelection: the raw name for
     * exact matching, or a wrapped value for LIKE.
     */
    @Override
    public String[] queryNumbersByName(String contactName, boolean isFuzzy)
    {
        if (isFuzzy)
        {
            // 把'%’放在号码首尾作了通配.
            return new String[] { '%'
                    + StringUtil.addWildcard(StringUtil.filterFixedNumber(contactName)) + '%' };
        }
        else
        {
            // Exact matching passes the name unchanged, so "Bob" matches only a contact named
            // exactly "Bob".
            return new String[] { contactName };
        }
    }

    /**
     * Opens the system insert-contact screen prefilled with the name and number instead of writing
     * rows, so nothing is stored unless the user saves; any error, such as no matching activity,
     * is swallowed.
     */
    @Override
    public void insertContact(String name, String phonenumber)
    {
        try
        {
            Intent i =
                    new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
            if (null != name)
            {
                i.putExtra(Contacts.People.NAME, name);
            }
            if (null != phonenumber)
            {
                // "phone" and "phone_type" are literal extra keys; the type is always mobile,
                // whatever number is passed.
                i.putExtra("phone", phonenumber);
            }
            i.putExtra("phone_type", Contacts.Phones.TYPE_MOBILE);
            // NEW_TASK is required when the context is not an Activity; CLEAR_WHEN_TASK_RESET
            // removes this screen when its task is reset.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        catch (Exception e)
        {
            return;
        }
    }
}
