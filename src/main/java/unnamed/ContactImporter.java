/*
 * Imports contact names into the input engine's user dictionary and reports how many were added.
 * startImport shows a cancelable waiting dialog and starts an asynchronous name query.
 * onContactQueryFinish keeps the CJK characters of each name, adds names with two or more of them
 * as user words, saves everything, and posts message 0 to the handler. The handler then dismisses
 * the waiting dialog and calls showImportResult. cancelImport, called from the dialog's cancel
 * listener, sets cancelled so that the name loop stops and the handler ignores the result.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.iflytek.contact.interfaces.ContactListener;
import com.iflytek.contact.manager.ContactManager;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;

/**
 * Callback to perform the import of contact-based data.
 */
public class ContactImporter implements ContactListener {

    /**
     * Whether the import was cancelled. If the dialog is canceled, the value
     * will be set to true.
     */
    boolean cancelled;

    /**
     * Import results. 1. Number of successful input 2. Total number of
     * contacts
     */
    private int[] resultCounts = new int[2];

    private Context context;

    private InputDecode inputDecode;

    private ContactManager contactManager;

    Dialog waitDialog;

    private Dialog tipDialog;

    /**
     * Shows the dialogs.
     */
    private Navigator callback;

    private Handler handler;

    public ContactImporter(Context context, InputDecode keyInputDecoder, Navigator callback) {
        handler = new ContactImportHandler(this);
        
        this.context = context;
        this.inputDecode = keyInputDecoder;

        this.callback = callback;
    }

    /**
     * Picks the message from the counts. For example, [3, 5] reports 3 imported and 2 not, [5, 5]
     * reports all 5, [0, 0] uses message_import_contacts_null, and [0, 5] uses
     * message_import_contacts_chinese_null. The manager is cleared first, so the next startImport
     * creates a new one.
     */
    final void showImportResult() {
        contactManager = null;

        if (resultCounts[0] > 0) {
            if (resultCounts[1] - resultCounts[0] > 0) {
                String message = String.format(context.getString(R.string.message_import_contacts_successful),
                        resultCounts[0], resultCounts[1] - resultCounts[0]);

                tipDialog = DialogUtils.createProgressDialog(context, null,
                        context.getString(R.string.setting_import_contacts), message);

                callback.showDialog(context, tipDialog);
            } else {
                String message = String.format(context.getString(R.string.message_import_contacts_successful_all),
                        resultCounts[1]);

                tipDialog = DialogUtils.createProgressDialog(context, null,
                        context.getString(R.string.setting_import_contacts), message);

                callback.showDialog(context, tipDialog);
            }
        } else if (resultCounts[1] == 0) {
            tipDialog = DialogUtils.createProgressDialog(context, null,
                    context.getString(R.string.setting_import_contacts),
                    context.getString(R.string.message_import_contacts_null));

            callback.showDialog(context, tipDialog);
        } else {
            tipDialog = DialogUtils.createProgressDialog(context, null,
                    context.getString(R.string.setting_import_contacts),
                    context.getString(R.string.message_import_contacts_chinese_null));

            callback.showDialog(context, tipDialog);
        }
    }

    public void startImport() {
        // Resets the flag so that an earlier cancel does not stop this run. The query answers
        // through onContactQueryFinish.
        this.cancelled = false;

        MenuDataManager.getInstance().removeItemById(-1);

        // Initialize the progress dialog
        waitDialog = DialogUtils.createCancelableProgressDialog(context, null,
                context.getString(R.string.setting_import_contacts),
                context.getString(R.string.message_import_contacts_waiting), new ContactImportCancelListener(this));

        callback.showDialog(context, waitDialog);

        // Reuses a manager still held from an unfinished import; showImportResult and cancelImport
        // both drop it.
        if (contactManager == null) {
            contactManager = new ContactManager(context);
        }

        contactManager.asyncQueryContactsName(this);
    }

    public void cancelImport() {
        cancelled = true;
        // With the manager cleared, a query that finishes later skips saveCurrentImportContacts,
        // and the cancelled flag makes the name loop return before posting a result.
        contactManager = null;

        if (null != waitDialog && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        if (null != tipDialog && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void onContactQueryFinish(String[] datas, boolean quereSucc) {
        int count = 0;
        // The total counts every entry, including nulls and names with fewer than two CJK
        // characters.
        resultCounts[1] = null != datas ? datas.length : 0;

        if (null != datas && null != inputDecode) {
            ArrayList<String> chineseNames = new ArrayList<String>();

            KeystokeInput inputter = inputDecode.getKeystokeInput();
            StringBuilder sb = new StringBuilder();

            for (String data : datas) {
                if (cancelled)
                    return;
                // The check runs before each name, so the loop stops once count reaches 2049.
                // Later names are neither added nor saved.
                if (count > 2048)
                    break;
                sb.delete(0, sb.length());
                if (null != data) {
                    // Keep only the CJK characters of the name
                    for (int i = 0; i < data.length(); i++) {
                        char lNameChar = data.charAt(i);
                        // Keeps only chars from U+4E00 to U+9FBB. A name mixing Latin letters with
                        // two CJK characters keeps just those two.
                        if (lNameChar >= 0x4E00 && lNameChar <= 0x9FBB) {
                            sb.append(lNameChar);
                        }
                    }
                    // Single-character results are skipped. Kept names are saved to the manager
                    // even when the engine refuses the word, but only accepted words raise count.
                    if (sb.length() > 1) {
                        String chineseName = sb.toString();
                        if (inputter.addUserWordToEngine(chineseName.toCharArray(), 1)) {
                            count++;
                        }
                        chineseNames.add(chineseName);
                    }
                }
            }

            // Runs only when both datas and inputDecode are non-null. Otherwise count stays 0 and
            // the result reports nothing imported.
            inputter.saveUserWordsToDictionary();
            if (contactManager != null) {
                contactManager.saveCurrentImportContacts(chineseNames);
            }
            InputSettings.setLastLocalSynContactTime(System.currentTimeMillis());
        }

        resultCounts[0] = count;
        // showImportResult runs later, on the handler's looper, not inside this callback.
        this.handler.sendEmptyMessage(0);
    }
}
