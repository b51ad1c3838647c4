/*
 * Deletes the contact word through the candidate manager when the confirm dialog's positive button
 * is pressed; other buttons do nothing. The position and name are fixed when the dialog is built.
 */
package unnamed;

import android.content.DialogInterface;

class ContactWordDeleteListener implements DialogInterface.OnClickListener {

    final ContactWordManager owner;
    final int position;
    final String name;

    ContactWordDeleteListener(ContactWordManager owner, int position, String name) {
        this.owner = owner;
        this.position = position;
        this.name = name;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            owner.inputController.setCandidate(position, name, CandidateAction.Delete);
        }
    }
}
