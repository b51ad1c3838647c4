/*
 * Holds shared input method environment state in one lazily created instance: device model checks,
 * keyboard and candidate sizes, screen size and a keyboard visibility mode. initConfig builds the
 * AppConfig from the channel id, settings and screen resolution, copies the login state into it
 * and creates the OperationCoordinator; getAppConfigOrInit runs it on first use. computeScreenSize
 * must run before getScreenInches and isSmallScreen give real values, and onConfigurationChanged
 * must run before getFilesDirPath does. isInputShown and toggleMode share a two-slot mode array,
 * with one slot for each keyboard kind, and suspend overrides both slots.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.util.system.BaseEnvironment;
import com.iflytek.util.system.SDCardHelper;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;

public class AppEnvironment extends BaseEnvironment {

	/**
	 * Created on the first getInstance call and shared by every later caller.
	 */
	private static AppEnvironment instance;

	private static final String TAG = AppEnvironment.class.getSimpleName();

	/**
	 * Visibility mode for each keyboard kind: index 0 is used with no hard keyboard, index 1 with
	 * one. isInputShown reads 0 as following the keyboard default, 2 as hidden and any other value
	 * as shown.
	 */
	private int[] modeStates = new int[] { 0, 0 };

	/**
	 * While true, isInputShown reports false whatever the mode states hold; suspend sets it and
	 * resume clears it.
	 */
	private boolean suspended = false;

	/**
	 * Ends in a separator, so a file name can be appended directly.
	 */
	public static final String storageDir = SDCardHelper.getExternalStorageDirectory() + File.separator
			+ "iFlyIME" + File.separator;

	private AppConfig appConfig;

	private int keyboardHeight;

	/**
	 * Stays 0.0, and smallScreen stays false, until computeScreenSize runs.
	 */
	private double screenInches;
	private boolean smallScreen;

	private int candidateHeight;

	private OperationCoordinator helper;

	private int candidateWidth;

	private int sideMargin;

	private String filesDirPath;

	private AppEnvironment() {
	}

	public static AppEnvironment getInstance() {

		if (instance == null) {
			instance = new AppEnvironment();
		}

		return instance;
	}

	/**
	 * True only when the upper-cased model contains M9 and the absolute screen is exactly 640 by
	 * 960 pixels; the same model at another resolution returns false.
	 */
	public static boolean isM9Device() {
		int width = getInstance().getAbsScreenWidth();
		int height = getInstance().getAbsScreenHeight();

		if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("M9") && width == 640 && height == 960) {
			return true;
		}

		return false;
	}

	public static boolean isDopodA3288Device() {

		// The match is case-sensitive and can fall anywhere in the model name.
		if (Build.MODEL != null && Build.MODEL.contains("dopod A3288")) {
			return true;
		}

		return false;
	}

	public static boolean isZ710eDevice() {
		if (Build.MODEL != null && Build.MODEL.contains("Z710e")) {
			return true;
		}

		return false;
	}

	public static boolean isMotoDevice() {
		// The match ignores case, so a model named MOTO X or Moto G both match.
		return Build.MODEL != null && Build.MODEL.toLowerCase().contains("moto");
	}

	public static boolean isXT316Device() {
		// Checks the device code name rather than the model, and needs an exact match.
		return "XT316".equals(Build.DEVICE);
	}

	public void setKeyboardHeight(int h) {
		this.keyboardHeight = h;
	}

	/**
	 * Replaces any earlier config and coordinator. setLoginState does nothing until this has
	 * created appConfig, which is why it is called here only after the config exists.
	 */
	public void initConfig(Context appContext) {

        // 获取当前应用的渠道号
        String channel = readChannelId(appContext);

        this.appConfig = new AppConfig(appContext, channel, ThemeManager.getInstance().isAndroidPad());
        AppLogger.d(TAG, "pad? " + ThemeManager.getInstance().isAndroidPad());
        this.appConfig.setUid(InputSettings.getTerminalUid());
        this.appConfig.setSid(InputSettings.getTerminalSid());
        // Written as width*height, for example 720*1280.
        this.appConfig.setSymResolution(getAbsScreenWidth() + "*" + getAbsScreenHeight());
        this.appConfig.setEnvironment(this);
        this.setLoginState(InputSettings.isUserLogin(), InputSettings.getUserAccount(),
                InputSettings.getUserId(), InputSettings.getTerminalLoginSid(),
                InputSettings.isVoicePersonal());

        helper = new OperationCoordinator(appContext);
	}

	public String readChannelId(Context context) {
		// The base class resolves the channel id from the channel_config XML resource.
		return super.getChannelId(context, R.xml.channel_config);
	}

	public void updatePersonalState(boolean isPersonal) {
		// The flag comes from settings: it is true only when personalized voice is usable and
		// switched on. appConfig is used directly, so initConfig must have run first.
		appConfig.setIsPersonal(InputSettings.isPVoiceUsable() && InputSettings.isOpenPersonalizeVoice());
	}

	public void setLoginState(boolean isLogin, String userName, String userId, String loginSid, boolean isPersonal) {
		// Called before initConfig, this only logs and returns.
		if (appConfig == null) {
			AppLogger.d(TAG, "error! set personalized voice login status, mAppConfig == null");
			return;
		}
		appConfig.setLogin(isLogin);
		appConfig.setUserName(userName);
		appConfig.setUserId(userId);
		appConfig.setLoginSid(loginSid);
		// The personal flag is derived from settings, the same way updatePersonalState derives it.
		appConfig.setIsPersonal(InputSettings.isPVoiceUsable() && InputSettings.isOpenPersonalizeVoice());
	}

	public AppConfig getAppConfig() {
		return appConfig;
	}

	public void setCandidateHeight(int candHeight) {
		this.candidateHeight = candHeight;
	}

	public int getKeyboardHeight() {
		return keyboardHeight;
	}

	/**
	 * With no config and a null context, this returns null without initializing anything.
	 */
	public AppConfig getAppConfigOrInit(Context appContext) {

		if (this.appConfig == null && appContext != null) {
			initConfig(appContext);
		}

		return appConfig;
	}

	public void setCandidateWidth(int candWidth) {
		this.candidateWidth = candWidth;
	}

	public int getCandidateHeight() {
		return candidateHeight;
	}

	public void computeScreenSize(Context appContext) {

		WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		// Physical estimate: pixel counts divided by the reported dpi on each axis. For 1080x1920
		// at 480 dpi this gives sqrt(2.25² + 4²) ≈ 4.59 inches.
		double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
		double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
		double physicalInch = Math.sqrt(x + y);

		x = Math.pow(displayMetrics.widthPixels, 2);
		y = Math.pow(displayMetrics.heightPixels, 2);
		// Density estimate: the pixel diagonal over 160 × density. For 1080x1920 at density 3 this
		// gives 2202.9 / 480 ≈ 4.59 inches.
		double diagonalInch = Math.sqrt(x + y) / (160.0F * displayMetrics.density);

		// The smaller estimate wins. If xdpi and ydpi were reported as 160 on that screen, the
		// physical estimate would be about 13.77, and 4.59 would still be chosen.
		screenInches = Math.min(physicalInch, diagonalInch);

		// A screen of 6.0 inches or less counts as small, so exactly 6.0 is small.
		smallScreen = screenInches > 6.0 ? false : true;
	}

	public int getCandidateWidth() {
		return candidateWidth;
	}

	public int getAvailableHeight() {
		// The keyboard height is whatever setKeyboardHeight last stored, and 0 before any call.
		return getScreenHeight() - getKeyboardHeight();
	}

	public int getHeightWithMargin() {
		// The result is truncated: 400 gives 520, and 401 gives 521 because 521.3 is cut down.
		return (int) (1.3d * keyboardHeight);
	}

	public void suspend() {
		suspended = true;
	}

	public void resume() {
		suspended = false;
	}

	/**
	 * When not suspended: mode 0 means shown only if a hard keyboard is present, mode 2 means
	 * hidden, and any other mode means shown.
	 */
	public boolean isInputShown() {
		if (suspended) {
			return false;
		}

		int type = hasHardKeyboard() ? modeStates[1] : modeStates[0];

		if (type == 0) {
			return hasHardKeyboard();
		}

		return type != 2;
	}

	/**
	 * Before the input method asks to hide itself, its window is hidden first while the input
	 * is shown.
	 */
	public boolean shouldHideWindowFirst() {
		return isInputShown();
	}

	/**
	 * From mode 0 this switches to the opposite of the default, giving 2 (hidden) with a hard
	 * keyboard and 1 (shown) without one; after that it alternates between 1 and 2. Only the slot
	 * for the current keyboard kind changes, so each kind keeps its own choice.
	 */
	public void toggleMode() {
		boolean hasHardKeyboard = hasHardKeyboard();
		int type = hasHardKeyboard ? modeStates[1] : modeStates[0];

		if (type == 0) {
			type = hasHardKeyboard ? 2 : 1;
		} else if (type == 2) {
			type = 1;
		} else {
			type = 2;
		}

		if (hasHardKeyboard) {
			modeStates[1] = type;
		} else {
			modeStates[0] = type;
		}

	}

	public boolean hasHardKeyboard() {

		// On a pad, a connected Bluetooth keyboard counts even when the configuration reports no
		// keys.
		boolean connectedKeyboard = ThemeManager.getInstance().isAndroidPad()
				&& BluetoothKeyboardDetector.getInstance().isKeyboardConnected();

		// Otherwise the configuration must report keys and must not mark the hard keyboard as
		// hidden.
		return connectedKeyboard || (getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS
                && getConfiguration().hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES);
	}

	public String getFilesDirPath() {
		return filesDirPath;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration, Context context) {
		super.onConfigurationChanged(configuration, context);

		// The side margin is 17% of the screen width, truncated: 1080 gives 183.
		sideMargin = (int) (0.17d * getScreenWidth());
		// getFilesDirPath returns null until the first configuration change reaches this line.
		this.filesDirPath = context.getFilesDir().getAbsolutePath();
	}

	public OperationCoordinator getHelper() {
		return helper;
	}

	public double getScreenInches() {
		return screenInches;
	}

	public boolean isSmallScreen() {
		return smallScreen;
	}
}
