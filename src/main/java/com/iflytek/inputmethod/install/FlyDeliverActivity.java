/*
 * Runs one install, on a background thread, of the file named by the launching intent's data path,
 * in a window 80% as wide as the shorter screen side. The extension decides the type: 1 for .is,
 * or 2 for .idic, which also binds ImDecoderService. The static accessors give the task,
 * DeliverHandler and DecodeServiceConnection classes the private state. onInstallComplete and
 * onInstallError swap the waiting panel for the success or error panel. Any button click finishes
 * the activity, and onDestroy unbinds the service.
 */
package com.iflytek.inputmethod.install;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.iflytek.inputmethod.process.ImDecoderService;
import com.iflytek.inputmethod.setting.lexicon.ClassifiedDictActivity;
import com.iflytek.inputmethod.setting.skin.SettingSkinActivity;
import com.renlerix.voiceinput42shandian.R;

import unnamed.DecodeServiceConnection;
import unnamed.DeliverHandler;
import unnamed.InstallManager;
import unnamed.InstallTask;
import unnamed.WaitInstallTask;

/**
 * 安装入口页面
 */
public class FlyDeliverActivity extends Activity implements View.OnClickListener {
	private Object lock = new Object();
	
	/**
	 * 安装进行中时屏蔽返回键
	 */
	private boolean finishable;
	
	/**
	 * 安装类型
	 */
	private int installType;
	
	/**
	 * 是否已经绑定过服务
	 */
	private boolean serviceBound;
	
	/**
	 * Kept so that startInstall can refuse a second install while this instance's thread is still
	 * alive.
	 */
	private Thread installThread;
	
	private View waitingView;
	
	private Button errorConfirmButton;
	private View errorView;
	
	private Button checkButton;
	private Button confirmButton;
	private View succeedView;
	
	private Handler handler = new DeliverHandler(this);
	
	/**
	 * Created on the first bind and kept, because unbindService must receive the same connection
	 * object that was bound.
	 */
	private DecodeServiceConnection serviceConnection;
	
	private KeystokeInput keystokeInput;
	
	// 供安装任务、消息处理和服务连接访问的方法
	public static int getInstallType(FlyDeliverActivity activity) {
		return activity.installType;
	}
	
	public static KeystokeInput setKeystokeInput(FlyDeliverActivity activity, KeystokeInput keystokeInput) {
		activity.keystokeInput = keystokeInput;
		return keystokeInput;
	}
	
	/**
	 * Both entry points change views, so Android requires them to run on the UI thread.
	 */
	public static void onInstallComplete(FlyDeliverActivity activity, int installType) {
		activity.sendInstallComplete(installType);
	}
	
	public static void onInstallError(FlyDeliverActivity activity, int installType, int errorCode) {
		activity.showError(installType, errorCode);
	}
	
	/**
	 * While this flag is true, onKeyDown swallows the back key; startInstall sets it to true just
	 * before the thread starts.
	 */
	public static boolean setFinishable(FlyDeliverActivity activity, boolean finishable) {
		activity.finishable = finishable;
		return finishable;
	}
	
	public static Handler getHandler(FlyDeliverActivity activity) {
		return activity.handler;
	}
	
	public static Object getLock(FlyDeliverActivity activity) {
		return activity.lock;
	}
	
	public static KeystokeInput getKeystokeInput(FlyDeliverActivity activity) {
		return activity.keystokeInput;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install);
		
