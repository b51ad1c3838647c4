/*
 * Shows the account part of the settings as a preference screen. Logged out, it offers login and
 * registration, both opening a web activity. Logged in, it offers dictionary backup, recovery and
 * an auto-backup choice, plus a personalized voice request and logout. refreshPreferences rebuilds
 * the screen from the stored login state on every resume. Requests go through an operation
 * manager, and their results come back asynchronously to onOperation, keyed by operation id. A
 * recovery that returns a dictionary URL starts a download, shown in a progress dialog that a
 * broadcast receiver updates. Helper classes reach the private state through the static accessors;
 * a file handed to loadUserDictionaryFrom is copied into the user dictionary path and reloaded
 * through the decoder from the bound decode service.
 */
package com.iflytek.inputmethod.setting.usercenter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.iflytek.business.operation.entity.UserDictInfo;
import com.iflytek.business.operation.impl.ProtocolParams;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.download.DownloadManager;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.inputmethod.process.ImDecoderService;
import com.iflytek.mmp.core.webcore.Settings;
import com.iflytek.viafly.mmp.MmpActivity;
import com.iflytek.viafly.mmp.MmpConstants;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppEnvironment;
import unnamed.UserCenterDecodeServiceConnection;
import unnamed.DownloadCancelAltListener;
import unnamed.DownloadCancelListener;
import unnamed.DownloadCancelSecondListener;
import unnamed.DownloadDialogDismissListener;
import unnamed.DownloadManagerHelper;
import unnamed.DownloadRemoveCancelListener;
import unnamed.UserCenterDownloadRemoveClickListener;
import unnamed.UserCenterDownloadStatusReceiver;
import unnamed.AppLogger;
import unnamed.DialogUtils;
import unnamed.InputSettings;
import unnamed.OperationCallback;
import unnamed.OperationHelper;
import unnamed.UserCenterClickListener;
import unnamed.UserCenterPositiveListener;

/**
 * Acts as the click and change listener for its own preferences and as the OperationCallback that
 * receives request results. The deprecation warnings are suppressed because PreferenceActivity's
 * addPreferencesFromResource and findPreference are deprecated.
 */
