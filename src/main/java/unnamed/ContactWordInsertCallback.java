/*
 * Commits the contact text chosen in the import dialog without repeating a name already typed
 * before the cursor. When append is set, the name and a space are put in front of the text.
 */
package unnamed;

import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

class ContactWordInsertCallback implements ContactSelectionListener {

    final ContactWordManager owner;
    final boolean append;
    final String name;

    ContactWordInsertCallback(ContactWordManager owner, boolean append, String name) {
        this.owner = owner;
        this.append = append;
        this.name = name;
    }

    @Override
    public void onSelected(String text) {
        owner.imeHost.updateKeyboard();
        if (append) {
            text = name + " " + text;
        }

        int len = name.length();
        InputConnection conn = owner.imeHost.getInputConnection();
        // Reads up to name.length() characters before the cursor. If they are a suffix of the
        // name, a full name already in place is cut from text, and a partial one is deleted from
        // the field instead. Example: name "AB", "AB" before the cursor and text "AB 123" commit "
        // 123".
        CharSequence charseqBef = conn.getTextBeforeCursor(len, 0);
        if (!TextUtils.isEmpty(charseqBef)) {
            if (name.endsWith(charseqBef.toString())) {
                if (text.startsWith(name) && charseqBef.length() == len) {
                    text = text.substring(len);
                } else {
                    conn.deleteSurroundingText(charseqBef.length(), 0);
                }
            }
        }
        owner.imeHost.commitText2(text);
    }
}
