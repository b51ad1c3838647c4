/*
 * Contract for any type that accepts a StateObserver to notify.
 */
package unnamed;

public interface StateListenerAware {
    void setStateListener(StateObserver observer);
}
