/*
 * Runs a scripted walkthrough of the input method inside a single screen. onCreate saves the
 * current speech, handwriting and keyboard-height settings, overrides them, builds the keyboard
 * view through ImeController and starts the speech step. Each step sets guideStep and the title,
 * and may start a hand animation whose onAnimationEnd callback injects a synthetic touch on the
 * keyboard and posts a delayed message to uiHandler. Other classes move the guide between steps
 * through the static accessors at the end. onPause restores every saved value, broadcasts a quit
 * action and finishes, so the guide never continues after leaving the foreground.
 */
package com.iflytek.inputmethod.setting.about;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Timer;

import unnamed.AnimationListener;
import unnamed.AppEnvironment;
import unnamed.Block;
import unnamed.BalloonLayout;
import unnamed.BalloonRow;
import unnamed.GridCell;
import unnamed.GridElement;
import unnamed.GuideHandler;
import unnamed.GuideRecordTask;
import unnamed.GuideReplayTask;
import unnamed.GuideTouchListener;
import unnamed.ImeController;
import unnamed.InputController;
import unnamed.InputSettings;
import unnamed.LayoutParams;
import unnamed.AppLogger;
import unnamed.MenuDataManager;
import unnamed.PlaybackListener;
import unnamed.ResourceManager;
import unnamed.InputType;
import unnamed.SwitchMenuPopup;
import unnamed.Template;
import unnamed.ThemeManager;
import unnamed.AudioPlayer;

