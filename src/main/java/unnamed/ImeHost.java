package unnamed;

/**
 * Refreshed by the input state controller after its states have changed.
 */
public interface ImeHost {
    void refresh();
}
