package unnamed;

/**
 * Receives the text that the user picked in the contact import dialog.
 */
interface ContactSelectionListener {

    void onSelected(String text);
}
