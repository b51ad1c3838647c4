/*
 * Backs a feedback form with description and number fields, a submit button, and a link that opens
 * a web feedback page. The submit button starts disabled, and a SuggestionTextWatcher watches the
 * description field. sendFeedback checks the network, queues a feedback task with the
 * OperationManager, and shows a cancelable sending dialog tied to that task id. The manager's
 * onResult posts message 100 to mHandler. handleFeedbackResult is reached through the static
 * dispatchFeedbackResult, and static accessors let helper classes read and set this activity's
 * fields.
 */
package com.iflytek.inputmethod.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.operation.entity.BasicInfo;
import com.iflytek.business.operation.entity.FeedbackType;
import com.iflytek.business.operation.factory.OperationManagerFactory;
import com.iflytek.business.operation.impl.ProtocolParams;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.business.operation.listener.OnOperationResultListener;
import com.iflytek.util.system.ConnectionManager;
import com.iflytek.viafly.mmp.MmpActivity;
import com.renlerix.voiceinput42shandian.R;

import unnamed.ServerUrls;
import unnamed.AppEnvironment;
import unnamed.InputSettings;
import unnamed.SuggestionHttpContext;
import unnamed.SuggestionCancelListener;
import unnamed.SuggestionHandler;
import unnamed.SuggestionTextWatcher;
import unnamed.AppLogger;
import unnamed.DialogUtils;

public class SuggestionActivity extends Activity implements View.OnClickListener,
        OnOperationResultListener {

    private TextView mLink;

    private EditText mDesc;

    private EditText mNumber;

    private Button mSubmitter;

    private Dialog mSendingDialog;

    private SuggestionTextWatcher mTextWatcher;

    private CharSequence mText;

    private AppEnvironment mUserManager;

    private ConnectionManager mConnManager;

    private String mDescStr;

    private String mNumberStr;

    private OperationManager mOperationManager;

    private Handler mHandler = new SuggestionHandler(this);

    /**
     * Static accessors give helper classes access to the button, environment, operation manager
     * and cached text.
     */
    public static Button getSubmitButton(SuggestionActivity suggestionActivity) {
        return suggestionActivity.mSubmitter;
    }

    public static AppEnvironment getUserManager(SuggestionActivity suggestionActivity) {
        return suggestionActivity.mUserManager;
    }

    public static OperationManager getOperationManager(SuggestionActivity suggestionActivity) {
        return suggestionActivity.mOperationManager;
    }

    public static CharSequence getCachedText(SuggestionActivity suggestionActivity) {
        return suggestionActivity.mText;
    }

    public static CharSequence setCachedText(SuggestionActivity suggestionActivity,
            CharSequence mText2) {
        return suggestionActivity.mText = mText2;
    }

    private void sendFeedback() {
        // Both fields are read before the network check, so the stored strings match what is sent.
        mDescStr = mDesc.getText().toString();
        mNumberStr = mNumber.getText().toString();

        if (!mConnManager.isNetworkConnected()) {
            Toast.makeText(this, getString(R.string.tip_suggestion_send_no_net), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // feedBack returns a task id, which the cancel listener receives so it can refer to
            // this request.
            long taskId = mOperationManager.feedBack(FeedbackType.SUGGESTION.ordinal(), mDescStr,
                    mNumberStr);
            mSendingDialog = (AlertDialog) DialogUtils.createCancelableProgressDialog(this, null,
                    getString(R.string.setting_suggestion_feedback),
                    getString(R.string.tip_suggestion_sending), new SuggestionCancelListener(this,
                            taskId));
            mSendingDialog.show();
        }
    }

    /**
     * Only type 5 is handled, and the sending dialog is dismissed first. With error 0 and a
     * successful reply, the server's description is shown, or the default success text if there is
     * none, and the description field is cleared. With error 0 and an unsuccessful reply, the
     * server description or the busy text is shown. Any other error shows the network-error text.
     * info is cast to BasicInfo.
     */
    private void handleFeedbackResult(int type, int error, OperationInfo info) {
        switch (type) {
            case 5: {
                if (mSendingDialog != null && mSendingDialog.isShowing()) {
                    mSendingDialog.dismiss();
                }
                AppLogger.debug("SuggestionActivity", "errorCode = " + error);
                if (error == 0) {
                    if (info != null && ((BasicInfo) info).isSuccessful()) {
                        if (((BasicInfo) info).getDesc() != null) {
                            Toast.makeText(this, ((BasicInfo) info).getDesc(), Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(this,
                                    getString(R.string.tip_suggestion_sendsucc),
                                    Toast.LENGTH_LONG).show();
                        }
                        // Only the description is cleared; the number field keeps its contents for
                        // the next submission.
                        mDesc.setText("");
                    } else if (info != null && ((BasicInfo) info).getDesc() != null) {
                        Toast.makeText(this, ((BasicInfo) info).getDesc(),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, getString(R.string.tip_suggestion_send_server_busy),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.tip_suggestion_send_net_err),
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public static void dispatchFeedbackResult(SuggestionActivity suggestionActivity, int type, int error,
            OperationInfo info) {
        suggestionActivity.handleFeedbackResult(type, error, info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.suggest_submit:
                sendFeedback();
                break;
            case R.id.record: {
                Intent intent = new Intent(this, MmpActivity.class);
                // The page URL combines the advice endpoint, the suggestion type ordinal, the
                // stored account and the app config.
                intent.putExtra(
                        "url",
                        ProtocolParams.buildFeedBackUrlParams(ServerUrls.getAdviceUrl(),
                                FeedbackType.SUGGESTION.ordinal(), InputSettings.getUserAccount(),
                                AppEnvironment.getInstance().getAppConfig()));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggestion);
        setTitle(R.string.setting_suggestion_feedback);

        mLink = (TextView) findViewById(R.id.record);
        mLink.setOnClickListener(this);
        // underline
        mLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLink.getPaint().setAntiAlias(true);

        mTextWatcher = new SuggestionTextWatcher(this, null);
        mDesc = (EditText) findViewById(R.id.suggestion_desc);
        mDesc.addTextChangedListener(mTextWatcher);
        mNumber = (EditText) findViewById(R.id.suggestion_number);

        mSubmitter = (Button) findViewById(R.id.suggest_submit);
        mSubmitter.setOnClickListener(this);
        // Submission starts disabled, and nothing else in this class enables the button.
        mSubmitter.setEnabled(false);

        mUserManager = AppEnvironment.getInstance();
        mConnManager = new ConnectionManager(this);

        // create operation manager
        AppConfig config = mUserManager.getAppConfig();
        // The operation manager receives the app config and the OSS endpoint. Its results come
        // back through onResult on this activity.
        mOperationManager = OperationManagerFactory.newInstance(this, new SuggestionHttpContext(this), config,
                ServerUrls.getOssUrl());
    }

    @Override
    public void onResult(int type, OperationInfo data, long taskId, int error) {
        // Nothing is handled on the calling thread; the result is passed to mHandler instead. arg1
        // carries the error and arg2 the type, the reverse of the parameter order of
        // handleFeedbackResult, so the handler must read them accordingly.
        mHandler.obtainMessage(100, error, type, data).sendToTarget();
    }
}
