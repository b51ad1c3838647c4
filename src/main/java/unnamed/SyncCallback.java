package unnamed;

/**
 * Told the result of a contact sync: the sync type and 1 for success, 2 for no change, anything
 * else for failure.
 */
public interface SyncCallback {
	public void onSyncFinished(int type, int result);
}
