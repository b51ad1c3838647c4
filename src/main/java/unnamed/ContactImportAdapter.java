/*
 * Flattens a list of ContactSet objects into checkable rows for a list view and builds the text to
 * insert from the rows the user checks. buildItems walks each set's numbers, emails, addresses and
 * departments in that order. It gives every row a running position and the position of its
 * contact's title row; when there is more than one set, a title row opens each contact. The
 * constructor preselects a row, toggleItem flips rows, getView draws title and detail rows
 * differently, and getSelectedText joins the checked rows into one string.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.contact.entities.ContactSet;
import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter listing the details of the matched contacts.
 */
public class ContactImportAdapter extends BaseAdapter {

    /**
     * ContactImportItem objects in display order. A row's index here equals its position field,
     * because both come from nextPosition, which starts at 0 and is incremented once after each
     * add.
     */
    private ArrayList items;
    private LayoutInflater inflater;
    /**
     * True when zero or one set was passed. In that case there are no title rows and every row is
     * a detail.
     */
    private boolean singleContact;
    /**
     * Next row position to assign. Only buildItems advances it, and it runs once, from the
     * constructor.
     */
    private int nextPosition;

    /**
     * With one set the list can be empty, either with zero sets or with a single contact that has
     * no details, hence the isEmpty check. With two or more sets there are at least two title
     * rows, so index 1 always exists. It is either the first contact's first detail or, when the
     * first contact has no details, the second title.
     */
    public ContactImportAdapter(Context context, ArrayList contactSets) {
        this.inflater = LayoutInflater.from(context);

        items = new ArrayList();
        buildItems(context, contactSets);

        // Preselects one row. For a single contact this is its first detail, if it has one. With
        // several contacts it is the row after the first title.
        if (singleContact) {
            if (!items.isEmpty()) {
                ((ContactImportItem) items.get(0)).setChecked(true);
            }
        } else {
            ((ContactImportItem) items.get(1)).setChecked(true);
        }

    }

    private void buildItems(Context context, ArrayList contactSets) {
        String value;
        String typeLabel;
        String title;

        // In single mode this stays 0, so every detail points at row 0, which is itself a detail.
        // getSelectedText follows parent positions only in multi mode.
        int parentPosition = 0;

        // Maps of each value to its type
        HashMap phoneTypeHashMap = new HashMap();
        HashMap emailTypeHashMap = new HashMap();
        HashMap addressTypeHashMap = new HashMap();
        HashMap departmentTypeHashMap = new HashMap();

        // Zero sets also count as single, which gives an empty adapter.
        if (contactSets.size() <= 1) {
            singleContact = true;
        } else {
            singleContact = false;
        }

        for (int i = 0; i < contactSets.size(); i++) {
            ContactSet set = (ContactSet) contactSets.get(i);
            phoneTypeHashMap = set.getNumberTypesHashMap();
            emailTypeHashMap = set.getEmailsTypeHashMap();
            addressTypeHashMap = set.getAddresTypeHashMap();
            departmentTypeHashMap = set.getDepartmentsTypeHashMap();

            if (!singleContact) {
                // First item, title of contact
                parentPosition = nextPosition;
                title = set.getName();
                ContactImportItem tItem = new ContactImportItem(nextPosition, title, null, false, true, parentPosition);
                items.add(tItem);

                nextPosition++;
            }

            // Each value's type comes from the set's map, keyed by the value itself and unboxed to
            // int. For example, a number mapped to 2 gets the phone_type_mobile label. A value
            // missing from its map yields a null Integer, and unboxing it throws
            // NullPointerException.
            if (null != set.getNumbers() && set.getNumbers().size() != 0) {
                for (int j = 0; j < set.getNumbers().size(); j++) {
                    value = (String) set.getNumbers().get(j);
                    typeLabel = ContactTypeLabels.getPhoneTypeLabel(context, (Integer) phoneTypeHashMap.get(set
                            .getNumbers().get(j)));
                    ContactImportItem item = new ContactImportItem(nextPosition, value, typeLabel, false, false,
                            parentPosition);
                    items.add(item);

                    nextPosition++;
                }
            }

            if (null != set.getEmails() && set.getEmails().size() != 0) {
                for (int j = 0; j < set.getEmails().size(); j++) {
                    value = (String) set.getEmails().get(j);
                    typeLabel = ContactTypeLabels.getEmailTypeLabel(context, (Integer) emailTypeHashMap.get(set
                            .getEmails().get(j)));
                    ContactImportItem item = new ContactImportItem(nextPosition, value, typeLabel, false, false,
                            parentPosition);
                    items.add(item);

                    nextPosition++;
                }
            }

            if (null != set.getAddres() && set.getAddres().size() != 0) {
                for (int j = 0; j < set.getAddres().size(); j++) {
                    value = (String) set.getAddres().get(j);
                    typeLabel = ContactTypeLabels.getEmailTypeLabel(context, (Integer) addressTypeHashMap.get(set
                            .getAddres().get(j)));
                    ContactImportItem item = new ContactImportItem(nextPosition, value, typeLabel, false, false,
                            parentPosition);
                    items.add(item);

                    nextPosition++;
                }
            }

            if (null != set.getDepartments() && set.getDepartments().size() != 0) {
                for (int j = 0; j < set.getDepartments().size(); j++) {
                    value = (String) set.getDepartments().get(j);
                    typeLabel = ContactTypeLabels.getDepartmentTypeLabel(context,
                            (Integer) departmentTypeHashMap.get(set.getDepartments().get(j)));
                    ContactImportItem item = new ContactImportItem(nextPosition, value, typeLabel, false, false,
                            parentPosition);
                    items.add(item);

                    nextPosition++;
                }
            }

        }
    }

