/*
 * Static factory for the app's AlertDialog and ProgressDialog variants. The public create methods
 * take button labels from string resources and delegate to build methods. Those methods set the
 * icon, title and message only when they are given, and replace a null or empty button label with
 * an empty string. Button clicks go either to the caller's OnClickListener or to the small
 * listener classes in this package, and an AlertDialog dismisses itself after a button press.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;

public class DialogUtils {
    /**
     * Builds a plain alert with one button labelled with the confirm text and a null listener, so
     * the button only dismisses the dialog.
     */
    public static Dialog createProgressDialog(Context context, Drawable icon,
                                              String title, String text) {
        return buildSingleButtonDialog(context, icon, title, text, loadConfirmText(context), null);
    }

    /**
     * Uses the localized cancel label for the only button.
     */
    public static Dialog createCancelableProgressDialog(Context context, Drawable icon, String title, String text, OnCancelListener cancelListener) {
        return buildProgressDialog(context, icon, title, text, cancelListener, loadCancelText(context));
    }

    /**
     * Produces an indeterminate spinner. With a cancelListener, both the negative button (through
     * CancelClickListener) and a back-key cancel reach that listener. Without one, the dialog has
     * no button and cannot be cancelled, so the caller must dismiss it.
     */
    private static Dialog buildProgressDialog(Context context, Drawable icon, String title, String text, OnCancelListener cancelListener,
                                              String cancelText) {

        ProgressDialog dialog = new ProgressDialog(context);

        if (icon != null)
            dialog.setIcon(icon);

        if (!TextUtils.isEmpty(title))
            dialog.setTitle(title);

        if (!TextUtils.isEmpty(text))
            dialog.setMessage(text);

        dialog.setIndeterminate(true);

        if (TextUtils.isEmpty(cancelText))
            cancelText = "";

        if (cancelListener != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText,
                    new CancelClickListener(cancelListener));
            dialog.setCancelable(true);
            dialog.setOnCancelListener(cancelListener);
        } else {
            dialog.setCancelable(false);
        }

        return dialog;
    }

    /**
     * Both buttons share listener l, which tells them apart by the which argument, BUTTON_POSITIVE
     * or BUTTON_NEGATIVE.
     */
    public static Dialog createConfirmDialog(Context context, Drawable icon,
                                             String title, String text, OnClickListener l) {
        return buildTwoButtonDialog(context, icon, title, text, l, loadConfirmText(context), loadCancelText(context));
    }

    public static Dialog createSingleButtonDialog(Context context, Drawable icon, String title, String text, OnClickListener l, String buttonText) {
        return buildSingleButtonDialog(context, icon, title, text, buttonText, l);
    }

    public static Dialog createTwoButtonDialog(Context context, Drawable icon,
                                               String title, String text, OnClickListener l, String confirmText, String cancelText) {
        return buildTwoButtonDialog(context, icon, title, text, l, confirmText, cancelText);
    }

    /**
     * The positive button is the only button; if l is null, a click just dismisses the dialog.
     */
    private static Dialog buildSingleButtonDialog(Context context, Drawable icon, String title, String text, String buttonText, OnClickListener l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (icon != null)
            builder.setIcon(icon);

        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);

        if (!TextUtils.isEmpty(text))
            builder.setMessage(text);

        if (TextUtils.isEmpty(buttonText))
            buttonText = "";

        builder.setPositiveButton(buttonText, l);

        Dialog dialog = builder.create();
        return dialog;
    }

    /**
     * Labels the confirm button with the contact-insert string instead of the generic confirm
     * text.
     */
    public static Dialog createContactImportDialog(Context context, Drawable icon,
                                                   String title, ArrayList contName, ContactSelectionListener listener) {
        String confirmStr = context.getString(R.string.dialog_message_contact_insert);
        String cancelStr = loadCancelText(context);

        return buildContactImportDialog(context, icon, title, contName, listener, confirmStr, cancelStr);
    }

    /**
     * The inflated layout must contain the contacts_info_listview ListView. The adapter holds the
     * contact names and their check state, CheckedItemClickListener toggles an entry on each row
     * tap, and confirm reports the adapter's selected text to listener.
     */
    public static Dialog buildContactImportDialog(Context context, Drawable icon, String title, ArrayList contName,
                                                  ContactSelectionListener listener, String confirmText, String cancelText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (icon != null)
            builder.setIcon(icon);

        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.contact_import_checkedbox_dialog, null);
        builder.setView(dialogView);
        ListView listView = (ListView) dialogView.findViewById(R.id.contacts_info_listview);
        ContactImportAdapter adapter = new ContactImportAdapter(context, contName);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CheckedItemClickListener(adapter));

        if (TextUtils.isEmpty(confirmText))
            confirmText = "";

        if (TextUtils.isEmpty(cancelText))
            cancelText = "";

        builder.setPositiveButton(confirmText, new ContactConfirmListener(listener, adapter));
        builder.setNegativeButton(cancelText, new ContactCancelListener());
        return builder.create();
    }

    /**
     * arrayId names an array resource and defaultItem is the index shown as checked. l receives
     * the tapped index, and the dialog stays open after a choice until l dismisses it or cancel is
     * pressed.
     */
    public static Dialog createSingleChoiceDialog(Context context, String title, int arrayId, int defaultItem, OnClickListener l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(arrayId, defaultItem, l);
        builder.setNegativeButton(context.getString(R.string.button_text_cancel), new SingleChoiceCancelListener());

        return builder.create();
    }

    /**
     * Works like createSingleChoiceDialog, but the choices come from a string array instead of a
     * resource.
     */
    public static Dialog createSingleChoiceListDialog(Context context, String title, String[] arrayString, int defaultItem, OnClickListener l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(arrayString, defaultItem, l);
        builder.setNegativeButton(context.getString(R.string.button_text_cancel), new SingleChoiceListCancelListener());

        return builder.create();
    }

    /**
     * Picking an item in a setItems list calls l with its index and dismisses the dialog; the
     * cancel button only dismisses it.
     */
    public static Dialog createListDialog(Context context, String title, String[] arrayString, OnClickListener l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(arrayString, l);
        builder.setNegativeButton(context.getString(R.string.button_text_cancel), new ListCancelListener());

        return builder.create();
    }

    /**
     * Each load method overwrites its field with a fresh lookup on every call; the parameters of
     * buildTwoButtonDialog with the same names shadow these fields.
     */
    private static String confirmText;

    private static String cancelText;

    /**
     * The string is looked up on every call, so the label follows the context's current resources.
     */
    private static String loadConfirmText(Context context) {
        confirmText = context.getString(R.string.button_text_confirm);
        return confirmText;
    }

    private static Dialog buildTwoButtonDialog(Context context, Drawable icon,
                                               String title, String text, OnClickListener l,
                                               String confirmText, String cancelText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (icon != null)
            builder.setIcon(icon);

        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);

        if (!TextUtils.isEmpty(text))
            builder.setMessage(text);

        if (TextUtils.isEmpty(confirmText))
            confirmText = "";

        if (TextUtils.isEmpty(cancelText))
            cancelText = "";

        builder.setPositiveButton(confirmText, l);
        builder.setNegativeButton(cancelText, l);

        return builder.create();
    }

    private static String loadCancelText(Context context) {
        cancelText = context.getString(R.string.button_text_cancel);
        return cancelText;
    }
}
