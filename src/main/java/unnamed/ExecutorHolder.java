/*
 * Lazily creates one shared single-thread executor under a class lock, so callers get the same
 * executor and submitted tasks run one at a time in submission order.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {

    private static final ConcurrentLinkedQueue taskQueue = new ConcurrentLinkedQueue();
    private static ExecutorService executor = null;

    public static ExecutorService getExecutor() {
        synchronized (ExecutorHolder.class) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }

            return executor;
        }
    }
}
