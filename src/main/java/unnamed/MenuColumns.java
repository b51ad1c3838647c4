package unnamed;

/**
 * Mutable integer point; both coordinates start at zero and the setters take any value.
 */
public class MenuColumns {

    // region [Field: Private]

    private int x;
    private int y;
    // endregion

    // region [Property: Get]

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    // endregion

    // region [Property: Set]

    public void setX(int value) {
        x = value;
    }

    public void setY(int value) {
        y = value;
    }

    // endregion
}
