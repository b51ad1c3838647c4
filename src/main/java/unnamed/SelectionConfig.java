/*
 * Holds a selection mode and a limit. setModeFromCode maps 0 to NORMAL and 1 to SELECTABLE; any
 * other code keeps the current mode, which starts as NORMAL.
 */
package unnamed;

public class SelectionConfig implements Cloneable {
    private SelectionMode mode = SelectionMode.NORMAL;
    private int selectionLimit;

    public void setModeFromCode(int code) {
        switch(code) {
            case 0:
                mode = SelectionMode.NORMAL;
                break;
            case 1:
                mode = SelectionMode.SELECTABLE;
                break;
            default:
                break;
        }
    }

    public void setEnabled(boolean enabled) {

    }

    public void setSelectionLimit(int selectionLimit) {
        this.selectionLimit = selectionLimit;
    }

    public SelectionMode getMode() {
        return mode;
    }

    public int getSelectionLimit() {
        return selectionLimit;
    }


}
