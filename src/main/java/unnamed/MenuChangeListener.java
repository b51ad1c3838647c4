package unnamed;

/**
 * Told by MenuDataManager after a menu entry (a notice, hot words, an update) was added or
 * replaced.
 */
public interface MenuChangeListener {
    void onMenuChanged();
}
