/*
 * Runs the dictionary settings screen: importing contacts, deleting imported contacts, backing up
 * and recovering the user dictionary on external storage, and deleting user words. onCreate binds
 * ImDecoderService; inputDecode and decoderBinder are assigned only through the static setters, so
 * decoder actions here succeed only after those have been called. Backup and recovery run on new
 * threads with BackupTask or RecoverTask while a progress dialog shows, and results or errors
 * appear in alertDialog. onStart resumes and onStop pauses the binder's import, onStop also
 * cancels the ContactImporter, and onDestroy unbinds and dismisses any dialog still open.
 */
package com.iflytek.inputmethod.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.iflytek.contact.manager.ContactManager;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.inputmethod.process.ImDecoderService;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;

import unnamed.AppEnvironment;
import unnamed.BackupClickListener;
import unnamed.BackupTask;
import unnamed.CancelDialogListener;
import unnamed.ContactImporter;
import unnamed.DecoderBinder;
import unnamed.DialogNavigator;
import unnamed.DialogUtils;
import unnamed.DictionaryHandler;
import unnamed.InputServiceConnection;
import unnamed.Navigator;
import unnamed.RecoverClickListener;
import unnamed.RecoverTask;

/**
 * addPreferencesFromResource and findPreference on PreferenceActivity are deprecated, hence the
 * suppression.
 */
