package unnamed;

/**
 * One row of the contact import dialog: a contact's title row (its name) or one of its details
 * (number, email, address, department) with the type label.
 */
class ContactImportItem {

    private final int position;
    private final String value;
    private final String typeLabel;
    private boolean checked;
    private final boolean title;
    private final int parentPosition;

    ContactImportItem(int position, String value, String typeLabel, boolean checked, boolean title,
            int parentPosition) {
        this.position = position;
        this.value = value;
        this.typeLabel = typeLabel;
        this.checked = checked;
        this.title = title;
        this.parentPosition = parentPosition;
    }

    boolean isChecked() {
        return checked;
    }

    void setChecked(boolean checked) {
        this.checked = checked;
    }

    boolean isTitle() {
        return title;
    }

    int getParentPosition() {
        return parentPosition;
    }

    /**
     * A title row holds the contact's name in its value.
     */
    String getTitle() {
        return value;
    }

    String getValue() {
        return value;
    }

    String getTypeLabel() {
        return typeLabel;
    }

    String getInsertText() {
        return value;
    }
}
