/*
 * Gates the input method behind an activation check and runs a version-update dialog flow.
 * startPreTestValidate checks, in order, the pretest flag, whether the activation screen is on
 * top, a fixed expiry time, the stored activation code and a one-day grace period, and only then
 * validates the code against the device IMEI; failures open dialogs through showDialog. Every
 * dialog sends its buttons and cancel to onClick and onCancel, which branch on dialogType. A
 * version check reports through onResult, which posts to PreTestHandler so the follow-up dialog
 * runs on the handler's thread. Validation state is kept in static fields shared by all instances.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.operation.entity.UpdateInfo;
import com.iflytek.business.operation.entity.UpdateType;
import com.iflytek.business.operation.factory.OperationManagerFactory;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.business.operation.listener.OnOperationResultListener;
import com.iflytek.download.DownloadManager;
import com.iflytek.inputmethod.download.DownloadActivity;
import com.iflytek.inputmethod.pretest.ActivationActivity;
import com.iflytek.util.system.ConnectionManager;
import com.iflytek.util.system.SDCardHelper;
import com.renlerix.voiceinput42shandian.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PreTestManager implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, OnOperationResultListener
{
  /**
   * Set by handleValidateResult and isInOneDay2 and read by isValidated; being static, it outlives
   * any single manager instance.
   */
  private static boolean validated;
  /**
   * Wall-clock millis of the last successful validation in this process; isValidated compares it
   * with the current time.
   */
  private static long lastValidateTime;
  private static String tag = "PreTestManager";

  ImeServiceHost host;
  private AppConfig appConfig;
    Context context;
  /**
   * Type most recently passed to showDialog, including types it rejects; onClick and onCancel use
   * it to decide what a button or cancel means.
   */
  private int dialogType = 0;
  /**
   * The single managed dialog; showDialog dismisses it before building a new one, so at most one
   * of these dialogs is open at a time.
   */
  private AlertDialog dialog;
  private OperationManager operationManager;
  /**
   * Request id returned by checkVersion, kept so that cancelling the progress dialog (type 6) can
   * cancel the pending check.
   */
  private long versionCheckId;
  /**
   * Filled by onResult when a version check succeeds; dialog types 8 and 9 and the positive button
   * of type 8 read it, so it must be non-null before those are shown.
   */
  private UpdateInfo updateInfo;


    /**
     * A Handler built with no looper argument binds to the looper of the thread constructing this
     * manager, which is where onResult's posted messages are handled.
     */
    private Handler handler = new PreTestHandler(this);

    public PreTestManager(ImeServiceHost host)
    {
    this.host = host;
    context = host.getContext();
    AppEnvironment appEnviroment = AppEnvironment.getInstance();
    appConfig = appEnviroment.getAppConfig();
    // The manager passes itself as the result listener, so version check results come back through
    // onResult.
    operationManager = OperationManagerFactory.newInstance(this, new PreTestHttpContext(this,appEnviroment), appConfig, ServerUrls.getOssUrl());
  }

  /**
   * Upper-cases the IMEI before encoding, so lower-case and upper-case input give the same key;
   * the same fixed cutoff string as isOverdue2 is passed along, and a null IMEI throws on
   * toUpperCase.
   */
  public static String computeActivationKey(String imeiCode)
  {
    return ImeiValidator.encodeShortCode(imeiCode.toUpperCase(), "2012-07-31 23:59:59");
  }


    /**
     * Builds and shows the dialog for one type: 1 to 3 are activation prompts, 6 is a spinner
     * shown while checking versions, 8 and 9 show updateInfo's text, and the rest are
     * single-button notices.
     */
    private void showDialog(int type)
    {
        // Dismissing first keeps only one dialog open and leaves the field null, which the null
        // check after the switch depends on.
        this.dismissDialog();
        this.dialogType = type;
        String title = "";
        String message = "";
        String positive = null;
        String negative = null;

        switch(type)
        {
            case 1:
                title = context.getString(R.string.pretest_welcome_title);
                message = context.getString(R.string.pretest_un_activation_message);
                positive = context.getString(R.string.button_text_confirm);
                negative = context.getString(R.string.pretest_other_ime);
                break;
            case 2:
                title = context.getString(R.string.pretest_activation_title);
                message = context.getString(R.string.pretest_afresh_activation_message);
                positive = context.getString(R.string.button_text_confirm);
                negative = context.getString(R.string.pretest_other_ime);
                break;
            case 3:
                title = context.getString(R.string.pretest_activation_title);
                message = context.getString(R.string.pretest_overdue_message);
                positive = context.getString(R.string.button_text_confirm);
                negative = context.getString(R.string.pretest_other_ime);
                break;
            case 4:
                title = context.getString(R.string.setting_version_and_update);
                message = context.getString(R.string.error_sdCardNotExist);
                positive = context.getString(R.string.button_text_confirm);
                break;
            case 7:
                title = context.getString(R.string.setting_update);
                message = context.getString(R.string.tip_connection_network_timeout_dialog);
                positive = context.getString(R.string.button_text_confirm);
                break;
            // The progress dialog gets only a negative button; its local variable goes out of
            // scope at the end of the switch, so the field assignment is what keeps it.
            case 6:
                ProgressDialog dialog = new ProgressDialog(context);
                dialog.setIcon(R.drawable.app_icon);
                dialog.setTitle(context.getString(R.string.setting_update));
                dialog.setMessage(context.getString(R.string.message_get_version_info));
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.dialog = dialog;
                negative = context.getString(R.string.pretest_other_ime);
                break;
            case 8:
                title = context.getString(R.string.setting_update);
                message = updateInfo.getUpdateInfo();
                positive = context.getString(R.string.button_text_confirm);
                negative = context.getString(R.string.pretest_other_ime);
                break;
            case 9:
                title = context.getString(R.string.setting_update);
                message = updateInfo.getUpdateInfo();
                positive = context.getString(R.string.button_text_confirm);
                break;
            case 10:
                title = context.getString(R.string.setting_update);
                message = context.getString(R.string.message_default_no_version_info);
                positive = context.getString(R.string.button_text_confirm);
                break;
            case 5:
                title = context.getString(R.string.setting_version_and_update);
                message = context.getString(R.string.tip_connection_network_fail_dialog);
                positive = context.getString(R.string.button_text_confirm);
                break;
            case 11:
                title = context.getString(R.string.setting_update);
                message = context.getString(R.string.donwload_task_exist);
                positive = context.getString(R.string.button_text_confirm);
                break;
            case 12:
                title = context.getString(R.string.setting_update);
                message = context.getString(R.string.download_sdcard_invalid);
                positive = context.getString(R.string.button_text_confirm);
                break;
            // Unknown types return after the old dialog was dismissed and dialogType was
            // overwritten, so no dialog is open afterwards.
            default:
                AppLogger.d(tag, "show dialog unkown type="+type);
                return;
        }


        // This refers to the field, which is null here for every type except 6, so all other types
        // get a fresh AlertDialog with the chosen title and message.
        if(dialog==null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(R.drawable.app_icon);
            builder.setTitle(title);
            builder.setMessage(message);
            this.dialog = builder.create();
        }
        // Both buttons report to this object's onClick, which reads dialogType to find out which
        // dialog was clicked.
        if(positive!=null)
        {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, this);
        }
        if(negative!=null)
        {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, this);
        }
        // Cancelling any dialog, for example with the back key, goes to onCancel, which refreshes
        // the host and stops a pending version check.
        dialog.setOnCancelListener(this);
        host.showDialog(dialog);

    }

    // lets PreTestHandler open a dialog of the given type
    static void requestDialog(PreTestManager manager, int type)
    {
        manager.showDialog(type);
    }


  public static boolean isPreTestVersion()
  {
    return false;
  }


  /**
   * Status 0 counts as a successful validation; any other status reopens the activation prompt
   * (type 2) and clears the in-memory flag.
   */
  private void handleValidateResult(int status)
  {
      switch(status)
      {
          case 0:
              AppLogger.i(tag, "validate success, save last time");

              // The time is stored both persistently, for isInOneDay2 in later sessions, and in
              // the static field, for isValidated in this process.
              InputSettings.setLastValidationDate(System.currentTimeMillis());
              lastValidateTime = System.currentTimeMillis();
              validated = true;
              break;
          default:
              showDialog(2);
              validated = false;
              break;

      }

  }

    /**
     * Asks the download manager about the URL: 0 adds the download and refreshes the host, 901,
     * 902 and 904 show dialog 11, 801 shows dialog 12, and any other code shows nothing.
     */
    private void handleDownloadStatus(String url)
    {
        switch(DownloadManager.getInstance().checkDownload(url))
        {
            case 0:
                DownloadManagerHelper.getInstance().addApplication(url, true);
                host.refreshTheme();
                break;
            case 901:
            case 902:
            case 904:
                showDialog(11);
                break;
            case 801:
                showDialog(12);
                break;
        }

    }

    /**
     * True only after a success in this process and then either within one day of it or, after
     * that, as long as the cutoff has not passed; for example a success two days ago still counts
     * while isOverdue2 is false.
     */
    public static boolean isValidated()
  {
    long interval = System.currentTimeMillis() - lastValidateTime;
    return validated && ((interval < 86400000L) || (!isOverdue2()));
  }

    private void dismissDialog()
    {
        if(dialog!=null)
        {
            if(dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }

  /**
   * Compares the current time with a fixed cutoff; if parsing the cutoff fails, the error is
   * logged and the device is treated as not overdue.
   */
  private static boolean isOverdue2()
  {
    try
    {
      SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date date = simpledateformat.parse("2012-07-31 23:59:59");
      Date date1 = new Date();
      AppLogger.i(tag, "isOverdue() check start, currentDate is " + date1.toString());
      return date1.after(date);
    }
    catch(Exception exception)
    {
      AppLogger.e(tag, "isOverdue error", exception);
    }
    return false;
  }

    /**
     * Reads the persisted last-validation time, so a success from an earlier session counts for
     * one day, with the boundary included; a hit also marks this process as validated and resets
     * lastValidateTime to now.
     */
    private static boolean isInOneDay2()
    {
        long interval = System.currentTimeMillis() - InputSettings.getLastValidationDate();
        AppLogger.i(tag, "isInOneDay() check start, interval is " + interval);
        boolean inOneDay;
        if(interval <= 86400000L)
        {
            lastValidateTime = System.currentTimeMillis();
            validated = true;
            inOneDay = true;

        }else
        {
            inOneDay = false;
        }
        return inOneDay;
    }

  /**
   * Looks only at the top running task; an empty task list would make get(0) throw.
   */
  private boolean isInActivationActivity()
  {
    List list = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
    String string = ((android.app.ActivityManager.RunningTaskInfo)list.get(0)).topActivity.getClassName();
    AppLogger.d(tag, "isInActivationActivity +  " + string);
    boolean result = ActivationActivity.class.getCanonicalName().endsWith(string);
    return result;
  }

    /**
     * Lists the enabled input methods other than this package and lets the user pick one; when
     * none remain, only the host is refreshed.
     */
    private void showOtherInputMethodDialog()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List list1 = inputMethodManager.getEnabledInputMethodList();
        for(Iterator iterator = list1.iterator(); iterator.hasNext();)
        {
            InputMethodInfo inputMethodInfo = (InputMethodInfo)iterator.next();
            String packageName = inputMethodInfo.getPackageName();
            // Breaks right after removing its own entry so the iterator is not advanced over the
            // changed list.
            if(packageName.equals(context.getPackageName()))
            {
                list1.remove(inputMethodInfo);
                break;
            }
        }

        if(list1.size() == 0)
        {
          host.refreshTheme();
        }else
        {
            // Labels are built in list order, one per remaining input method, and shown through
            // the adapter with no item checked (-1).
            String as[] = new String[list1.size()];
            int index = 0;
            for(Iterator iterator1 = list1.iterator(); iterator1.hasNext();)
            {
                InputMethodInfo inputMethodInfo1 = (InputMethodInfo)iterator1.next();
                as[index] = inputMethodInfo1.loadLabel(context.getPackageManager()).toString();
                index++;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.button_text_cancel, new DismissClickListener(this));
            builder.setAdapter(new ArrayChoiceAdapter(context, as, -1), new InputMethodPickListener(this, inputMethodManager));
            builder.setTitle(R.string.dialog_title_select_other_inputmethod);
            builder.setOnCancelListener(new DismissCancelListener(this));
            host.showDialog(builder.create());
        }
    }

    /**
     * Without a network, the connection-failure notice (type 5) is shown; otherwise the spinner
     * opens first, and its cancel or negative button can cancel the check through versionCheckId.
     */
    private void checkUpdate()
    {
        if(!(new ConnectionManager(context)).isNetworkConnected())
        {
            showDialog(5);
        }else
        {
            showDialog(6);
            versionCheckId = operationManager.checkVersion(false);
        }
    }

    /**
     * Chooses the update dialog from the result that onResult stored: an available update with a
     * download URL gives type 8, any other result gives type 9, and a missing result gives type
     * 10; an empty description is replaced by a default text.
     */
    final void showUpdateResult()
    {
        if(updateInfo!=null)
        {
            if(UpdateType.NoNeed != updateInfo.getUpdateType() && updateInfo.getDownloadUrl() != null)
            {
                if(updateInfo.getUpdateInfo() == null || updateInfo.getUpdateInfo().length() == 0)
                    updateInfo.setUpdateInfo(context.getString(R.string.message_default_ask_update_softwire));
                showDialog(8);
            }
            else
            {
                if(updateInfo.getUpdateInfo() == null || updateInfo.getUpdateInfo().length() == 0)
                    updateInfo.setUpdateInfo(context.getString(R.string.message_default_need_not_update_softwire));
                showDialog(9);
            }
        }
        else
        {
            showDialog(10);
        }
    }

    private void openDownloadActivity() {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The checks run in the order below and the first match decides; each failing branch shows its
     * dialog and returns false, so the caller learns whether input may proceed right away.
     */
    public boolean startPreTestValidate()
    {
        boolean result = true;
        AppLogger.d(tag, "startPreTestValidate __1__");
        if(!isPreTestVersion())
        {
            AppLogger.d(tag, "startPreTestValidate not PreTestVersion");
            result = true;

        }else
        if(isInActivationActivity())
        {
            result = false;
        }else
        if(isOverdue2())
        {
            showDialog(3);
            result = false;
        }else
        {
            String activationKey = InputSettings.getValidationCode();
            if(activationKey == null || activationKey.length() == 0)
            {
                showDialog(1);
                result = false;
            }else
            if(isInOneDay2())
            {
                result = true;
            }else
            {
                // The full validation runs only when no one-day grace applies;
                // handleValidateResult updates the static flag, which is returned directly.
                handleValidateResult(ImeiValidator.validate(activationKey, appConfig.getIMEI()));
                return validated;
            }
        }

        return result;
    }

    public void hideDialog()
    {
        dismissDialog();
    }

    /**
     * Every cancel refreshes the host; only the spinner dialog (type 6) also cancels the pending
     * version request.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
      host.refreshTheme();
        if(dialogType==6)
            operationManager.cancel(versionCheckId);
    }

    /**
     * For the positive button, activation prompts open ActivationActivity in a new task, the
     * expiry prompt starts an update check when the SD card check passes (otherwise type 4), type
     * 8 starts the download and the notices only refresh the host.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        if(which==DialogInterface.BUTTON_POSITIVE)
        {
            switch(dialogType)
            {
                case 1:
                case 2:
                    dismissDialog();
                    Intent intent = new Intent(context, ActivationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 3:
                    if(!SDCardHelper.checkSDCardStatus())
                    {
                        showDialog(4);
                    }else
                    {
                        checkUpdate();
                    }
                    break;
                case 4:
                case 5:
                case 7:
                    host.refreshTheme();
                    break;
                case 9:
                case 10:
                    host.refreshTheme();
                    break;
                case 8:
                    // updateInfo was non-null when dialog 8 was shown, and only onResult replaces
                    // it.
                    handleDownloadStatus(this.updateInfo.getDownloadUrl());
                    break;
                case 11:
                    openDownloadActivity();
                    break;
                case 12:
                    host.refreshTheme();
                    break;
                default:
                    break;
            }
        }else
        if(which==DialogInterface.BUTTON_NEGATIVE)
        {
            // For the negative button, the prompts that have a negative button offer another input
            // method instead; the spinner also cancels its version request first.
            switch(dialogType)
            {
                default:
                    break;
                case 1:
                case 2:
                case 3:
                case 8:
                    showOtherInputMethodDialog();
                    break;
                case 6:
                    operationManager.cancel(versionCheckId);
                    showOtherInputMethodDialog();
                    break;
            }
        }
    }

    /**
     * A successful result of type 4 is taken as a version check reply and handed to the handler as
     * message 1; other successful types are ignored, and any failure posts message 2, which shows
     * the network-timeout dialog.
     */
    @Override
    public void onResult(int status, OperationInfo operationInfo, long requestId, int type)
    {

        if(status==0)
        {
            if(type==4)
            {
                updateInfo = (UpdateInfo)operationInfo;
                this.handler.sendEmptyMessage(1);
            }
        }else
        {
            this.handler.sendEmptyMessage(2);
        }

    }


}
