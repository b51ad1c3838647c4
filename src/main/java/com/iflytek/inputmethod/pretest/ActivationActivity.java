/*
 * Screen for entering a pre-test activation code. On create it shows an activation key computed
 * from the device IMEI, hiding that row when the IMEI is empty. The activate button sends the
 * typed code and the IMEI to an asynchronous validator; notifyResult is the entry that runs
 * showResult for a result code. showResult stores the code, saves the input and time on success,
 * and shows a one-button dialog. Static accessors give other classes the result code and the input
 * field.
 */
package com.iflytek.inputmethod.pretest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.business.operation.entity.AppConfig;
import com.renlerix.voiceinput42shandian.R;

import unnamed.ActivationCallback;
import unnamed.ActivationCancelListener;
import unnamed.ActivationClickListener;
import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.ImeiValidator;
import unnamed.InputSettings;
import unnamed.PreTestManager;
import unnamed.ValidateCallback;

/**
 * Pre-test key input activity.
 */
public class ActivationActivity extends Activity implements View.OnClickListener {

	private LinearLayout serialLayout;
	private TextView imeiText;
	private EditText codeInput;
	private Button activateButton;
	private Button cancelButton;
	
	private AppConfig appConfig;
	/**
	 * 0 means success, -1 failure, -2 missing IMEI; any other value shows the failure message.
	 */
	private int resultCode;
	private AlertDialog dialog;
	
	/**
	 * Helper listeners are built with this activity when the activity is constructed.
	 */
	private ValidateCallback callback = new ActivationCallback(this);
	
	private DialogInterface.OnClickListener confirmListener =  new ActivationClickListener(this);

	private DialogInterface.OnCancelListener cancelListener = new ActivationCancelListener(this);

	public static int getResultCode(ActivationActivity activity) {
		return activity.resultCode;
	}

	private void initViews() {
		setContentView(R.layout.activation);
		setTitle(R.string.pretest_activation_title);

		codeInput = (EditText) findViewById(R.id.pretest_validation_code);
		activateButton = (Button) findViewById(R.id.activation);
		cancelButton = (Button) findViewById(R.id.activation_cancel);
		serialLayout = (LinearLayout) findViewById(R.id.validate_serial);
		{
			imeiText = (TextView) serialLayout.findViewById(R.id.text_imei);
		}

		activateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		appConfig = AppEnvironment.getInstance().getAppConfig();
		String imei = appConfig.getIMEI();
		// A null or empty IMEI hides the serial row; otherwise the key computed from it is shown
		// upper-cased.
		if(!(imei==null||imei.length()<=0)){
			String activeString = PreTestManager.computeActivationKey(imei);
			imeiText.setText(activeString.toUpperCase());
			serialLayout.setVisibility(View.VISIBLE);
		}else{
			serialLayout.setVisibility(View.GONE);
		}
	}
	
	private void showResult(int resultCode) {
		// Stored before the dialog appears, so getResultCode returns the latest result while the
		// dialog is up.
		this.resultCode = resultCode;
		// Any earlier dialog is closed, so only one is shown at a time.
		dismissDialog();
		String title = getString(R.string.pretest_activation_title);
		String text = null;
		switch (resultCode) {
		case 0:
			// Only on success: saves the typed code and the current time in milliseconds.
			InputSettings.setValidationCode(codeInput.getText().toString());
			InputSettings.setLastValidationDate(System.currentTimeMillis());
			text = getString(R.string.pretest_activation_success_message);
			break;
		case -1:
			text = getString(R.string.pretest_activation_faile_message);
			break;
		case -2:
			text = getString(R.string.pretest_activation_faile_imei_null_message);
			break;
		default:
			text = getString(R.string.pretest_activation_faile_message);
			break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.app_icon);
		builder.setTitle(title);
		builder.setMessage(text);
		dialog = builder.create();
		// The single button uses the negative slot, labelled with the confirm text.
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,getString(R.string.button_text_confirm), confirmListener);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
	}
	
	public static void notifyResult(ActivationActivity activity, int errCode) {
		activity.showResult(errCode);
	}
	
	private void startValidate(String validateCode) {
		AppLogger.d("PreTestMgr_ActivationActivity", " startValidate " );
		// The IMEI is passed as stored, even when null or empty; the outcome returns through the
		// callback.
		ImeiValidator.validateAsync(validateCode,appConfig.getIMEI(), callback);
	}
	
	public static EditText getCodeInput(ActivationActivity activity) {
		return activity.codeInput;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void dismissDialog() {
		// Clearing the field makes repeated calls do nothing.
		if (null != dialog) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
	
	@Override
	public void finish() {
		// Closes the dialog first, so none stays shown once the activity finishes.
		dismissDialog();
		super.finish();
	}

	@Override
	public void onClick(View view){
		if(view==activateButton){
			String code = null;
			// A null text becomes an empty string, so the validator never gets a null code.
			if(null!=codeInput.getText()){
				code = codeInput.getText().toString();
			}else{
				code = "";
			}
			startValidate(code);
		}
		else if(view == cancelButton){
			finish();
		}
	}
}
