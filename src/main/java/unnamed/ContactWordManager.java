/*
 * Handles a user word that may be a contact name. showDeleteOrAttachDialog offers to delete or
 * attach; its listener either deletes through the candidate manager or calls handleContactWord.
 * That method stores matchedSets, the contacts whose CJK name equals the word, and shows either a
 * delete confirmation or the contact import dialog. The chosen text is then committed through
 * imeHost by ContactWordInsertCallback.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.iflytek.contact.entities.ContactSet;
import com.iflytek.contact.manager.ContactManager;
import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;

/**
 * Shows the dialogs to manage a contact word.
 */
public class ContactWordManager {

    /**
     * These indexes must follow the order of the two entries built in showDeleteOrAttachDialog;
     * changing one requires changing the other.
     */
    static int OPTION_DELETE = 0;
    static int OPTION_ATTACH = 1;

    CandidateManager inputController;
    private ArrayList matchedSets;
    private Context context;
    ImeServiceHost imeHost;

    public ContactWordManager(Context context, CandidateManager controller, ImeServiceHost host) {
        this.context = context;
        this.inputController = controller;
        this.imeHost = host;
    }

    /**
     * Keeps the sets whose name, reduced to the characters from U+4E00 to U+9FBB, equals name
     * exactly. A null name reduces to an empty string. A name mixing letters and CJK characters
     * matches when its CJK part equals the word.
     */
    public ArrayList filterByName(ArrayList rawSet, String name) {
        ArrayList filtered = new ArrayList();

        if (rawSet.size() > 0) {
            for (int i = 0; i < rawSet.size(); i++) {
                String chineseName = new String();
                String currentName = ((ContactSet) rawSet.get(i)).getName();

                if (currentName != null) {
                    for (int j = 0; j < currentName.length(); j++) {
                        char tem = currentName.charAt(j);

                        if (tem >= 0x4E00 && tem <= 0x9FBB) {
                            chineseName += tem;
                        }
                    }
                }
                if (chineseName.equals(name)) {
                    filtered.add(rawSet.get(i));
                }
            }
        }

        return filtered;
    }

    /**
     * Shows the options to delete the word or to attach contact details.
     * 
     * @param position Index of the word.
     * @param name The word.
     */
    public void showDeleteOrAttachDialog(int position, String name) {
        String title = context.getString(R.string.dialog_title_manage_user_word);
        String[] items = {
                String.format(context.getString(R.string.dialog_message_delete_contact_word), name),
                context.getString(R.string.dialog_message_attach_contact_word)
        };

        AlertDialog dialog = (AlertDialog) DialogUtils.createListDialog(context, title, items,
                new ContactWordOptionListener(this, position, name));

        imeHost.showDialog(dialog);
    }

    public void showDeleteConfirm(Context context, int position, String name) {

        AlertDialog dialog = (AlertDialog) DialogUtils.createConfirmDialog(context, context.getResources().getDrawable(
                R.drawable.app_icon), context.getString(R.string.dialog_title_manage_user_word), String.format(context
                .getString(R.string.dialog_message_whether_delete_contact_word), name), new ContactWordDeleteListener(
                this, position, name));

        imeHost.showDialog(dialog);
    }

    public void showAttachChoice(Context context, String name, boolean inserted) {
        AlertDialog dialog = (AlertDialog) DialogUtils.createContactImportDialog(context, null, name, matchedSets,
                new ContactWordInsertCallback(this, inserted, name));

        imeHost.showDialog(dialog);
    }

    public void handleContactWord(int position, String name) {
        ContactManager manager = new ContactManager(context);
        new ArrayList();

        // Stored in the field because showAttachChoice reads matchedSets when it builds the
        // dialog.
        matchedSets = manager.queryContactSetByName(true, name);
        matchedSets = filterByName(matchedSets, name);

        int size = matchedSets.size();

        // Zero matches offer deletion instead. One match passes true, which makes the callback put
        // the name in front of the chosen text. Several matches pass false.
        if (size <= 0) {
            showDeleteConfirm(context, position, name);
        } else if (size <= 1) {
            showAttachChoice(context, name, true);
        } else {
            showAttachChoice(context, name, false);
        }
    }
}
