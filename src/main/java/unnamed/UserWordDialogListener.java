/*
 * Applies the saved user-word action to the candidate at the saved position when the dialog's
 * positive button, which is -1, is clicked; any other button does nothing.
 */
package unnamed;

import android.content.DialogInterface;

class UserWordDialogListener implements DialogInterface.OnClickListener {
    final KeyProcessor owner;
    final int position;
    final String word;
    final CandidateAction mode;

    UserWordDialogListener(KeyProcessor owner, int pos, String wrd, CandidateAction mode) {
        this.owner = owner;
        position = pos;
        word = wrd;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (-1 == which) {
            owner.composer.setCandidate(position, word, mode);
        }
    }
}