public class GuideActivity extends Activity implements DialogInterface.OnDismissListener,
		AnimationListener, PlaybackListener {
	// 发送给uiHandler的消息
	private static final int MESSAGE_DELAY_ON_TOUCH_UP = 1;

	/**
	 * These codes are the what values this class posts to uiHandler: 1 after the microphone press,
	 * 3 when guide audio ends or fails, 6 for injected touches, 8 after the menu-button press, 10
	 * on the final step and 11 after results are shown.
	 */
	private static final int MESSAGE_RECORD_SPEECH_FINISH = 3;

	private static final int MESSAGE_TOUCH_EVENT = 6;

	private static final int MESSAGE_CHANGE_MENU = 8;

	private static final int MESSAGE_FINISH_ALL = 10;

	/**
	 * Posted 500 ms after the final step starts and 1000 ms after the speech or handwriting result
	 * is written into the edit box.
	 */
	private static final int TIMEOUT_EXIT = 11;

	private TextView titleView;// 标题

	private EditText inputEdit;// 输入框

	private ImeController keyboardManager;// 键盘输入管理器

	private View keyboardView = null;// 键盘视图

	private InputController speechController;// 语音转写输入控制器

	private SwitchMenuPopup menuPopup;// 菜单视图

	private int guideStep;// 引导步骤
	
	private int animCounter;//当前动画步骤计数器

	private View rootView;// 整个引导界面的视图根元素，和layout的根元素相对应

	private PopupWindow popupWindow;

	private AppEnvironment screenInfo;// 屏幕信息

	

	/**
	 * savedDimR, savedDimS and savedPopupOffset hold the candidate width, candidate height and
	 * keyboard height read in onCreate; onPause writes them back after screenInfo.resume().
	 */
	private int savedDimR;

	private int savedDimS;

	private int savedPopupOffset;

	private int savedFlag;

	/**
	 * Each saved value is read before onCreate overrides the setting, so onPause can put the
	 * user's own choice back.
	 */
	private int savedMode;// 语音音库

	/**
	 * Kept as text and parsed with Integer.parseInt both when compared on 240-wide screens and
	 * when restored in onPause.
	 */
	private String savedZoomRatio;

	private LinearLayout animationLayout;// 动画视图的容器

	/**
	 * Public so that outside code can post to the guide's message loop; all messages this class
	 * sends go through it.
	 */
	public Handler uiHandler = new GuideHandler(this);

	/**
	 * Set only in onPause and read through isPaused; it is never cleared, because the same onPause
	 * call finishes the activity.
	 */
	private boolean paused;

	/**
	 * Seven hand positions for the speech step in base coordinates. scalePaths uses them unchanged
	 * on 480-wide displays and multiplies them by scale otherwise, e.g. 169 at scale 1.5 becomes
	 * 253.
	 */
	private static final int[] SPEECH_X_BASE = { 169, 179, 197, 205, 220, 248,
			260 };

	private static final int[] SPEECH_Y_BASE = { 138, 120, 99, 90, 73, 36, 18 };

	private int[] speechPathX;// 手势所在点的X坐标

	private int[] speechPathY;// 手势所在点的Y坐标

	/**
	 * Unscaled touch point for the menu-switch press; onAnimationEnd multiplies it by scale but
	 * keeps the float result.
	 */
	private static final int[] MENU_START_POS = { 120, 23 };// 切换按钮类目的坐标

	/**
	 * Six-point menu path whose last point is listed twice, so the path ends on a repeated frame
	 * at the same place.
	 */
	private static final int[] MENU_X_BASE = { 203, 170, 140, 120, 100, 100 };

	private static final int[] MENU_Y_BASE = { 199, 145, 89, 57, 34, 34 };

	private static final int[] SPEECH_START_POS = { 237, 23 };// 麦克风所在的X坐标和Y坐标

	private int[] menuPathX;// 切换按钮点的X坐标

	private int[] menuPathY;// 切换按钮点的Y坐标

	/**
	 * Same values as the menu path; scaled copies are only exposed through getHcrPathX and
	 * getHcrPathY.
	 */
	private static final int[] HCR_X_BASE = { 203, 170, 140, 120, 100, 100 };

	private static final int[] HCR_Y_BASE = { 199, 145, 89, 57, 34, 34 };

	/**
	 * 1.0 on 480-wide displays, otherwise the theme's alternate scale; it also scales the start
	 * positions pressed in onAnimationEnd.
	 */
	private float scale = 1.0f;

	private int[] hcrPathX;

	private int[] hcrPathY;

	/**
	 * Not used inside this class; it is handed out through getRandom.
	 */
	private Random random = new Random();

	/**
	 * Only created for the two device types checked in startSpeechRecord; onCompletion and onError
	 * cancel it and set it back to null.
	 */
	private Timer guideTimer;

	// 渲染手势动画
	private void addAnimationView(int interval, int[] startX, int[] startY) {
		// The hand view takes the keyboard's measured size, which onCreate measures before any
		// step runs. It is added to animationLayout, which onPause clears.
		MyAnimationView animationView = new MyAnimationView(this, interval,
				startX, startY, this);
		animationView.setLayoutParams( new LinearLayout.LayoutParams(
				keyboardView.getMeasuredWidth(),
				keyboardView.getMeasuredHeight()));
		animationLayout.addView(animationView);
	}

	// 显示输入法菜单
	private void showInputMenu(LayoutParams params) {
		// Fills the switch menu with one cell per label in the first balloon row, plus a final
		// cell for switching input methods. It selects the position of the editor's current text
		// inside the row that matches the controller's state.
		InputType state;
		ArrayList<BalloonRow> leftItems;
		HashMap<String, Block> symbolMap;
		ArrayList<Object> symbols = new ArrayList<Object>();
		ArrayList<String> keyNames;
		int i;
		List<GridCell> cells;
		GridElement e;
		Template t;
		GridCell gc;
		ArrayList<Object> strList = new ArrayList<Object>();

		// 1、取第一行的键名，并映射为显示的文本
		BalloonLayout balloonLayout = ResourceManager.getInstance().getLayoutInfo();
		symbolMap = ResourceManager.getInstance().getSymbolMap();
		// Only the first row supplies labels. Keys with no Block in the symbol map are skipped, so
		// there can be fewer cells than key names.
		if (balloonLayout.getLeftItems().size() > 0) {
			keyNames = balloonLayout.getLeftItems().get(0).getItems();

			for (String s : keyNames) {
				Block block = symbolMap.get(s);
				if (block != null) {
					symbols.add(block.getLabel());
				}
			}
		}

		// 2、取与当前状态匹配的行，找不到时取第一行
		state = speechController.getCurrentState();
		leftItems = balloonLayout.getLeftItems();
		for (i = 0; i < leftItems.size(); i++) {
			if (leftItems.get(i).getMode().matches(state)) {
				break;
			}
		}
		// When no row's mode matches the state, the loop ends at size and the first row is used
		// instead; e.g. three rows with no match gives i = 3, which becomes 0.
		i = i >= leftItems.size() ? 0 : i;
		keyNames = leftItems.get(i).getItems();
		for (String key : keyNames) {
			Block block = symbolMap.get(key);
			if (block != null) {
				strList.add(block.getProvider());
			}
		}
		// i is reused as the selected index. indexOf gives -1 when the editor text is not one of
		// the row's key names, and that -1 is passed to updateMenu.
		i = keyNames.indexOf(keyboardManager.getEditorText());

		// 3、更新菜单
		if (menuPopup == null) {
			menuPopup = new SwitchMenuPopup(this);
		}

		// The template is cast to GridElement; the list returned by getCells is cleared and
		// refilled in place rather than replaced.
		t = MenuDataManager.getInstance().loadMenu("MENU_LAYOUT",
				AppEnvironment.getInstance().isScreenLandscape());
		e = (GridElement) t;
		cells = e.getCells();
		cells.clear();
		int n = 0;
		while (n < symbols.size()) {
			gc = new GridCell(e);
			gc.setText((String) symbols.get(n));
			cells.add(n, gc);
			n++;
		}
		// The extra cell always comes last, so the count is labels plus one; e.g. four labels give
		// a count of 5.
		gc = new GridCell(e);
        gc.setText(getString(R.string.switch_input_methods));
        cells.add(cells.size(), gc);
        e.setCount(cells.size());
		menuPopup.updateMenu((GridElement) t, i, params);
		// The candidate bar is given the popup window, the selected index and the item positions
		// computed by updateMenu, so it must run after updateMenu.
		keyboardManager.updateCandidateViewWithArray(menuPopup.getPopupWindow(), menuPopup.getSelectedIndex(), menuPopup.getItemPositions(), false);
	}

	// 切割字符串为数组
	private void splitIntoArray(String string, String[] array) {
		String str;
		int i = 0;
		// Comma-separated tokens fill the caller's array from index 0 in order. StringTokenizer
		// yields no empty tokens for adjacent commas, and the caller must size the array for every
		// token.
		StringTokenizer tokens = new StringTokenizer(string, ",");
		while (tokens.hasMoreElements()) {
			str = tokens.nextToken();
			array[i] = str;
			i++;
		}
	}

	// 显示手势动画
	private void showPopupAnimation(int interval, int[] startX, int[] startY) {
		// The popup is created once on first use and reused. It takes no focus, needs no input
		// method, is not clipped and has no animation style.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			popupWindow.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
			popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow
					.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			popupWindow.setBackgroundDrawable(null);
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setClippingEnabled(false);
			popupWindow.setAnimationStyle(0);
		}
		MyAnimationView animationView = new MyAnimationView(this, interval,
				startX, startY, this);
		animationView.setLayoutParams(new LinearLayout.LayoutParams(
				keyboardView.getMeasuredWidth(),
				keyboardView.getMeasuredHeight()));
		// Each call replaces the content with a fresh hand view sized to the keyboard.
		popupWindow.setContentView(animationView);
		popupWindow.update();
		// The negative y offset of one keyboard height lifts the popup from below the keyboard
		// view onto the keyboard itself.
		popupWindow.showAsDropDown(keyboardView, 0, -screenInfo
				.getKeyboardHeight());
	}

	// 开始语音录音动画
	private void startSpeechAnimation() {
		titleView.setText(R.string.guide_speech_title);
		inputEdit.setText("");
		keyboardManager.setLayoutEnabled(true);
		// Step 2 tells onAnimationEnd to press the microphone position when the 100 ms-per-frame
		// hand path finishes.
		guideStep = 2;
		addAnimationView(100, speechPathX, speechPathY);
	}

	// 开始类目切换动画
	private void startMenuAnimation() {
		keyboardManager.setLayoutEnabled(true);
		titleView.setText(R.string.guide_menu_title);
		inputEdit.setText("");
		keyboardManager.updateKeyboard();
		// Step 9 makes onAnimationEnd press the menu-switch position.
		guideStep = 9;
		addAnimationView(100, menuPathX, menuPathY);
	}

	// 开始最后的引导动画
	private void startFinalAnimation() {
		keyboardManager.setLayoutEnabled(true);
		inputEdit.setText("");
		// No hand view is added here; the only follow-up this method posts is TIMEOUT_EXIT after
		// 500 ms.
		guideStep = 10;
		uiHandler.sendEmptyMessageDelayed(TIMEOUT_EXIT, 500);
	}

	// 播放录音的音频
	private void startSpeechRecord() {
		// The listener is set before start so that onCompletion or onError reach this activity.
		AudioPlayer.getInstance().setListener(this);
		AudioPlayer.getInstance().load(getResources().openRawResourceFd(R.raw.guide));
		AudioPlayer.getInstance().start();//开启播放音频
		// On these two device types GuideRecordTask is also scheduled 4 s later; whichever of
		// onCompletion or onError comes first cancels it.
		if (AppEnvironment.isDopodA3288Device() || AppEnvironment.isZ710eDevice()) {
			guideTimer = new Timer();
			guideTimer.schedule(new GuideRecordTask(this, null), 4000);
		}
	}

	// 语音转写引导结束
	private void finishSpeech() {
		AppLogger.d("GuideActivity", "SpeechGuideFinish");
		String s = getString(R.string.guide_speech_edit_text);
		inputEdit.setText(s);
		inputEdit.setSelection(s.length());
		// The controller's earlier state is restored before the exit message is posted 1 s later.
		speechController.restorePreviousState();
		uiHandler.sendEmptyMessageDelayed(TIMEOUT_EXIT, 1000);
	}

	// 结束手写输入
	private void finishHcr() {
		AppLogger.d("GuideActivity", "hcrGuideFinish");
		keyboardManager.setLayoutEnabled(true);
		// Only the first entry of the result array is shown, with the cursor placed after it; step
		// 7 marks the handwriting result as shown.
		String[] cand_words = getResources().getStringArray(R.array.guide_hcr_result);
		inputEdit.setText(cand_words[0]);
		inputEdit.setSelection(cand_words[0].length());
		guideStep = 7;
		uiHandler.sendEmptyMessageDelayed(TIMEOUT_EXIT, 1000);
	}

	// 初始化界面
	private void initHcrGuideView() {
		AppLogger.d("GuideActivity", "initHcrGuideView");
		titleView.setText(R.string.guide_hcr_title);
		inputEdit.setText("");
		keyboardManager.updateKeyboard();
		// Step 6 is set before the replay thread starts, so the replay sees the handwriting step.
		guideStep = 6;
		startHcrAnimation();
	}

	// 播放手写动画
	private void startHcrAnimation() {
		// The replay runs off the UI thread; touches it forwards go through sendTouchEvent, which
		// posts them to uiHandler instead of dispatching them directly.
		new Thread(new GuideReplayTask(this)).start();
	}

	// 初始化界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		screenInfo = AppEnvironment.getInstance();
		// Paired with screenInfo.resume() in onPause.
		screenInfo.suspend();
		savedMode = InputSettings.getSpeechLanguage();
		InputSettings.setSpeechLanguage(0);
		savedFlag = InputSettings.getHandwriteSetting();
		InputSettings.setHandwriteSetting(1);
		savedZoomRatio = String.valueOf(InputSettings
				.getKeyboardHeightRatio());

		// On 240-wide displays the first listed zoom ratio is forced only if it differs from the
		// saved one; every other width uses ratio 0.
		if (screenInfo.getDisplayMetricsWidth() == 240) {
			String[] ratioValues = getResources().getStringArray(
					R.array.keyboard_height_zoom_ratio_entry_values);
			if (Integer.parseInt(savedZoomRatio) != Integer
					.parseInt(ratioValues[0])) {
				InputSettings
						.setKeyboardHeightRatio(Integer.parseInt(ratioValues[0]));
			}
		} else {
			InputSettings.setKeyboardHeightRatio(0);
		}
		// These sizes are read after the height ratio may have changed, and onPause writes them
		// back unchanged.
		savedPopupOffset = screenInfo.getKeyboardHeight();
		savedDimS = screenInfo.getCandidateHeight();
		savedDimR = screenInfo.getCandidateWidth();
		keyboardManager = new ImeController();
		keyboardManager.attachContext(this);
		speechController = keyboardManager.getStateController();
		speechController.applyDefaultLayout();
		keyboardView = keyboardManager.createCandidateBar();
		keyboardManager.hideCandidateBar();
		// Measured up front so getMeasuredWidth and getMeasuredHeight are available to the
		// animation views before any layout pass.
		keyboardView.measure(screenInfo.getScreenWidth(), screenInfo.getScreenHeight());

		rootView = LayoutInflater.from(this).inflate(R.layout.guide, null);
		setContentView(rootView);
		animationLayout = (LinearLayout) findViewById(R.id.animation_layout);
		LinearLayout imeLayout = (LinearLayout) findViewById(R.id.ime_layout);
		imeLayout.addView(keyboardView);
		titleView = (TextView) findViewById(R.id.title);
		inputEdit = (EditText) findViewById(R.id.edittext);
		// Direct clicks and long clicks on the edit box are disabled, and its touches go to
		// GuideTouchListener.
		inputEdit.setClickable(false);
		inputEdit.setSelected(false);
		inputEdit.setLongClickable(false);
		inputEdit.setOnTouchListener(new GuideTouchListener(this));
		// Must run before startSpeechAnimation, which reads speechPathX and speechPathY.
		scalePaths();
		startSpeechAnimation();
	}

	private void scalePaths() {
		// On 480-wide displays the fields share the constant arrays. Otherwise new arrays are
		// filled with truncated products, e.g. 169 × 0.75 = 126.75, stored as 126.
		if (screenInfo.getDisplayMetricsWidth() == 480) {
			speechPathX = SPEECH_X_BASE;
			speechPathY = SPEECH_Y_BASE;
			menuPathX = MENU_X_BASE;
			menuPathY = MENU_Y_BASE;
			hcrPathX = HCR_X_BASE;
			hcrPathY = HCR_Y_BASE;
			scale = 1.0f;
		} else {
			scale = ThemeManager.getInstance().getThemeScaleAlt();
			speechPathX = new int[SPEECH_X_BASE.length];
			for (int i = 0; i < SPEECH_X_BASE.length; i++) {
				speechPathX[i] = (int) (SPEECH_X_BASE[i] * scale);
			}
			speechPathY = new int[SPEECH_Y_BASE.length];
			for (int i = 0; i < SPEECH_Y_BASE.length; i++) {
				speechPathY[i] = (int) (SPEECH_Y_BASE[i] * scale);
			}
			menuPathX = new int[MENU_X_BASE.length];
			for (int i = 0; i < MENU_X_BASE.length; i++) {
				menuPathX[i] = (int) (MENU_X_BASE[i] * scale);
			}
			menuPathY = new int[MENU_Y_BASE.length];
			for (int i = 0; i < MENU_Y_BASE.length; i++) {
				menuPathY[i] = (int) (MENU_Y_BASE[i] * scale);
			}
			hcrPathX = new int[HCR_X_BASE.length];
			for (int i = 0; i < HCR_X_BASE.length; i++) {
				hcrPathX[i] = (int) (HCR_X_BASE[i] * scale);
			}
			hcrPathY = new int[HCR_Y_BASE.length];
			for (int i = 0; i < HCR_Y_BASE.length; i++) {
				hcrPathY[i] = (int) (HCR_Y_BASE[i] * scale);
			}
		}
	}
	
	private void sendTouchEvent(int action, float x, float y) {
		int metaState = 0;
		// Down time and event time are both the current uptime. The event travels as the message
		// object and is handled wherever uiHandler runs.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
		        SystemClock.uptimeMillis(), action, x, y, metaState);
		Message msg = new Message();
		msg.what = MESSAGE_TOUCH_EVENT;
		msg.obj = event;
		uiHandler.sendMessage(msg);
	}

	@Override
	public void onAnimationEnd() {
		float x, y;
		MotionEvent event;
		AppLogger.d("GuideActivity", "onAnimationEnd");
		// Step 2 presses the microphone and posts the touch-up after 500 ms. Step 9 presses the
		// menu button and posts the menu change after 500 ms. Step 10 finishes at once, and other
		// steps do nothing. At scale 1.5 the microphone press lands at (355.5, 34.5).
		switch (guideStep) {
		    case 2: {
				x = SPEECH_START_POS[0] * scale;
				y = SPEECH_START_POS[1] * scale;
				event = MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, x, y, 0);
				keyboardManager.onMotionEvent(event);
				uiHandler.sendEmptyMessageDelayed(MESSAGE_DELAY_ON_TOUCH_UP, 500);
			}
			break;
		    case 9: {
	    		x = MENU_START_POS[0] * scale;
				y = MENU_START_POS[1] * scale;
				event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
				keyboardManager.onMotionEvent(event);
				uiHandler.sendEmptyMessageDelayed(MESSAGE_CHANGE_MENU, 500);
			}
			break;
		    case 10: {
				uiHandler.sendEmptyMessage(MESSAGE_FINISH_ALL);
			}
			break;

		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		// Closing any dialog that reports to this listener ends the guide.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// Views, the popup, audio and the menu are torn down before the keyboard controller is
		// released.
		animationLayout.removeAllViews();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		AudioPlayer.getInstance().release();
		if (menuPopup != null) {
			menuPopup.hide();
			menuPopup = null;
		}
		keyboardManager.updateCandidateBar();
		keyboardManager.setLayoutEnabled(false);
		keyboardManager.showCandidateBar();
		// After this, getKeyboardManager returns null.
		keyboardManager = null;
		// Settings go back in the reverse of the overrides made in onCreate.
		InputSettings.setHandwriteSetting(savedFlag);
		InputSettings.setSpeechLanguage(savedMode);
		InputSettings.setKeyboardHeightRatio(Integer
				.parseInt(savedZoomRatio));
		// screenInfo is resumed first, then its three saved sizes are written back.
		screenInfo.resume();
		screenInfo.setKeyboardHeight(savedPopupOffset);
		screenInfo.setCandidateHeight(savedDimS);
		screenInfo.setCandidateWidth(savedDimR);
		// Other components can learn from this broadcast that the guide has closed; the activity
		// then finishes and cannot be resumed.
		Intent intent = new Intent("action_quit_guide");
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		AppLogger.d("GuideActivity", "onCompleted");
		// The finish message is posted at once, and the device timer is no longer needed.
		uiHandler.sendEmptyMessage(MESSAGE_RECORD_SPEECH_FINISH);
		if (guideTimer != null) {
			guideTimer.cancel();
			guideTimer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {}

	@Override
	public void onError(MediaPlayer mp, int what, int extra) {
		AppLogger.d("GuideActivity", "onError");
		// Playback failure still ends the speech step with the same finish message, only delayed
		// by 4 s.
		uiHandler.sendEmptyMessageDelayed(MESSAGE_RECORD_SPEECH_FINISH, 4000);
		if (guideTimer != null) {
			guideTimer.cancel();
			guideTimer = null;
		}
	}

	/**
	 * Static accessors give other classes the private fields and steps. Setters return the value
	 * just stored.
	 */
	public static int setGuideStep(GuideActivity x0, int x) {
		x0.guideStep = x;
		return x0.guideStep;
	}

	public static EditText getInputEdit(GuideActivity x0) {
		return x0.inputEdit;
	}

	public static SwitchMenuPopup setMenuPopup(GuideActivity x0, SwitchMenuPopup popup) {
		x0.menuPopup = popup;
		return x0.menuPopup;
	}

	public static void forwardTouchEvent(GuideActivity guide, int action, float x, float y) {
		guide.sendTouchEvent(action, x, y);
	}

	public static void forwardAnimation(GuideActivity guide, int interval, int[] startX, int[] startY) {
		guide.showPopupAnimation(interval, startX, startY);
	}

	public static void forwardInputMenu(GuideActivity guide, LayoutParams params) {
		guide.showInputMenu(params);
	}

	public static void forwardSplit(GuideActivity guide, String string, String[] array) {
		guide.splitIntoArray(string, array);
	}

	public static int setAnimCounter(GuideActivity x0, int x) {
        x0.animCounter = x;
        return x0.animCounter;
    }

	public static int getGuideStep(GuideActivity x0) {
		return x0.guideStep;
	}

	public static void forwardStartHcrGuide(GuideActivity x0) {
		x0.initHcrGuideView();
	}

	public static void forwardFinishSpeechGuide(GuideActivity x0) {
		x0.finishSpeech();
	}

	public static void forwardStartSpeechPlayback(GuideActivity x0) {
		x0.startSpeechRecord();
	}

	public static Random getRandom(GuideActivity x0) {
		return x0.random;
	}

	public static int getAnimCounter(GuideActivity x0) {
		return x0.animCounter;
	}

	/**
	 * Post-increment returns the old value; e.g. a counter of 3 returns 3 and is left at 4.
	 */
	public static int nextAnimCounter(GuideActivity x0) {
		return x0.animCounter++;
	}

	public static void forwardFinishHcrGuide(GuideActivity x0) {
		x0.finishHcr();
	}

	public static LinearLayout getAnimationLayout(GuideActivity x0) {
		return x0.animationLayout;
	}

	public static InputController getSpeechController(GuideActivity x0) {
		return x0.speechController;
	}

	/**
	 * These return the scaled paths set by scalePaths, or the shared constants on 480-wide
	 * displays.
	 */
	public static int[] getHcrPathX(GuideActivity x) {
		return x.hcrPathX;
	}

	public static int[] getHcrPathY(GuideActivity x) {
		return x.hcrPathY;
	}

	public static PopupWindow getPopupWindow(GuideActivity x) {
		return x.popupWindow;
	}

	public static SwitchMenuPopup getMenuPopup(GuideActivity x) {
		return x.menuPopup;
	}

	public static void forwardStartMenuAnimation(GuideActivity x) {
		x.startMenuAnimation();
	}

	/**
	 * Returns null once onPause has run.
	 */
	public static ImeController getKeyboardManager(GuideActivity x) {
		return x.keyboardManager;
	}

	public static boolean isPaused(GuideActivity x) {
		return x.paused;
	}

	public static float getScale(GuideActivity x) {
		return x.scale;
	}

	/**
	 * Sets step 10 and schedules the exit message.
	 */
	public static void forwardStartFinalAnimation(GuideActivity x) {
		x.startFinalAnimation();
	}
	
}