		// 设置弹出窗宽度
		Display display = getWindowManager().getDefaultDisplay();
		// Smaller screen side: on a 1080x1920 screen it is 1080, which gives a window width of 864
		// pixels.
		int minDisplay = display.getWidth() > display.getHeight() ? display.getHeight() : display.getWidth();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) (minDisplay * 0.80);
		params.alpha = 1f;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
		
		waitingView = findViewById(R.id.install_waiting);
		errorView = findViewById(R.id.install_error);
		succeedView = findViewById(R.id.install_succeed);
		
		// The launching intent must carry a data URI, because getData() is dereferenced without a
		// check.
		startInstall(getIntent().getData().getPath());
	}
	
	private void startInstall(String path) {
		// 是否需要阻止安装
		if (installThread != null && installThread.isAlive()) {
			Toast.makeText(this, R.string.message_theme_is_installing, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		// The extension is matched lowercased, so "/sdcard/Skin.IS" is treated as ".is"; the task
		// receives the path as given.
		installThread = createInstallThread(path);
		// Null means the extension matched neither type; the error panel then shows type 2 with
		// code 0.
		if (installThread != null) {
			showWaiting(installType);
			finishable = true;
			installThread.start();
		} else {
			showError(2, 0);
		}
	}
	
	private Thread createInstallThread(String path) {
		Thread thread = null;
		
		// installType is set here, before the thread exists, because startInstall reads it for the
		// waiting message right afterwards.
		if (path.toLowerCase().endsWith(".is")) {
			installType = 1;
			thread = new Thread(new InstallTask(this, path));
		} else if (path.toLowerCase().endsWith(".idic")) {
			installType = 2;
			
			// Binding is asynchronous: DecodeServiceConnection receives the connection callback
			// later, possibly after the task thread has started.
			bindDecoderService();
			thread = new Thread(new WaitInstallTask(this, path));
		}
		
		return thread;
	}
	
	private void bindDecoderService() {
		// The bindService result is stored, so a failed bind leaves serviceBound false and a later
		// call tries again.
		if (!serviceBound) {
			if (serviceConnection == null) {
				serviceConnection = new DecodeServiceConnection(this);
			}
			serviceBound = bindService(new Intent(this, ImDecoderService.class), serviceConnection, BIND_AUTO_CREATE);
		}
	}
	
	private void unbindDecoderService() {
		// Guarded because unbindService throws IllegalArgumentException for a connection that is
		// not bound.
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}
	
	private void showWaiting(int installType) {
		waitingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		succeedView.setVisibility(View.GONE);
		
		String format = InstallManager.getInstance().getFormattedMessage(R.string.message_install_waiting_format, installType);
		((TextView)findViewById(R.id.install_waiting_msg)).setText(format);
	}
	
	/**
	 * The error confirm button has no branch of its own in onClick, so clicking it just finishes
	 * the activity.
	 */
	private void showError(int installType, int errorCode) {
		waitingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		succeedView.setVisibility(View.GONE);
	
		String msg = InstallManager.getInstance().getInstallErrorMessage(installType, errorCode);
		((TextView)findViewById(R.id.install_error_tip)).setText(msg);
		
		errorConfirmButton = (Button)findViewById(R.id.install_error_confirm);
		errorConfirmButton.setOnClickListener(this);
	}
	
	private void sendInstallComplete(int installType) {
		showSucceed(installType);
		
		// 广播安装完成
		Intent intent = new Intent("com.iflytek.inputmethod.action.install_complete");
		intent.putExtra("install_type", installType);
		intent.putExtra("install_result", 0);
		sendBroadcast(intent);
	}
	
	private void showSucceed(int installType) {
		waitingView.setVisibility(View.GONE);
		succeedView.setVisibility(View.VISIBLE);
		
		String format = InstallManager.getInstance().getFormattedMessage(R.string.message_install_succeed_format, installType);
		((TextView)findViewById(R.id.install_succeed_msg)).setText(format);
		
		checkButton = (Button)findViewById(R.id.install_check_btn);
		checkButton.setOnClickListener(this);
		
		confirmButton = (Button)findViewById(R.id.install_confirm_btn);
		confirmButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unbindDecoderService();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed while finishable is true; other keys, and every key once
		// the flag is cleared, get the default handling.
		if (finishable) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		// The check button starts ClassifiedDictActivity for type 2 or SettingSkinActivity for
		// type 1, with CLEAR_TOP dropping activities stacked above an existing instance of the
		// target. A click on any button then finishes this activity.
		if (checkButton == v) {
			Intent intent = null;
			switch (installType) {
				case 2:
					intent = new Intent(this, ClassifiedDictActivity.class);
					break;
					
				case 1:
					intent = new Intent(this, SettingSkinActivity.class);
					break;
				default:
					break;
			}
			
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
		
		finish();
	}
	
}