    /**
     * Works in two passes. The first pass runs only in multi mode: a checked title is unchecked,
     * and a checked detail checks its title, found through items.get(parentPosition) because index
     * equals position. The second pass joins each checked row's insert text with single spaces, so
     * a contact's title text comes before its details. Example: rows [title A, 123, title B, x@y]
     * with 123 and x@y checked give A's text, 123, B's text and x@y.
     */
    public String getSelectedText() {
        StringBuilder Text = new StringBuilder();
        for (int i = 0; i < getCount(); i++) {
            ContactImportItem item = (ContactImportItem) items.get(i);
            if (!singleContact) {
                if (item.isChecked()) {
                    if (item.isTitle()) {
                        // A title left checked by an earlier call is cleared here. Its details
                        // come later in the loop, so it is checked again only if one of them is
                        // still checked.
                        item.setChecked(false);
                        
                        continue;
                    }
                    int parentPosition = item.getParentPosition(); // Get parent
                                                                   // position
                    ((ContactImportItem) items.get(parentPosition)).setChecked(true); // Set
                                                                                      // parent
                                                                                      // item
                                                                                      // checked
                }
            }
        }

        for (int i = 0; i < getCount(); i++) {
            ContactImportItem item = (ContactImportItem) items.get(i);

            if (item.isChecked()) {
                if (Text.length() > 0) {
                    Text.append(' ');
                }
                Text.append(item.getInsertText());
            }
        }
        return Text.toString();
    }

    /**
     * Changes only the item's flag. The checkbox shows the new state the next time getView binds
     * this row.
     */
    public void toggleItem(int position) {
        ((ContactImportItem) items.get(position)).setChecked(!((ContactImportItem) items.get(position)).isChecked());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is simply its index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactItemViewHolder holder;

        // A recycled row keeps its holder in the tag, so findViewById runs only for newly inflated
        // rows.
        if (null == convertView) {
            holder = new ContactItemViewHolder();
            convertView = inflater.inflate(R.layout.contact_import_checkbox_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.contact_import_item_title);
            holder.valueText = (TextView) convertView.findViewById(R.id.contact_import_item_string);
            holder.typeLabel = (TextView) convertView.findViewById(R.id.conatct_type);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_import_item_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ContactItemViewHolder) convertView.getTag();
        }

        ContactImportItem item = (ContactImportItem) items.get(position);

        // Single mode never sets the visibility of the value, label or checkbox views, so they
        // keep the layout defaults. Multi mode sets every view's visibility, because a recycled
        // row may have been shown as the other kind of row.
        if (singleContact) {
            holder.titleText.setVisibility(View.GONE);
            holder.typeLabel.setText(item.getTypeLabel());
            holder.valueText.setText(item.getValue());
            holder.checkBox.setChecked(item.isChecked());
        } else {
            if (item.isTitle()) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.valueText.setVisibility(View.GONE);
                holder.typeLabel.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.titleText.setText(item.getTitle());
            } else {
                holder.titleText.setVisibility(View.GONE);
                holder.valueText.setVisibility(View.VISIBLE);
                holder.typeLabel.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.typeLabel.setText(item.getTypeLabel());
                holder.valueText.setText(item.getValue());
                holder.checkBox.setChecked(item.isChecked());
            }
        }
        return convertView;
    }
}
