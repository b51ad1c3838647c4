/*
 * Input method service that ties the keyboard UI, held in ImeController, to a separately bound
 * decoder service and to a logging and scheduling helper. onCreate builds ImeController, registers
 * a broadcast receiver and a call-state listener, and binds ImDecoderService; the decoder and
 * candidate controller are stored later through the static setters, since the fields are private.
 * Key, selection and input start/finish callbacks are forwarded to ImeController, while a Handler
 * carries delayed work identified by integer codes. onDestroy undoes the registrations, unbinds
 * the decoder and clears the controller, decoder and receiver.
 */
package com.iflytek.inputmethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.inputmethod.process.ImDecoderService;
import com.renlerix.voiceinput42shandian.R;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.CallStateListener;
import unnamed.CheckBoxDialog;
import unnamed.ConnectionTask;
import unnamed.DecoderBinder;
import unnamed.FlyImeHandler;
import unnamed.FlyIMEReceiver;
import unnamed.FlyIMEResetListener;
import unnamed.FlyServiceConnection;
import unnamed.ImeController;
import unnamed.NotifyListener;
import unnamed.InputSettingCheckListener;
import unnamed.InputSettings;
import unnamed.MenuDataManager;
import unnamed.OperationCoordinator;
import unnamed.PreTestManager;
import unnamed.SymbolDataManager;
import unnamed.ThemeManager;

public class FlyIME extends InputMethodService implements NotifyListener {

	private CallStateListener phoneStateListener;
	private AppEnvironment controller;
	private ImeController imeController = null;
	private InputDecode inputDecoder = null;
	private DecoderBinder candidateController = null;
	private FlyServiceConnection decoderConnection = null;
	private View inputView = null;
	private View candidatesView = null;
	/**
	 * Created only for pre-test builds and null otherwise, which is why hideWindow checks it
	 * before use.
	 */
	private PreTestManager fullscreenHelper = null;
	private OperationCoordinator logger = null;
	/**
	 * Codes sent here: 4 for pre-test builds, 8 for the SD-card install tip, 11 while composing,
	 * and 10 on every notify.
	 */
	private Handler handler = new FlyImeHandler(this);
	/**
	 * Set in onCreate when the app sits on external storage and the tip was not yet shown;
	 * showSdcardInstallDialog clears it, so the dialog is offered at most once per service
	 * instance.
	 */
	private boolean installOnSdcardPending;
	private BroadcastReceiver receiver = new FlyIMEReceiver(this);

	/**
	 * Returns the value just assigned, so a caller can store and use it in one expression.
	 */
	public static InputDecode setInputDecoder(FlyIME fi,
			InputDecode decoder) {
		return fi.inputDecoder = decoder;
	}

	public static DecoderBinder setCandidateController(
			FlyIME f, DecoderBinder help) {
		return f.candidateController = help;
	}

	public static ImeController getImeController(FlyIME f) {
		return f.imeController;
	}

	public static AppEnvironment getController(FlyIME fi) {
		return fi.controller;
	}

	public static Handler getHandler(FlyIME f) {
		return f.handler;
	}

