package unnamed;

/**
 * Told by OperationCoordinator that an operation result has arrived (the code tells which).
 */
public interface NotifyListener {
    void onNotify(int what);
}