@SuppressWarnings("deprecation")
public class UserCenterActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
        OperationCallback {

    /**
     * Shared by all instances: incremented in onCreate and decremented in onDestroy, so it counts
     * instances that are created but not yet destroyed.
     */
    private static int instanceCount = 0;

    /**
     * The preference fields are looked up again each time refreshPreferences rebuilds the screen.
     * Login and register are set only by the logged-out layout, the rest only by the logged-in
     * layout. onPreferenceClick checks logined before comparing, so references left over from the
     * other layout are never matched.
     */
    private Preference loginPreference;
    private Preference registerPreference;
    private Preference welcomePreference;
    /**
     * Its value is the string form of an integer index; onPause parses it back with
     * Integer.valueOf and saves it.
     */
    private ListPreference autoBackupPreference;
    private Preference autoBackupTimePreference;
    private Preference backupPreference;
    private Preference recoverPreference;
    private Preference logoutPreference;
    private Preference personalizedVoicePreference;

    /**
     * Created once, on the first logged-in refresh, with this activity as its listener, and then
     * kept for the activity's lifetime. Backup, recovery, voice requests and logout all use it,
     * and only the logged-in layout leads to them.
     */
    private OperationManager operationManager;
    /**
     * Copy of the login state, read at each refresh; onPreferenceClick uses it to pick which set
     * of preferences to match against.
     */
    private boolean logined = false;
    /**
     * The cancelable wait dialog of the pending backup, recovery or voice request; dismissDialog
     * clears it when a result arrives in onOperation.
     */
    private Dialog dialog;
    /**
     * Created on the first bind and passed to both bindService and unbindService.
     */
    private UserCenterDecodeServiceConnection serviceConnection;
    /**
     * The download progress dialog built by showProgressDialog. dismissProgress sets it back to
     * null, so updateProgress and dismissProgress check both null and isShowing.
     */
    private ProgressDialog progressDialog;
    /**
     * The last response to a recovery request, set in onOperation case 8 and read by helpers
     * through getUserDictInfo.
     */
    private UserDictInfo userDictInfo;
    /**
     * Set by helpers through setDownloadId; together with dictUrl it identifies the download whose
     * visibility changeDownloadVisibilityForCurrent changes.
     */
    private long downloadId;
    private String dictUrl;
    /**
     * The AppEnvironment singleton, fetched in onCreate; it supplies the login state and the
     * network availability checks.
     */
    private AppEnvironment loginManager;
    /**
     * One receiver bound to this activity; showProgressDialog registers it for the download status
     * actions, and helpers reach it through getDownloadReceiver.
     */
    private BroadcastReceiver downloadReceiver = new UserCenterDownloadStatusReceiver(
            this);

    /**
     * Null until setInputDecode assigns it. While it is null, backup skips flushing words and
     * loadUserDictionary2 returns false without copying anything.
     */
    private InputDecode inputDecode;

    // Accessors used by the helper classes of this activity.

    public static void setInputDecode(UserCenterActivity activity, InputDecode inputDecode) {
        activity.inputDecode = inputDecode;
    }

    public static void callLogout(UserCenterActivity activity) {
        activity.logout();
    }

    public static OperationManager getOperationManager(UserCenterActivity activity) {
        return activity.operationManager;
    }

    public static long getDownloadId(UserCenterActivity activity) {
        return activity.downloadId;
    }

    public static void setDownloadId(UserCenterActivity activity, long downloadId) {
        activity.downloadId = downloadId;
    }

    public static String getDictUrl(UserCenterActivity activity) {
        return activity.dictUrl;
    }

    /**
     * Returns false when no progress dialog is showing or max is not positive; otherwise the
     * progress is applied.
     */
    public static boolean updateProgressOf(UserCenterActivity activity, int progress, int max) {
        return activity.updateProgress(progress, max);
    }

    public static boolean dismissProgressDialog(UserCenterActivity activity) {
        return activity.dismissProgress();
    }

    /**
     * Returns false when no decoder is bound, the copy fails or an IOException occurs.
     */
    public static boolean loadUserDictionaryFrom(UserCenterActivity activity, String filePath) {
        return activity.loadUserDictionary2(filePath);
    }

    public static UserDictInfo getUserDictInfo(UserCenterActivity activity) {
        return activity.userDictInfo;
    }

    public static ProgressDialog getProgressDialog(UserCenterActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Asks the DownloadManager singleton to mark the download identified by downloadId and dictUrl
     * as visible.
     */
    public static void changeDownloadVisibility(UserCenterActivity activity) {
        activity.changeDownloadVisibilityForCurrent();
    }

    public static BroadcastReceiver getDownloadReceiver(UserCenterActivity activity) {
        return activity.downloadReceiver;
    }

    /**
     * Format the time in millisecond to string.
     * 
     * @param milliSecond time in millisecond
     * @return The formated time string.
     */
    private String formatTime(long milliSecond) {
        // A new formatter is built on each call and uses the default locale and time zone, so the
        // same instant can format differently on devices set to different zones.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(milliSecond);
        return dateFormat.format(date);
    }

    /**
     * Clears the screen before inflating, because addPreferencesFromResource adds to the existing
     * hierarchy; without removeAll, a change of login state would stack both layouts.
     */
    private void refreshPreferences() {
        logined = loginManager.getAppConfig().isLogined();
        PreferenceScreen root = this.getPreferenceScreen();
        if (root != null) {
            root.removeAll();
        }

        if (logined) {
            this.addPreferencesFromResource(R.xml.user_center_logined);
            welcomePreference = findPreference(getString(R.string.setting_dictionary_welcome_key));
            updateWelcomeSummary();

            // backup setting
            backupPreference = findPreference(getString(R.string.setting_dictionary_backup_key));
            backupPreference.setOnPreferenceClickListener(this);
            // recover settings
            recoverPreference = findPreference(getString(R.string.setting_dictionary_recover_key));
            recoverPreference.setOnPreferenceClickListener(this);
            // auto backup setting
            autoBackupPreference = (ListPreference) findPreference(getString(R.string.setting_dictionary_auto_backup_key));
            if (autoBackupPreference != null) {
                // The saved integer index is written as the list's string value, and the summary
                // shows the entry that matches it. getEntry gives null when no entry matches,
                // which leaves the summary empty.
                int selected = InputSettings.getDicAutoBackUpSelected();
                autoBackupPreference.setValue(String.valueOf(selected));
                autoBackupPreference
                        .setSummary(autoBackupPreference.getEntry());
                autoBackupPreference.setOnPreferenceChangeListener(this);
            }
            autoBackupTimePreference = findPreference(getString(R.string.setting_dictionary_auto_backup_time));
            updateAutoBackupSummary();
            logoutPreference = findPreference(getString(R.string.setting_logout_key));
            logoutPreference.setOnPreferenceClickListener(this);
            personalizedVoicePreference = findPreference(getString(R.string.setting_apply_personalized_voice_key));
            personalizedVoicePreference.setOnPreferenceClickListener(this);

            // Built only once; later refreshes reuse the same manager and listener.
            if (operationManager == null) {
                OperationHelper operationHelper = new OperationHelper(this);
                operationHelper.setListener(this);
                operationManager = operationHelper.getOperationManager();
            }
        } else {
            this.addPreferencesFromResource(R.xml.user_center_to_login);
            // findPreference takes a CharSequence, so the key is read with getText here.
            loginPreference = findPreference(getText(R.string.setting_login_key));
            loginPreference.setOnPreferenceClickListener(this);
            registerPreference = findPreference(getText(R.string.setting_register_key));
            registerPreference.setOnPreferenceClickListener(this);
        }
    }

    /**
     * Show progress dialog to indicate the download process.
     * 
     * @param titleResId the title resource id
     * @param needHide <code>true</code> if need a Hide button for dialog,
     *            otherwise <code>false</code>
     * @param needCancel unused; the cancel button is always shown
     * @param progress the initial progress
     * @param max the maximum progress; if not positive the progress is
     *            shown as indeterminate
     */
    private void showProgressDialog(int titleResId, boolean needHide,
            boolean needCancel, int progress, int max) {
        // The filter covers seven download status actions, and the receiver is registered each
        // time a progress dialog is shown.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.download.error");
        filter.addAction("com.iflytek.download.waiting");
        filter.addAction("com.iflytek.download.pendding");
        filter.addAction("com.iflytek.download.stopped");
        filter.addAction("com.iflytek.download.finished");
        filter.addAction("com.iflytek.download.removed");
        filter.addAction("com.iflytek.download.running");
        this.registerReceiver(downloadReceiver, filter);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIcon(R.drawable.app_icon);
        progressDialog.setTitle(getString(titleResId));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The hide button is added only on request, while the cancel button, the cancel listener
        // and the dismiss listener are always attached.
        if (needHide) {
            progressDialog.setButton(getText(R.string.button_text_hide_download),
                    new UserCenterClickListener(this));
        }
        progressDialog.setButton2(getText(R.string.button_text_cancel),
                new UserCenterDownloadRemoveClickListener(this));
        progressDialog.setOnCancelListener(new DownloadRemoveCancelListener(
                this));
        progressDialog.setOnDismissListener(new DownloadDialogDismissListener(
                this));

        // When max is not positive, as in the recovery call with 0 and 0, the bar stays
        // indeterminate until updateProgress first receives a positive max.
        if (max > 0) {
            progressDialog.setMax(max);
            progressDialog.setProgress(progress);
        } else {
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    /**
     * Update the summary of list preference which is just changed.
     * 
     * @param listPreference The changed list preference.
     * @param newValue New value of the preference.
     */
    private void updateListSummary(ListPreference listPreference,
            Object newValue) {
        // Check if the new value is same as old one.
        if (!listPreference.getValue().equals(newValue)) {
            // Runs only when the value really changes. For example, with the value "1" and
            // newValue "2", findIndexOfValue("2") gives the index of "2" in the value array, and
            // the entry at that same index becomes the summary. An unknown value gives -1, and the
            // summary stays as it was.
            CharSequence[] entries = listPreference.getEntries();
            int index = listPreference.findIndexOfValue((String) newValue);
            // Get the corresponding summary.
            CharSequence entry = index >= 0 && entries != null ? entries[index]
                    : null;
            if (entry != null) {
                listPreference.setSummary(entry);
            }
        }
    }

    /**
     * Record the last backup time.
     * 
     * @param userDictInfo User's dictionary information.
     */
    private void recordBackupTime(UserDictInfo userDictInfo) {
        // Stores both the raw milliseconds and the formatted text; updateAutoBackupSummary later
        // reads the text form to rebuild the summary.
        long currentTime = System.currentTimeMillis();
        InputSettings.setLastBackupDictTime(currentTime);
        InputSettings.setLastBackupDictNetTime(formatTime(currentTime));

        updateBackupSummary(currentTime);
    }

    private boolean updateProgress(int progress, int max) {
        boolean result = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            // Switches from indeterminate to determinate the first time a positive max arrives,
            // and sets max only at that switch. For example, a dialog shown with max 0 that then
            // receives (10, 200) gets max 200 and progress 10; a later max is ignored.
            if (max > 0) {
                if (progressDialog.isIndeterminate()) {
                    progressDialog.setIndeterminate(false);
                    progressDialog.setMax(max);
                }
                progressDialog.setProgress(progress);
                result = true;
            }
        }
        return result;
    }

    private boolean loadUserDictionary2(String filePath) {
        boolean result = false;
        try {
            // The && short-circuits: with no decoder, copyFile is not called, so the source file
            // is neither copied nor deleted.
            if (inputDecode != null && copyFile(filePath, InputSettings.getUserDictPath(this))) {
                InputDecode decoder = inputDecode;
                // After the file is in place, the keystroke input is asked to reload the user
                // dictionary, and its result becomes the return value.
                result = decoder.getKeystokeInput().loadUserDictionary();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Copy the source file to the target path and delete the source file.
     * 
     * @param path1 Source file path.
     * @param path2 Target file path.
     * @return <code>true</code> if copy file successfully, otherwise
     *         <code>false</code> when fail to copy files.
     * @throws IOException If reading or writing the files fails.
     */
    private boolean copyFile(String path1, String path2) throws IOException {
        boolean copied = false;
        // Whenever path1 is non-null the source file is deleted, whether or not the copy took
        // place. A null path2 or a missing or unreadable source deletes it and returns false.
        if (path1 != null) {
            File oldPath = new File(path1);
            File newPath = (path2 != null) ? new File(path2) : null;
            if (newPath != null && oldPath.exists() && oldPath.canRead()) {
                // The old target is deleted before the new stream opens, so an existing dictionary
                // is replaced and not appended to.
                newPath.delete();
                FileInputStream inStream = new FileInputStream(path1);
                FileOutputStream outStream = new FileOutputStream(path2);
                // Copies in 2 MiB chunks; only the bytes read in each pass are written, and read
                // returns -1 at end of file.
                byte[] buffer = new byte[0x200000];
                while (true) {
                    int byteRead = inStream.read(buffer);
                    if (byteRead == -1) {
                        break;
                    }
                    outStream.write(buffer, 0, byteRead);
                }
                copied = true;
                inStream.close();
                outStream.flush();
                outStream.close();
                oldPath.delete();
            } else {
                oldPath.delete();
            }
        }
        return copied;
    }

    /**
     * Update the summary of backup preference which is just backuped
     * successfully.
     * 
     * @param time the backup time in millisecond
     */
    private void updateBackupSummary(long time) {
        String backupTime = formatTime(time);
        String prompt = this.getString(R.string.setting_dictionary_auto_backup_time_summary);

        // The summary is the prompt text followed directly by the formatted time, with no
        // separator added here.
        autoBackupTimePreference.setSummary(prompt + backupTime);
    }

    private void updateBackupSummaryText(String backupTime) {
        String prompt = this.getString(R.string.setting_dictionary_auto_backup_time_summary);

        autoBackupTimePreference.setSummary(prompt + backupTime);
    }

    /**
     * Binds only when no decoder is held. It returns true if a decoder already exists, otherwise
     * the result of bindService. Binding through the application context ties the connection to
     * the application rather than to this activity.
     */
    private boolean bindDecodeService() {
        boolean result = true;
        if (inputDecode == null) {
            if (serviceConnection == null) {
                serviceConnection = new UserCenterDecodeServiceConnection(this, null);
            }
            Intent intent = new Intent(this, ImDecoderService.class);
            result = this.getApplicationContext().bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }

        return result;
    }

    private void unbindDecodeService() {
        this.getApplicationContext().unbindService(serviceConnection);
    }

    private void changeDownloadVisibilityForCurrent() {
        DownloadManager.getInstance().changeVisibility(this.downloadId, this.dictUrl, true);
    }

    private boolean isExternalStorageMounted() {
        // True only for MEDIA_MOUNTED, so a read-only or removed card counts as not mounted and
        // recovery shows an error instead of downloading.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private boolean dismissProgress() {
        boolean result = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field makes later updateProgress calls return false until a new dialog
            // is shown.
            progressDialog = null;
            result = true;
        }
        return result;
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Reached through callLogout. The server is told of the logout only when the network is
     * available, but the local state is cleared either way: the account and user id are kept, the
     * other fields are blanked and the login flag is false. The screen is then rebuilt into the
     * logged-out layout.
     */
    private void logout() {
        AppLogger.d("UserCenterActivity",
                "start log out, login = " + InputSettings.isUserLogin() + ", username = "
                        + InputSettings.getUserAccount());

        if (loginManager.isNetworkAvailable()) {
            AppLogger.d("UserCenterActivity", "start logout, user name = "
                    + InputSettings.getUserAccount());
            operationManager.logout(InputSettings.getUserAccount(),
                    InputSettings.getTerminalLoginSid());
        }
        InputSettings.saveLoginInfo(false, InputSettings.getUserAccount(),
                InputSettings.getUserId(), "", "", false);

        AppEnvironment.getInstance().setLoginState(false, "", "", "", false);

        AppLogger.d("TabTest", "start logout from logined activity");
        refreshPreferences();
    }

    private void backupUserDict() {
        // Writes pending user words to the dictionary file first, so the upload includes them;
        // without a decoder the file is uploaded as it is.
        if (inputDecode != null) {
            InputDecode decoder = inputDecode;
            decoder.getKeystokeInput().saveUserWordsToDictionary();
        }

        if (loginManager.isNetworkAvailable()) {
            // The returned request id goes to the cancel listener, so cancelling the wait dialog
            // can refer to this request. The result arrives in onOperation as id 9.
            long requestId = operationManager.uploadUserDict(InputSettings.getUserDictPath(this),
                    InputSettings.getUserAccount(), InputSettings.getUserPassword());
            dialog = DialogUtils
                    .createCancelableProgressDialog(
                            this,
                            null,
                            getString(R.string.setting_dictionary_backup),
                            getString(R.string.message_dic_backup_waiting),
                            new DownloadCancelAltListener(this, requestId));
            dialog.show();

        } else {
            String message = getString(R.string.tip_connection_network_fail_dialog);
            Dialog progress = DialogUtils.createProgressDialog(this, null,
                    getString(R.string.setting_dictionary_backup), message);
            progress.show();
        }
    }

    private void recoverUserDict() {
        if (loginManager.isNetworkAvailable()) {
            // Asks the server for the dictionary info; the result arrives in onOperation as id 8,
            // where a URL starts the download.
            long requestId = operationManager.getUserDict(InputSettings.getUserAccount(),
                    InputSettings.getUserPassword());
            dialog = DialogUtils
                    .createCancelableProgressDialog(
                            this,
                            null,
                            getString(R.string.setting_dictionary_recover),
                            getString(R.string.message_get_download_user_dict_info),
                            new DownloadCancelSecondListener(this, requestId));
            dialog.show();
        } else {
            String message = getString(R.string.tip_connection_network_fail_dialog);
            Dialog progress = DialogUtils.createProgressDialog(this, null,
                    getString(R.string.setting_dictionary_recover), message);
            progress.show();
        }
    }

    private void applyPersonalizedVoice() {
        // Unlike backup and recovery, this sends the request without checking the network first.
        long requestId = operationManager.applyForPersonalizedVoice(InputSettings.getUserAccount());
        dialog = DialogUtils.createCancelableProgressDialog(this, null,
                getString(R.string.setting_apply_personalized_voice),
                getString(R.string.message_apply_personalized_voice_waiting),
                new DownloadCancelListener(this, requestId));
        dialog.show();
    }

    @Override
    public void onOperation(int id, int responseCode, OperationInfo operationInfo) {
        Dialog positiveDialog = null;
        // Only ids 9 and 8 are handled; any other id leaves the switch with no action.
        switch (id) {
            // result of uploading the user dictionary
            case 9:
                // The wait dialog is closed first, so the result dialog replaces it.
                dismissDialog();
                // Success needs both response code 0 and isSuccessful. Only then is the backup
                // time recorded. A failed response shows its description when it is non-empty, and
                // any other failure shows the generic message.
                if (responseCode == 0) {
                    UserDictInfo userDictInfo = (UserDictInfo) operationInfo;
                    if (userDictInfo != null && userDictInfo.isSuccessful()) {
                        String message = getString(R.string.message_upload_user_dict_succeed);
                        positiveDialog = DialogUtils.createProgressDialog(this, null,
                                getString(R.string.setting_dictionary_backup), message);
                        recordBackupTime(userDictInfo);
                    } else {
                        String msg = null;
                        if ((userDictInfo == null) || (userDictInfo.getDesc() == null)
                                || (userDictInfo.getDesc().length() <= 0)) {
                            msg = getString(R.string.message_upload_user_dict_failed);
                        } else {
                            msg = userDictInfo.getDesc();
                        }
                        positiveDialog = DialogUtils.createProgressDialog(this, null,
                                getString(R.string.setting_dictionary_backup), msg);
                    }
                } else {
                    String message = getString(R.string.message_upload_user_dict_failed);
                    positiveDialog = DialogUtils.createProgressDialog(this, null,
                            getString(R.string.setting_dictionary_backup), message);
                }
                positiveDialog.show();
                break;
            // result of requesting the user dictionary download
            case 8:
                dismissDialog();
                if (responseCode == 0) {
                    // Kept in the field so the download helpers can reach it through
                    // getUserDictInfo.
                    this.userDictInfo = (UserDictInfo) operationInfo;
                    if (userDictInfo != null && userDictInfo.isSuccessful()
                            && userDictInfo.getDictUrl() != null) {
                        // The download needs mounted external storage; otherwise only an error
                        // dialog is shown.
                        if (isExternalStorageMounted()) {
                            // Recovery shows no hide button and starts indeterminate, since the
                            // size is unknown until the download reports it.
                            showProgressDialog(R.string.setting_dictionary_recover, false, true, 0,
                                    0);
                            userDictInfo.setDesc(null);
                            this.dictUrl = userDictInfo.getDictUrl();
                            DownloadManagerHelper.getInstance().addUserDictionary(
                                    userDictInfo.getDictUrl());
                        } else {
                            positiveDialog = DialogUtils.createProgressDialog(
                                    this,
                                    null,
                                    getString(R.string.setting_dictionary_recover),
                                    getString(R.string.download_sdcard_invalid));
                        }
                    } else {
                        String message = null;
                        if (userDictInfo != null && userDictInfo.getDesc() != null) {
                            message = userDictInfo.getDesc();
                        } else {
                            message = getString(R.string.message_recover_user_dict_failed);
                        }
                        positiveDialog = DialogUtils.createProgressDialog(this, null,
                                getString(R.string.setting_dictionary_recover), message);
                    }
                } else {
                    String message = getString(R.string.message_recover_user_dict_failed);
                    positiveDialog = DialogUtils.createProgressDialog(this, null,
                            getString(R.string.setting_dictionary_recover), message);
                }
                // no dialog when the download has been started
                if (positiveDialog != null) {
                    positiveDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding starts here, so the decoder can be ready before any backup or load; until the
        // connection supplies it, inputDecode stays null.
        instanceCount++;
        loginManager = AppEnvironment.getInstance();
        bindDecodeService();
    }

    @Override
    protected void onDestroy() {
        this.unbindDecodeService();
        instanceCount--;
        AppLogger.d("TabTest", "UserCenterLogined onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Any download progress dialog is closed when the activity pauses, and the auto-backup
        // choice is saved from the list's current value.
        dismissProgress();
        if (autoBackupPreference != null) {
            InputSettings.setDicAutoBackUpSelected(Integer.valueOf(
                    autoBackupPreference.getValue()).intValue());
        }
        super.onPause();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Android calls this before storing the new value, so getValue still returns the old one
        // here. Returning true lets the preference then save newValue.
        if (preference == autoBackupPreference) {
            updateListSummary(autoBackupPreference, newValue);
            if (!autoBackupPreference.getValue().equals(newValue)) {
                int index = Integer.valueOf((String) newValue).intValue();
                InputSettings.setDicAutoBackUpSelected(index);
            }
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean result = true;
        // Branches on the cached login state, so only preferences from the current layout can
        // match.
        if (logined) {
            if (preference == logoutPreference) {
                DialogUtils.createConfirmDialog(this, null,
                        getString(R.string.setting_logout),
                        getString(R.string.message_logout_confirm),
                        new UserCenterPositiveListener(this)).show();
            } else if (preference == backupPreference) {
                backupUserDict();
            } else if (preference == recoverPreference) {
                recoverUserDict();
            } else if (preference == personalizedVoicePreference) {
                applyPersonalizedVoice();
            } else {
                result = false;
            }
        } else {
            if (preference == loginPreference) {
                // Back-key listening in the web core settings is turned off before the web page
                // opens. The login URL carries the stored account, while registration passes null.
                Settings.setListenBackKeyEvent(false);
                String strUrl = MmpConstants.LOGIN_URL;
                strUrl = ProtocolParams.buildUrlParams(strUrl, InputSettings.getUserAccount(),
                        AppEnvironment.getInstance().getAppConfig());
                Intent mmapIntent = new Intent(this, MmpActivity.class);
                mmapIntent.putExtra("url", strUrl);
                startActivity(mmapIntent);
            } else if (preference == registerPreference) {
                Settings.setListenBackKeyEvent(false);
                String url = MmpConstants.REGISTER_URL;
                url = ProtocolParams.buildUrlParams(url, null,
                        AppEnvironment.getInstance().getAppConfig());
                Intent mmpIntent = new Intent(this, MmpActivity.class);
                mmpIntent.putExtra("url", url);
                this.startActivity(mmpIntent);
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        // Rebuilding on every resume means that, after returning from the login page, the screen
        // shows whichever layout matches the stored login state.
        this.refreshPreferences();
        super.onResume();
    }

    private void updateWelcomeSummary() {
        String nickName = InputSettings.getUserNickName().trim();
        String content = welcomePreference.getSummary().toString();
        if (content == null) {
            content += this.getString(R.string.client);
            welcomePreference.setSummary(content);
        } else {
            // The trimmed nickname goes in front of the summary from the layout. Because
            // refreshPreferences inflates the layout again each time, the prefix is applied to a
            // fresh summary and does not pile up.
            content = nickName + content;
            welcomePreference.setSummary(content);
        }
    }

    /**
     * Update the auto backup summary.
     */
    private void updateAutoBackupSummary() {
        String backupTime = InputSettings.getLastBackupDictNetTime();
        // A null or blank stored time means no backup has been recorded, so the generic summary is
        // shown instead.
        if (backupTime != null && backupTime.trim().length() != 0) {
            updateBackupSummaryText(backupTime);
        } else {
            String content = this.getString(R.string.setting_dictionary_user_message_summary);
            autoBackupTimePreference.setSummary(content);
        }
    }
}
