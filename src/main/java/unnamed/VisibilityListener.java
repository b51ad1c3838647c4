package unnamed;

/**
 * Told when a keyboard container is shown or hidden: true on attach, false on detach, and on each
 * window visibility change.
 */
public interface VisibilityListener {
	void setVisible(boolean visible);
}