@SuppressWarnings("deprecation")
public class DictionarySettingsActivity extends PreferenceActivity implements
        Preference.OnPreferenceClickListener {

    /**
     * Holds the latest result or confirm dialog; each new dialog replaces the reference without
     * dismissing the previous one, so dismissDialogs only reaches the latest.
     */
    private Dialog alertDialog;

    private AppEnvironment appEnv;

    private DecoderBinder decoderBinder;

    private Preference backupLocalPref;

    /**
     * Set when a backup or recovery starts and exposed through getProgressDialog.
     */
    private Dialog progressDialog;

    /**
     * Created on the first bind and reused; unbindDecodeService passes the same instance to
     * unbindService.
     */
    private InputServiceConnection serviceConnection;

    private Preference importContactsPref, deleteContactsPref;

    private InputDecode inputDecode;

    private Handler handler = new DictionaryHandler(this);

    private Navigator dictOperation;

    private Preference exportLocalPref, deleteSelfDictPref;

    /**
     * Created on the first import and then reused, so later imports keep the inputDecode that was
     * current when it was built.
     */
    private ContactImporter importer;

    public static Dialog setAlertDialog(DictionarySettingsActivity activity, Dialog _alertDialog) {
        activity.alertDialog = _alertDialog;
        return _alertDialog;
    }

    public static InputDecode setInputDecode(DictionarySettingsActivity activity, InputDecode _inputDecode) {
        activity.inputDecode = _inputDecode;
        return _inputDecode;
    }

    public static DecoderBinder getDecoderBinder(DictionarySettingsActivity activity) {
        return activity.decoderBinder;
    }

    public static DecoderBinder setDecoderBinder(DictionarySettingsActivity activity, DecoderBinder _decoderBinder) {
        activity.decoderBinder = _decoderBinder;
        return _decoderBinder;
    }

    /**
     * Returns false when no decoder is set or it has no KeystokeInput; otherwise the decoder's own
     * result. deleteContacts passes 1 and showDeleteSelfDictResult passes -2.
     */
    private boolean deleteUserWords2(int action) {
        if (inputDecode != null) {
            if (inputDecode.getKeystokeInput() != null) {
                return inputDecode.getKeystokeInput().deleteUserWords(action);
            }
        }
        return false;
    }

    public static void invokeDeleteContacts(DictionarySettingsActivity activity) {
        activity.deleteContacts();
    }

    /**
     * Binds only while inputDecode is null. It returns true without binding when a decoder is
     * already set, and otherwise the result of bindService. BIND_AUTO_CREATE starts the service if
     * it is not running.
     */
    private boolean bindDecodeService() {
        boolean status = true;
        if (inputDecode == null) {
            if (serviceConnection == null) {
                serviceConnection = new InputServiceConnection(this, null);
            }
            status = bindService(new Intent(this, ImDecoderService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }

        return status;
    }


    /**
     * Expects serviceConnection to have been bound by bindDecodeService; unbinding a connection
     * that was never bound throws IllegalArgumentException.
     */
    private void unbindDecodeService() {
        unbindService(serviceConnection);
    }

    public static void invokeShowDeleteSelfDictResult(DictionarySettingsActivity activity) {
        activity.showDeleteSelfDictResult();
    }

    public static Dialog getProgressDialog(DictionarySettingsActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Deletes on the calling thread, then shows the success or failure text under the
     * delete-self-dict title.
     */
    private void showDeleteSelfDictResult() {
        String msg;
        if (deleteUserWords2(-2)) {
            msg = getString(R.string.message_delete_user_word_succeed);
        } else {
            msg = getString(R.string.message_delete_user_word_failed);
        }

        alertDialog = DialogUtils.createProgressDialog(this, null,
                getString(R.string.setting_delete_self_dict_title), msg);
        alertDialog.show();
    }

    public static Dialog getAlertDialog(DictionarySettingsActivity activity) {
        return activity.alertDialog;
    }

    /**
     * The first call builds a DialogNavigator and a ContactImporter; every call then runs
     * startImport.
     */
    private void importDictionary() {
        if (importer == null) {
            dictOperation = new DialogNavigator();
            importer = new ContactImporter(this, inputDecode, dictOperation);
        }
        importer.startImport();
    }

    public static Handler getHandler(DictionarySettingsActivity activity) {
        return activity.handler;
    }

    /**
     * Imported contacts are cleared from ContactManager only after the decoder deletion succeeds;
     * on failure only the failure message is shown.
     */
    private void deleteContacts() {
        String message1;
        if (deleteUserWords2(1)) {
            ContactManager cm = new ContactManager(getApplicationContext());
            cm.deleteCurrentImportContacts();
            message1 = getString(R.string.message_delete_contacts_succeed);
        } else {
            message1 = getString(R.string.message_delete_contacts_failed);
        }
        alertDialog = DialogUtils.createProgressDialog(this, null,
                getString(R.string.setting_delete_contacts_title), message1);
        alertDialog.show();
    }

    public static InputDecode getInputDecode(DictionarySettingsActivity activity) {
        return activity.inputDecode;
    }

    /**
     * isShowing guards against dismissing a dialog that is already closed; called from onDestroy
     * so no dialog window outlives the activity.
     */
    private void dismissDialogs() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks three cases in order: external storage not mounted, neither backup file present, or
     * at least one present. Either file alone is enough to start recovery. Only the last case
     * shows a progress dialog and starts a RecoverTask thread, passing the binary path before the
     * text path.
     */
    public void recoverDictionaryFromLocal() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            alertDialog = DialogUtils.createProgressDialog(
                    this,
                    null,
                    getString(R.string.setting_dictionary_recover_local_title),
                    getString(R.string.error_sdCardNotExist));
            alertDialog.show();
        } else {
            // Both candidate files sit in a fixed folder directly under the external storage root.
            String dic_fullPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "iFlyIME";
            String user_dic_fullName = dic_fullPath + File.separator + "user_dict.txt";
                    
            String user_bin_fullName = dic_fullPath + File.separator + "user_dict.dic";
            
            File user_dic_file = new File(user_dic_fullName);
            File user_bin_file = new File(user_bin_fullName);
            
            if (!user_dic_file.exists() && !user_bin_file.exists()) {
                alertDialog = DialogUtils.createProgressDialog(
                        this,
                        null,
                        getString(R.string.setting_dictionary_recover_local_title),
                        getString(R.string.setting_dictionary_recover_local_file_not_exist));
                alertDialog.show();

            } else {
                progressDialog = DialogUtils.createCancelableProgressDialog(this, null,
                        getString(R.string.setting_dictionary_recover_local_title),
                        getString(R.string.setting_dictionary_recover_local_processing),
                        null);
                progressDialog.show();

                Thread recoverThread = new Thread(new RecoverTask(this, this, user_bin_fullName,
                        user_dic_fullName));
                recoverThread.start();
            }
        }
    }

    /**
     * With showConfirmDialog true and user_dict.txt already present, only a confirm dialog appears
     * with a CancelDialogListener, and no backup starts here. Otherwise the folder is created when
     * missing and a BackupTask thread writes the text file. Clicking the preference passes true,
     * so an existing file always triggers that dialog first.
     */
    public void backupDictionaryToLocal(boolean showConfirmDialog) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            alertDialog = DialogUtils.createProgressDialog(this, null,
                    getString(R.string.setting_dictionary_local_backup),
                    getString(R.string.error_sdCardNotExist));
            alertDialog.show();
        } else {
            String user_dic_fullPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "iFlyIME";
            String user_dic_fullName = user_dic_fullPath + File.separator + "user_dict.txt";

            Thread backupThread;
            File sdcardDir = new File(user_dic_fullName);
            if (showConfirmDialog && sdcardDir.exists()) {
                alertDialog = DialogUtils.createConfirmDialog(this, null, getString(R.string.setting_dictionary_local_backup),
                        getString(R.string.fileExist), new CancelDialogListener(this));
                alertDialog.show();
            } else {
                // The folder is checked only when the file is missing; mkdir creates just the last
                // level. If the folder is still absent an error dialog shows and no thread starts.
                if (!sdcardDir.exists()) {
                    sdcardDir = new File(user_dic_fullPath);
                    if (!(sdcardDir.exists() || sdcardDir.mkdir())) {
                        alertDialog = DialogUtils.createProgressDialog(this, null,
                                getString(R.string.setting_dictionary_local_backup),
                                getString(R.string.error_backupToLocal) + user_dic_fullPath);
                        alertDialog.show();
                        return;
                    }
                }

                // The thread is built before the dialog but started after show, so the progress
                // dialog is up when the task begins.
                backupThread = new Thread(new BackupTask(this, this, user_dic_fullName,
                        1));
                progressDialog = DialogUtils.createCancelableProgressDialog(this, null,
                        getString(R.string.setting_dictionary_local_backup),
                        getString(R.string.backupToLocal), null);
                progressDialog.show();
                backupThread.start();
            }
        }
    }

    /**
     * Each findPreference result is used without a null check, so every key must exist in
     * dictionary_password_settings or onCreate throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.dictionary_password_settings);

        importContactsPref = findPreference(getString(R.string.setting_import_contacts_key));
        importContactsPref.setOnPreferenceClickListener(this);

        deleteContactsPref = findPreference(getString(R.string.setting_delete_contacts_key));
        deleteContactsPref.setOnPreferenceClickListener(this);

        backupLocalPref = findPreference(getString(R.string.setting_dictionary_backup_local_key));
        backupLocalPref.setOnPreferenceClickListener(this);

        exportLocalPref = findPreference(getString(R.string.setting_dictionary_export_local_key));
        exportLocalPref.setOnPreferenceClickListener(this);

        deleteSelfDictPref = findPreference(getString(R.string.setting_delete_self_dict_key));
        deleteSelfDictPref.setOnPreferenceClickListener(this);

        appEnv = AppEnvironment.getInstance();
        appEnv.networkConnectionChange(this);

        // Until setInputDecode is called, inputDecode stays null, so both delete actions report
        // failure and an import started then captures a null decoder.
        bindDecodeService();
    }

    @Override
    protected void onDestroy() {
        unbindDecodeService();

        dismissDialogs();

        if (decoderBinder != null) {
            decoderBinder.pauseImport();
        }
        super.onDestroy();
    }

    /**
     * Returns true for actions started directly and false for the two delete entries, which only
     * show a confirm dialog here.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == importContactsPref) {
            importDictionary();
            return true;
        }

        else if (preference == deleteContactsPref) {

            alertDialog = DialogUtils.createConfirmDialog(this, null,
                    getString(R.string.setting_delete_contacts_title),
                    getString(R.string.message_delete_confirm), new BackupClickListener(this));
            alertDialog.show();
            return false;
        }

        else if (preference == backupLocalPref) {
            backupDictionaryToLocal(true);
            return true;
        }

        else if (preference == exportLocalPref) {
            recoverDictionaryFromLocal();
            return true;
        }

        else if (preference == deleteSelfDictPref) {

            alertDialog = DialogUtils.createConfirmDialog(this, null,
                    getString(R.string.setting_delete_self_dict_title),
                    getString(R.string.message_delete_confirm), new RecoverClickListener(this));
            alertDialog.show();
            return false;
        }
        return false;
    }

    /**
     * Paired with onStop: once a binder is set, the import resumes each time the activity becomes
     * visible again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (decoderBinder != null) {
            decoderBinder.resumeImport();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels the importer's own run and then pauses the binder's import, each only when set.
        if (importer != null) {
            importer.cancelImport();
        }
        if (decoderBinder != null) {
            decoderBinder.pauseImport();
        }
    }

}
