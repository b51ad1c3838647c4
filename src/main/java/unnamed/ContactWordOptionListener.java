/*
 * Routes the choice from the manage-word list dialog. Index OPTION_DELETE removes the word at
 * once, without a confirmation dialog, and index OPTION_ATTACH starts the contact lookup in
 * handleContactWord. Other indexes are ignored.
 */
package unnamed;

import android.content.DialogInterface;

class ContactWordOptionListener implements DialogInterface.OnClickListener {

    final ContactWordManager owner;
    final int position;
    final String name;

    ContactWordOptionListener(ContactWordManager owner, int position, String name) {
        this.owner = owner;
        this.position = position;
        this.name = name;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (ContactWordManager.OPTION_DELETE == which) {
            owner.inputController.setCandidate(position, name, CandidateAction.Delete);
        } else if (ContactWordManager.OPTION_ATTACH == which) {
            owner.handleContactWord(position, name);
        }
    }
}