	/**
	 * On API 8 and above this reads FLAG_EXTERNAL_STORAGE; below that it infers external storage
	 * from the APK path, so a non-null sourceDir outside "/data/app/" gives true. A failed package
	 * lookup returns false.
	 */
	private boolean isInstalledOnSdcard() {
		boolean ret = true;
		ApplicationInfo app = null;
		try {
			app = getPackageManager().getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		AppLogger.d("FlyIME", "sourceDir : " + app.sourceDir);
		AppLogger.d("FlyIME", "flags : " + app.flags);

		int ver = AppEnvironment.getInstance().getSdkVersion();
		if (ver >= 8) {
			if ((app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
				ret = true;
				AppLogger.d("FlyIME", "install on sdcard, api level : "
						+ ver
				);
			} else {
				ret = false;
			}
		} else {
			ret = app.sourceDir != null
					&& !app.sourceDir.startsWith("/data/app/");
		}
		return ret;
	}

	public static PreTestManager getFullscreenHelper(FlyIME ime) {
		return ime.fullscreenHelper;
	}

	private void resetFields() {
		imeController = null;
		inputDecoder = null;
		receiver = null;
	}

	public static InputDecode getInputDecoder(FlyIME ime) {
		return ime.inputDecoder;
	}

	/**
	 * Queues at most one delayed message, choosing in priority order: pre-test build, then a
	 * pending SD-card tip, then composing with input not shown and the logo menu not yet
	 * auto-opened. Removing the code first keeps repeated calls from stacking duplicates; for
	 * example, a normal build with the tip pending queues code 8 after 900 ms.
	 */
	private void scheduleDelayedMessage() {
		if (PreTestManager.isPreTestVersion()) {
			handler.removeMessages(
					4
			);
			handler.sendEmptyMessageDelayed(
					4, 900
			);
		} else if (installOnSdcardPending) {
			handler.removeMessages(
					8
			);
			handler.sendEmptyMessageDelayed(
					8, 900
			);
		} else if (imeController.isSessionComposing()
				&& !controller.isInputShown()
				&& !InputSettings.isHadAutoOpenLogoMenu()) {
			handler.removeMessages(
					11
			);
			handler.sendEmptyMessageDelayed(
					11, 100
			);
		}
	}

	public static DecoderBinder getCandidateController(
			FlyIME f) {
		return f.candidateController;
	}

	/**
	 * Binds only while no decoder is held, reusing one connection object kept in a field that
	 * onDestroy passes to unbindService. Returns true without binding if a decoder already exists.
	 */
	private boolean bindDecoderService() {
		boolean ret = true;
		if (inputDecoder == null) {
			if (decoderConnection == null) {
				decoderConnection = new FlyServiceConnection(this, null);
			}
			ret = bindService(new Intent(this, ImDecoderService.class),
					decoderConnection, Context.BIND_AUTO_CREATE
			);
		}
		return ret;
	}

	public static OperationCoordinator getLogger(FlyIME f) {
		return f.logger;
	}

	/**
	 * Starts a ConnectionTask thread only when the config exists and its OS id contains "oms" in
	 * any case; a null OS id would throw here.
	 */
	protected void startOmsThread() {
		AppConfig config = controller.getAppConfig();
		if (config != null) {
			String osid = config.getOSID()
					.toLowerCase();
			if (osid.contains("oms")) {
				new Thread(
						new ConnectionTask(FlyIME.this)
				).start();
			}
		}
	}

	/**
	 * Ignores the code passed in and posts message 10, so the work runs on the handler's thread
	 * rather than the caller's.
	 */
	@Override
	public void onNotify(int what) {
		handler.sendEmptyMessage(
				10);
	}

	/**
	 * The old orientation is captured before the environment is updated, because resetInputState
	 * needs both the change flags and the previous landscape state.
	 */
	public void handleConfigurationChange(Configuration newConfig, int changed) {
		final boolean lastScreenLandscape = controller.isScreenLandscape();
		controller.onConfigurationChanged(newConfig, getApplication());
		MenuDataManager.getInstance().onConfigurationChanged();
		imeController.hideKeyboard();
		imeController.resetInputState(changed, lastScreenLandscape);
		imeController.isRecording();
		imeController.dismissCandidate();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onComputeInsets(InputMethodService.Insets insets) {
		super.onComputeInsets(insets);
		// Outside fullscreen, the content inset is raised to the visible top so the application's
		// content is laid out above the whole visible input area.
		if (!isFullscreenMode()) {
			insets.contentTopInsets = insets.visibleTopInsets;
		}
	}

	/**
	 * API 9 and above use the public app-details action with a "package" URI; older levels open
	 * the Settings InstalledAppDetails screen, passing the name under extra "pkg" on API 8 and
	 * under the older key below 8.
	 */
	public void openAppSettings(String packageName) {
		Intent intent = new Intent();
		int ver = AppEnvironment.getInstance().getSdkVersion();
		if (ver >= 9) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			String scheme = "package";
			Uri uri = Uri.fromParts(scheme, packageName, null);
			intent.setData(uri);
		} else {
			final String appPkgName = (ver == 8 ? "pkg"
					: "com.android.settings.ApplicationPkgName");
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails"
			);
			intent.putExtra(appPkgName, packageName);
		}
		imeController.launchIntent(intent);
	}

	/**
	 * The flag is cleared before the dialog is built, so a second call does nothing; the negative
	 * button has no listener, and checkbox changes go to InputSettingCheckListener.
	 */
	public void showSdcardInstallDialog() {
		if (installOnSdcardPending) {
			installOnSdcardPending = false;
			CheckBoxDialog dia = new CheckBoxDialog(FlyIME.this);
			dia.setTitle(R.string.app_name);
			dia.setMessage(getString(R.string.install_on_sdcard_message));
			dia.setCheckBoxText(R.string.no_longer_tip_message);
			dia.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_text_immediately_set),
					new FlyIMEResetListener(this));
			dia.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.button_text_cancel), (DialogInterface.OnClickListener) null);
			dia.setCheckedChangeListener(new InputSettingCheckListener(this));
			imeController.showDialog(dia);
		}
	}

	@Override
	public void hideWindow() {
		AppLogger.i("FlyIME", "hideWindow"
		);
		if (PreTestManager.isPreTestVersion()
				&& fullscreenHelper != null) {
			fullscreenHelper.hideDialog();
		}
		// Codes 8 and 4 are cancelled so they do not fire after the window hides; code 11 is only
		// cancelled in onFinishInputView.
		handler.removeMessages(
				8);
		handler.removeMessages(
				4);
		super.hideWindow();
		imeController.resetAllState();
		SymbolDataManager
				.saveCommonSymbols(FlyIME.this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AppLogger.i("FlyIME",
				"onConfigurationChanged"
		);
		// The stored configuration is read before handleConfigurationChange replaces it; rotating
		// alone gives changed = 1, and rotating while sliding out a keyboard gives 1|2 = 3.
		final Configuration currentConfig = controller.getConfiguration();
		// change flags: 1 orientation, 2 hard keyboard, 4 touchscreen
		int changed = 0;
		if (currentConfig.orientation != newConfig.orientation) {
			changed |= 1;
			imeController.dismissMenu();
		}
		if (currentConfig.hardKeyboardHidden != newConfig.hardKeyboardHidden) {
			changed |= 2;
		}
		if (currentConfig.touchscreen != newConfig.touchscreen) {
			changed |= 4;
		}
		handleConfigurationChange(newConfig, changed);
	}

	@Override
	public void onCreate() {
		AppLogger.i("FlyIME", "onCreate");
		super.onCreate();
		// The environment gets the configuration before anything reads screen state, the helper is
		// fetched before ImeController receives it, and ImeController exists before the pre-test
		// helper wraps it.
		controller = AppEnvironment.getInstance();
		controller.onConfigurationChanged(
				getResources().getConfiguration(), getApplication()
		);
		controller.networkConnectionChange(FlyIME.this);
		logger = controller.getHelper();
		logger.startScheduler();
		logger.loadLog();
		logger.getRunConfig(null);
		logger.setNotifyListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.media.RINGER_MODE_CHANGED"
		);
		filter.addAction("theme_has_changed"
		);
		filter.addAction("action_quit_guide"
		);
		filter.addAction(
				"keyboard_height_has_changed"
		);
		filter.addAction("com.iflytek.inputmethod.action.install_complete"
		);
		filter.addAction(
				"com.iflytek.inputmethod.action.enable_dict_list_change"
		);
		registerReceiver(receiver, filter
		);
		phoneStateListener = new CallStateListener(FlyIME.this, null);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Stays registered until onDestroy calls listen with LISTEN_NONE.
		tm.listen(
				phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE
		);
		imeController = new ImeController();
		imeController.attach(this);
		imeController.setBlcManager(logger);
		if (fullscreenHelper == null) {
			if (PreTestManager.isPreTestVersion()) {
				fullscreenHelper = new PreTestManager(imeController);
			}
		}
		bindDecoderService();
		startOmsThread();
		installOnSdcardPending = isInstalledOnSdcard()
				&& !InputSettings.isInstallSdcardTipShown();
	}

	@Override
	public View onCreateCandidatesView() {
		AppLogger.i("FlyIME",
				"onCreateCandidatesView"
		);
		candidatesView = imeController
				.getCandidateViewIfHidden();
		return candidatesView;
	}

	@Override
	public View onCreateInputView() {
		AppLogger.i("FlyIME",
				"onCreateInputView"
		);
		inputView = imeController
				.getCandidateViewIfVisible();
		return inputView;
	}

	/**
	 * Teardown runs roughly in reverse of onCreate: pending codes, the receiver, the decoder
	 * binding, controller UI, the helper (its log saved before stop), then the call listener;
	 * resetFields comes last because earlier steps still use imeController.
	 */
	@Override
	public void onDestroy() {
		AppLogger.i("FlyIME", "onDestroy");
		super.onDestroy();
		handler.removeMessages(
				4);
		handler.removeMessages(
				8);
		unregisterReceiver(receiver);
		unbindService(decoderConnection);
		imeController.dismissMenu();
		imeController.isRecording();
		imeController.dismissCandidate();
		imeController.onInputViewHide();
		imeController.showCandidateBar();
		MenuDataManager.getInstance().onConfigurationChanged();
		if (logger != null) {
			logger.saveLog();
			logger.stop();
			logger = null;
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		phoneStateListener = null;
		resetFields();
	}

	/**
	 * Fullscreen needs all of: no special layout, a small non-pad screen with input not shown, the
	 * platform's own vote, and no IME_FLAG_NO_EXTRACT_UI on the editor; any failure returns false.
	 */
	@Override
	public boolean onEvaluateFullscreenMode() {
		boolean ret = false;
		if (!imeController.getStateController().isSpecialLayoutState()) {
			ThemeManager themeManager = ThemeManager.getInstance();
			boolean isPad = themeManager.isAndroidPad();
			if (controller.isSmallScreen()
					&& !controller.isInputShown() && !isPad) {
				ret = super.onEvaluateFullscreenMode();
				if (ret) {
					EditorInfo ei = getCurrentInputEditorInfo();
					if (ei != null
							&& (ei.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) != 0) {
						ret = false;
					}
				}
			}
		}
		return ret;
	}

	@Override
	public boolean onEvaluateInputViewShown() {
		// Always true, so the soft keyboard is shown whatever the hardware keyboard state.
		return true;
	}

	@Override
	public void onFinishInput() {
		AppLogger.i("FlyIME", "onFinishInput");
		imeController.onInputViewHide();
		super.onFinishInput();
	}

	/**
	 * Cancels all three codes scheduleDelayedMessage can queue, then pauses import, the
	 * counterpart of resumeImport in onStartInputView.
	 */
	@Override
	public void onFinishInputView(boolean finishingInput) {
		AppLogger.i("FlyIME",
				"onFinishInputView"
		);
		handler.removeMessages(
				8);
		handler.removeMessages(
				4);
		handler.removeMessages(
				11);
		imeController.onInputRestart();
		super.onFinishInputView(finishingInput);
		candidateController.pauseImport();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ImeController gets the key first; only unhandled keys reach the base class, and down and
		// up share the same onKeyEvent entry.
		return imeController.onKeyEvent(
				keyCode, event) ? true : super
				.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return imeController.onKeyEvent(
				keyCode, event) ? true : super
				.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onShowInputRequested(int flags, boolean configChange) {
		return super.onShowInputRequested(flags, configChange);
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		AppLogger.i("FlyIME", "onStartInput");
		super.onStartInput(attribute, restarting);
		imeController.startInput(attribute);
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		AppLogger
				.i("FlyIME",
						"onStartInputView"
				);
		super.onStartInputView(info, restarting);
		// Order: helper timer, candidates for this editor, then the delayed message, and import
		// resumes last.
		logger.onTimer();
		imeController.showCandidatesForEditor(info);
		scheduleDelayedMessage();
		candidateController.resumeImport();
	}

	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd
		);
		imeController.onCandidateScroll(
				oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd
		);
	}
}
