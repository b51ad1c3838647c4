/*
 * Holds four strings, four integers and an UpdateType2 kind as a serializable record. Each setter
 * stores its argument unchanged and each getter returns the stored value, with no checks and no
 * derived values.
 */
package unnamed;

import java.io.Serializable;

public class ChangeEvent implements Serializable {

    // region [Field: Private]

    private String title;

    private String detail;

    private String message;

    private String subtitle;

    private int length;

    private int start;

    private int end;

    private int index;

    /**
     * Until set, kind and the strings are null and start, end, index and length are 0; nothing
     * here ties start, end and length to each other.
     */
    private UpdateType2 kind;
    // endregion

    // region [Property: Get]

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public UpdateType2 getKind() {
        return kind;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getIndex() {
        return index;
    }

    public int getLength() {
        return length;
    }

    // endregion

    // region [Property: Set]

    public void setTitle(String value) {
        title = value;
    }

    public void setMessage(String value) {
        message = value;
    }

    public void setDetail(String value) {
        detail = value;
    }

    public void setKind(UpdateType2 value) {
        kind = value;
    }

    public void setSubtitle(String value) {
        subtitle = value;
    }

    public void setStart(int value) {
        start = value;
    }

    public void setEnd(int value) {
        end = value;
    }

    public void setIndex(int value) {
        index = value;
    }

    public void setLength(int value) {
        length = value;
    }

    // endregion
}
