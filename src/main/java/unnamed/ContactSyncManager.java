/*
 * Starts contact uploads and turns their outcome into callback codes and stored sync settings.
 * startSync clears pending and runs a ContactUploadTask with this manager, and onSyncStart sets
 * pending. onSyncResult handles type 1 results: local runs are reported through the callback and
 * non-local ones are recorded in InputSettings, after which contactSets is dropped. Any successful
 * result also starts an upload for personalized voice.
 */
package unnamed;

import android.content.Context;

import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;

import java.util.List;

public class ContactSyncManager {

    /**
     * On a local success, selects the second code passed to the callback: 2 when true, 1 when
     * false.
     */
    boolean syncSucceeded;

    /**
     * Whether a synchronization is pending.
     */
    boolean pending;

    private OperationManager operationManager;

    private SyncCallback callback;
    Context context;
    List contactSets;
    InputDecode inputDecode;

    public ContactSyncManager(Context context, InputDecode keyInputDecoder) {
        this.context = context;
        this.inputDecode = keyInputDecoder;

        OperationHelper operationHelper = new OperationHelper(context);
        operationManager = operationHelper.getOperationManager();
    }

    /**
     * Codes sent to onSyncFinished are (1, 2) or (1, 1) for a local success and (1, 0) for a local
     * failure. Non-local results never reach the callback: success records the time and sets the
     * interval to 7, failure sets it to 1. Other types are ignored. For local results the callback
     * must already be set.
     */
    final void onSyncResult(int type, boolean success, boolean isLocal) {
        if (type == 1) {
            if (success) { // Synchronized successfully
                if (isLocal) {
                    if (syncSucceeded) {
                        callback.onSyncFinished(1, 2);
                    } else {
                        callback.onSyncFinished(1, 1);
                    }
                } else {
                    markSynced();
                }

                if (AppLogger.isDebugLogging()) {
                    AppLogger.i("SynContact", "syn contact succ");
                }

                operationManager.uploadContactsForPersonalizedVoice(InputSettings.getUserAccount(), AppEnvironment
                        .getInstance().getAppConfig().getLoginSid(), "", 0);

            } else { // Failed to synchronize
                if (AppLogger.isDebugLogging()) {
                    AppLogger.i("SynContact", "syn contact unsucc");
                }
                if (isLocal) {
                    callback.onSyncFinished(1, 0);
                } else {
                    InputSettings.setAutoSynContactInterval(1);
                }
            }

            contactSets = null;
        }

    }

    /**
     * Remember last syn time of contact and reset the auto sync interval.
     */
    private void markSynced() {
        InputSettings.setLastSynContactTime(System.currentTimeMillis());
        InputSettings.setAutoSynContactInterval(7);
    }

    public List getContactSets() {
        return contactSets;
    }

    public void onSyncStart(int type) {
        pending = true;
    }

    public void startSync(final int syncType, final boolean showUi) {
        pending = false;

        ContactUploadTask task = null;

        // Only type 1 creates a task. Any other value leaves task null, and execute then throws
        // NullPointerException.
        if (syncType == 1) {
            task = new ContactUploadTask(this, context, showUi);
        }

        task.execute();
    }

    public void setCallback(SyncCallback callback) {
        this.callback = callback;
    }
}
