/*
 * Completion flag guarded by its own monitor. signal sets done and calls notifyAll only while
 * waiting is true, so a signal that comes before any wait is still recorded in done.
 */
package unnamed;

public class ConnectionWaiter {

    final BluetoothKeyboardDetector owner;
    private boolean waiting;
    private boolean done;

    public ConnectionWaiter(BluetoothKeyboardDetector owner) {
        this.owner = owner;

        waiting = false;
        done = false;
    }

    public void signal() {
        synchronized (this) {
            done = true;
            if (waiting) {
                notifyAll();
            }
        }
    }
}
