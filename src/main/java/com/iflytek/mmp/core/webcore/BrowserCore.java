/*
 * A WebView that hosts a web app and lets page script call native services registered by name.
 * Script sends a prompt whose message starts with RPEFIX. The chrome client reads the service and
 * action from the JSON array after the prefix, takes the arguments from the prompt's default
 * value, runs the call through the ComponentsManager, and answers the prompt with the result
 * string. The view client and the chrome client pass page events to every object given to
 * addListener, either directly or through a public method of the same name found by reflection.
 * The first URL given to loadUrl fixes homeHost, which decides which pages may reach the services.
 */
package com.iflytek.mmp.core.webcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsManager;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.mmp.core.webappUpdate.WebAppUpdateManager;
import com.iflytek.util.log.Logging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BrowserCore extends WebView implements WebAppUpdateManager.UpdateListener {

	private static final String tag = BrowserCore.class.getSimpleName();

	/**
	 * Marks a prompt message as a service call; onJsPrompt drops its 8 characters before parsing
	 * the rest as a JSON array.
	 */
	public static final String RPEFIX = "iflytek:";
	/**
	 * Fallback used only when the error page asset cannot be read into memory.
	 */
	public static final String ERROR_PAGE_URL = "file:///android_asset/errorpage/error.htm";

	private WebAppUpdateManager webAppUpdateManager;
	private ComponentsManager componentsManager;
	/**
	 * Holds any objects, not only BrowserCoreListener; the copy-on-write list lets the client
	 * callbacks iterate while addListener appends, without a ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<Object> coreListenersObj;
	/**
	 * Either an ExternalDownloader or any object with a public startDownload(String, Bundle). When
	 * it is null, onDownloadStart opens the URL in another activity instead.
	 */
	private Object externalDownloaderObj;
	private IFlyWebViewClient webViewClient;
	private IFlyWebChromeClient chromeClient;
	/**
	 * Set by onReceivedError and cleared at the start of each loadUrl and reload.
	 */
	private boolean isLoadingError;
	/**
	 * When true, the back key goes to the page's onBack() instead of history. The handleBackEvent
	 * and unHandleBackEvent actions toggle it.
	 */
	private boolean appHandleBackEvent;
	private Context context;
	/** Host of the first page loaded, the app's own; links may lead elsewhere. */
	private String homeHost;

	public BrowserCore(Context context) {
		super(context);
		// initView runs before the field below is assigned, so during setup only the parameter and
		// getContext() hold the context.
		initView(context);
		this.context = context;
	}

	public BrowserCore(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		this.context = context;
	}


	/**
	 * Returns true when the back key was consumed: either the page was told through onBack(), or
	 * history went back one step. False lets onKeyDown fall through to default handling.
	 */
	private boolean handleKeyBackEvent() {
		boolean result;
		if (appHandleBackEvent) {
			loadJavaScript("onBack()");
			result = true;
		} else {
			if (canGoBack()) {
				goBack();
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	private void initView(Context context) {
		setId(100);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1));
		setInitialScale(100);
		requestFocusFromTouch();
		setVerticalScrollbarOverlay(true);
		setHorizontalScrollbarOverlay(true);
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setPluginsEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		WebViewReflect.checkCompatibility();
		WebViewReflect.setDomStorage(webSettings);
		webViewClient = new IFlyWebViewClient();
		chromeClient = new IFlyWebChromeClient();
		this.setWebViewClient(webViewClient);
		this.setWebChromeClient(chromeClient);
		// The manager must exist before the registerComponents call below, which adds to it.
		componentsManager = new ComponentsManager(getContext(), this);
		this.coreListenersObj = new CopyOnWriteArrayList<Object>();
		this.registerComponents("BrowserControl", new BrowserControlComponents());
		// On 3.x releases the hardware acceleration flag is read by reflection, and the constant
		// is used if the lookup fails. Both paths cast the context to Activity, so there this view
		// must be built with an Activity context.
		if (Build.VERSION.RELEASE.startsWith("3.")) {
			try {
				Field field = WindowManager.LayoutParams.class
						.getDeclaredField("FLAG_HARDWARE_ACCELERATED");
				field.setAccessible(true);
				int hardwareAcceleratedFlag = field.getInt(null);
				((Activity) context).getWindow().setFlags(
						hardwareAcceleratedFlag, hardwareAcceleratedFlag);
			} catch (Exception e) {
				Logging.w(tag, "reflect FLAG_HARDWARE_ACCELERATED fail, so set default value");
				((Activity) context).getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		}
		this.setDownloadListener(new IFlyWebViewDownLoadListener());
	}
	
	private String jsonCharFilter(String sourceStr) {
		Logging.i(tag, "jsonCharFilter begin, sourceStr is " + sourceStr);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < sourceStr.length(); i++) {
			char curChar = sourceStr.charAt(i);
			switch (curChar) {
			case '\'':
				buffer.append("\\'");
				break;
			case '"':
				buffer.append("\\\"");
				break;
			case '\\':
				buffer.append("\\\\");
				break;
			case '/':
				buffer.append("\\/");
				break;
			case '\b':
				buffer.append("\\b");
				break;
			case '\f':
				buffer.append("\\f");
				break;
			case '\n':
				buffer.append("\\n");
				break;
			case '\r':
				buffer.append("\\r");
				break;
			case '\t':
				buffer.append("\\t");
				break;
			default:
				buffer.append(curChar);
				break;
			}
		}
		String resultStr = buffer.toString();
		Logging.i(tag, "jsonCharFilter end, resultStr is " + resultStr);
		return resultStr;
	}

	/**
	 * Each callback logs, calls the WebViewClient default, then forwards the event to every
	 * listener in coreListenersObj in insertion order.
	 */
	private class IFlyWebViewClient extends WebViewClient {

		/**
		 * Stamped in onPageStarted and read in onPageFinished to log load time; a start at 1000 ms
		 * and a finish at 1450 ms logs 450.
		 */
		private long pageStartTime;

		@Override
		public void onLoadResource(WebView view, String url) {
			Logging.i(tag, "onLoadResource url is " + url);
			super.onLoadResource(view, url);
			if (coreListenersObj != null) {
				for (Object listenerObj : coreListenersObj) {
					// Other listeners are matched by method name and exact parameter types. A
					// missing or throwing method is only logged, and the loop goes on to the next
					// listener.
					if (listenerObj instanceof BrowserCoreListener) {
						((BrowserCoreListener) listenerObj).onLoadResource(view, url);
					} else {
						try {
							final Class<?>[] paramTypes = { WebView.class, String.class };
							Method listenerMethod = listenerObj.getClass().getMethod("onLoadResource", paramTypes);
							Object[] args = new Object[] { view, url };
							Logging.i(tag, "reflect onLoadResource, args[0] is " + args[0]);
							listenerMethod.invoke(listenerObj, args);
						} catch (Exception e) {
							Logging.e(tag, "reflect onLoadResource error", e);
						}
					}
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			long loadTime = System.currentTimeMillis() - pageStartTime;
			Logging.i(tag, "onPageFinished, " + url + " load time is: " + loadTime);
			super.onPageFinished(view, url);
			if (coreListenersObj != null) {
				for (Object listenerObj : coreListenersObj) {
					if (listenerObj instanceof BrowserCoreListener) {
						((BrowserCoreListener) listenerObj).onPageFinished(view, url);
					} else {
						try {
							final Class<?>[] paramTypes = { WebView.class, String.class };
							Method listenerMethod = listenerObj.getClass().getMethod("onPageFinished", paramTypes);
							Object[] args = new Object[] { view, url };
							Logging.i(tag, "reflect onPageFinished, args[0] is " + args[0]);
							listenerMethod.invoke(listenerObj, args);
						} catch (Exception e) {
							Logging.e(tag, "reflect onPageFinished error", e);
						}
					}
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logging.i(tag, "onPageStarted url is " + url);
			pageStartTime = System.currentTimeMillis();
			super.onPageStarted(view, url, favicon);
			if (coreListenersObj != null) {
				for (Object listenerObj : coreListenersObj) {
					if (listenerObj instanceof BrowserCoreListener) {
						((BrowserCoreListener) listenerObj).onPageStarted(view, url, favicon);
					} else {
						try {
							final Class<?>[] paramTypes = { WebView.class, String.class, Bitmap.class };
							Method listenerMethod = listenerObj.getClass().getMethod("onPageStarted", paramTypes);
							Object[] args = new Object[] { view, url, favicon };
							Logging.i(tag, "reflect onPageStarted, args[0] is " + args[0]);
							listenerMethod.invoke(listenerObj, args);
						} catch (Exception e) {
							Logging.e(tag, "reflect onPageStarted error", e);
						}
					}
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The flag is set and loading stopped before the error page replaces the failed
			// content.
			isLoadingError = true;
			stopLoading();
			super.onReceivedError(view, errorCode, description, failingUrl);
			Logging.i(tag, "onReceivedError, errorCode is " + errorCode + " ,description is: " + description + " ,failingUrl is " + failingUrl);
			try {
				// Reads the error page asset line by line. readLine strips line breaks, so the
				// lines are joined with none between them.
				InputStream in = context.getResources().getAssets().open("errorpage/error.htm");
				InputStreamReader isr = new InputStreamReader(in);
				BufferedReader br = new BufferedReader(isr);
				StringBuffer buffer = new StringBuffer();
				String result;
				while ((result = br.readLine()) != null) {
					buffer.append(result);
				}
				br.close();
				// Using failingUrl as both base URL and history URL keeps the failed address as
				// the page's URL while showing the error content.
				BrowserCore.this.loadDataWithBaseURL(failingUrl, buffer.toString(), "text/html", "utf-8", failingUrl);
			} catch (IOException e1) {
				Logging.w(tag, "read errorpage error", e1);
				// The inner class has no loadUrl, so this calls the overridden
				// BrowserCore.loadUrl, which clears isLoadingError again.
				loadUrl(ERROR_PAGE_URL);
			}
			if (coreListenersObj != null) {
				for (Object core : coreListenersObj) {
					if (core instanceof BrowserCoreListener) {
						((BrowserCoreListener) core).onReceivedError(view, errorCode, description, failingUrl);
					} else {
						try {
							final Class<?>[] paramTypes = { WebView.class, int.class, String.class, String.class };
							Method listenerMethod = core.getClass().getMethod("onReceivedError", paramTypes);
							Object[] args = new Object[] { view, errorCode, description, failingUrl };
							Logging.i(tag, "reflect onReceivedError, args[0] is " + args[0]);
							listenerMethod.invoke(core, args);
						} catch (Exception e) {
							Logging.e(tag, "reflect onReceivedError error", e);
						}
					}
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logging.i(tag, "shouldOverrideUrlLoading url is " + url);
			// tel: links are dropped when Settings disallows tel parsing. The method still returns
			// true, so WebView does not handle them either.
			if (url != null && "tel:".equals(url.substring(0, 4))
					&& !Settings.isParseTelNumber()) {
				Logging.w(tag, "current settings is not support parse tel number");
			} else {
				if (coreListenersObj != null) {
					for (Object core : coreListenersObj) {
						if (core instanceof BrowserCoreListener) {
							((BrowserCoreListener) core).onBefortePageStarted(view, url);
						} else {
							// onBefortePageStarted
							try {
								final Class<?>[] paramTypes = { WebView.class, String.class };
								Method listenerMethod = core.getClass().getMethod("onBefortePageStarted", paramTypes);
								Object[] args = new Object[] { view, url };
								Logging.i(tag, "reflect onBefortePageStarted, args[0] is " + args[0]);
								listenerMethod.invoke(core, args);
							} catch (Exception e) {
								Logging.e(tag, "reflect onBefortePageStarted error", e);
							}
						}
					}
				}
				// Listeners hear onBefortePageStarted first. view is this BrowserCore, so the
				// overridden loadUrl runs and clears isLoadingError.
				view.loadUrl(url);
			}
			// Always true: WebView never navigates on its own. Every allowed link is loaded
			// explicitly above.
			return true;
		}

	}

	/**
	 * The target URL is not known before moving, so listeners get onBefortePageStarted with an
	 * empty string. The history move happens only after all of them return.
	 */
	@Override
	public void goBackOrForward(int steps) {
		if (coreListenersObj != null) {
			for (Object core : coreListenersObj) {
				if (core instanceof BrowserCoreListener) {
					((BrowserCoreListener) core).onBefortePageStarted(
							BrowserCore.this, "");
				} else {
					// onBefortePageStarted
					try {
						final Class<?>[] paramTypes = { WebView.class,
								String.class };
						Method listenerMethod = core
								.getClass()
								.getMethod("onBefortePageStarted", paramTypes);
						Object[] args = new Object[] { BrowserCore.this, "" };
						Logging.i(tag, "reflect onBefortePageStarted, args[0] is " + args[0]);
						listenerMethod.invoke(core, args);
					} catch (Exception e) {
						Logging.e(tag, "reflect onBefortePageStarted", e);
					}
				}
			}
		}
		super.goBackOrForward(steps);
	}

	/**
	 * addListener:添加关于BrowserCore的扩展listener
	 *
	 */
	public void addListener(Object listenerNameObj) {
		// There is no duplicate check; an object added twice receives each event twice.
		this.coreListenersObj.add(listenerNameObj);
	}

	/**
	 * exec:执行已注册JS服务的调用
	 *
	 */
	public String exec(String serviceName, String aciton, String arg) {
		// Falls back to an empty string when no manager exists; otherwise returns whatever the
		// manager returns.
		String result = "";
		if (componentsManager != null) {
			result = componentsManager.exec(serviceName, aciton, arg);
		}
		return result;
	}

	public boolean isLoadingError() {
		return isLoadingError;
	}

	public void loadJavaScript(String jsFunction) {
		Logging.i(tag, "loadJavaScript:" + jsFunction);
		// Calls super.loadUrl so that running script neither clears isLoadingError nor sets
		// homeHost.
		super.loadUrl("javascript:" + jsFunction);
	}

	@Override
	public void loadUrl(String url) {
		Logging.i(tag, "loadUrl :" + url);
		isLoadingError = false;
		if (homeHost == null) {
			homeHost = Uri.parse(url).getHost();
		}
		super.loadUrl(url);
	}

	/** The app's own pages: its assets, and the pages on the host of the first page loaded. */
	private boolean isAppPage(String url) {
		return url != null && (url.startsWith("file:///android_asset/")
				|| homeHost != null && homeHost.equals(Uri.parse(url).getHost()));
	}
	
	/**
	 * 支持静默更新的加载
	 * @param baseURL 应用的指定Page URL，例如http://webapp.example:9905/demo/index.htm
	 * @param urlName 静默更新接口需要的应用URLName标识，例如index
	 * @param urlExt 静默更新接口需要的应用URLExt标识，例如htm
	 */
	public void loadUrlForAutoUpdate(String baseURL,String urlName,String urlExt){
		// The manager is created on first use and reused on later calls.
		if(webAppUpdateManager == null){
			webAppUpdateManager = new WebAppUpdateManager(context, this);
		}
		// Cache-first mode is set before the load, so stored copies of the app's files are
		// preferred over the network.
		getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		String url = webAppUpdateManager.getFullURL(baseURL, urlName, urlExt);
		loadUrl(url);
		// The update check starts 10 seconds after the load begins. The Handler binds to the
		// calling thread's Looper, so this method must be called from a thread that has one, such
		// as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				webAppUpdateManager.startUpdateCheck();
			}
		}, 10*1000);
	}

	/**
	 * Activity onDestroy时调用
	 *
	 */
	public void onDestroy() {
		// Components are torn down first, then the page is told through onAppExit().
		componentsManager.onDestroy();
		loadJavaScript("onAppExit()");
	}

	/**
	 * onFocusChanged, 获得焦点时通过反射将默认缩放比例重置为1.0
	 */
	@Override
	protected void onFocusChanged(boolean hasFocus, int direction,
			Rect previouslyFocusedRect) {
		// On gaining focus, the default zoom scale is set to 1.0 through reflection. The field is
		// tried on WebView first, then on the object held in mZoomManager, and any failure is only
		// logged.
		if (hasFocus) {
			Field f;
			try {
				f = WebView.class.getDeclaredField("mDefaultScale");
				f.setAccessible(true);
				f.setFloat(BrowserCore.this, 1.0f);
			} catch (SecurityException e) {
				Logging.e(tag, "onFocusChanged error", e);
			} catch (IllegalArgumentException e) {
				Logging.e(tag, "onFocusChanged error", e);
			} catch (IllegalAccessException e) {
				Logging.e(tag, "onFocusChanged error", e);
			} catch (NoSuchFieldException e) {
				// the scale is held by the zoom manager instead
				try {
					Field zoomManageField = WebView.class.getDeclaredField("mZoomManager");
					zoomManageField.setAccessible(true);
					Object zoomManageObj = zoomManageField.get(BrowserCore.this);

					Field f2 = zoomManageField.getType().getDeclaredField("mDefaultScale");
					f2.setAccessible(true);
					f2.setFloat(zoomManageObj, 1.0f);
				} catch (Exception e1) {
					Logging.e(tag, "onFocusChanged error", e1);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logging.i(tag, "onKeyDown begin, keyCode is " + keyCode);
		// The back key is handled here only when Settings enables it; otherwise, or when
		// handleKeyBackEvent declines, default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && Settings.isListenBackKeyEvent()) {
			if (handleKeyBackEvent()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * registerComponents:注册JS服务
	 *
	 */
	public void registerComponents(String jsServiceName, Components components) {
		Logging.i(tag, "registerComponents, serviceName is: " + jsServiceName);
		// The name given here is the service name that page script puts first in its prompt JSON
		// array.
		componentsManager.addComponents(jsServiceName, components);
	}

	@Override
	public void reload() {
		Logging.i(tag, "reload, url is " + getUrl());
		// Cleared before reloading, so a successful reload leaves the flag false.
		isLoadingError = false;
		super.reload();
	}

	/**
	 * Registered under "BrowserControl" during initView. Actions arrive from page script with
	 * their arguments as a JSON array string.
	 */
	public class BrowserControlComponents implements Components {

		@Override
		public void init(Context context, Object owner) {
		}

		@Override
		public void onDestroy() {
		}

		@Override
		public ComponentsResult exec(String aciton, String args) {
			Logging.i(tag, "exec start, aciton is " + aciton + " ,args is " + args);
			ComponentsResult result;
			if ("goBackOrForward".equals(aciton)) {
				try {
					JSONArray arrayArgs = new JSONArray(args);
					// The first array element is the step count; args "[-1]" goes back one page,
					// and "[2]" goes forward two.
					int steps = arrayArgs.getInt(0);
					BrowserCore.this.goBackOrForward(steps);
					result = new ComponentsResult();
				} catch (JSONException e) {
					Logging.e(tag, "exec error", e);
					result = new ComponentsResult("JSON error", "");
				}
			} else if ("zoomIn".equals(aciton)) {
				boolean zoomResult = BrowserCore.this.zoomIn();
				// Zoom and paging actions return "OK" with the boolean that the WebView call
				// reports.
				result = new ComponentsResult("OK", zoomResult);
			} else if ("zoomOut".equals(aciton)) {
				boolean zoomResult = BrowserCore.this.zoomOut();
				result = new ComponentsResult("OK", zoomResult);
			} else if ("pageUp".equals(aciton)) {
				boolean zoomResult = BrowserCore.this.pageUp(true);
				result = new ComponentsResult("OK", zoomResult);
			} else if ("pageDown".equals(aciton)) {
				boolean zoomResult = BrowserCore.this.pageDown(true);
				result = new ComponentsResult("OK", zoomResult);
			} else if ("exitApp".equals(aciton)) {
				// Ends the whole process at once.
				android.os.Process.killProcess(android.os.Process.myPid());
				result = new ComponentsResult();
			} else if ("handleBackEvent".equals(aciton)) {
				// 底层不要管返回键，交由javascript处理。
				appHandleBackEvent = true;
				result = new ComponentsResult();
			} else if ("unHandleBackEvent".equals(aciton)) {
				appHandleBackEvent = false;
				result = new ComponentsResult();
			} else if ("startDownload".equals(aciton)) {
				// Starts as a plain success result and is replaced only if parsing or the
				// reflective call fails.
				result = new ComponentsResult();
				try {
					JSONArray arrayArgs = new JSONArray(args);
					String url = arrayArgs.getString(0);
					String title = arrayArgs.getString(1);
					String desc = arrayArgs.getString(2);
					Bundle b = new Bundle();
					b.putString("title", title);
					b.putString("desc", desc);
					if (externalDownloaderObj instanceof ExternalDownloader) {
						((ExternalDownloader) externalDownloaderObj).startDownload(url, b);
					} else {
						// If no downloader was set, getClass() throws a NullPointerException here,
						// which is caught below and reported as "startDownload error".
						try {
							final Class<?>[] paramTypes = { String.class, Bundle.class };
							Method listenerMethod = externalDownloaderObj.getClass().getMethod("startDownload", paramTypes);
							Object[] args2 = new Object[] { url, b };
							Logging.i(tag, "reflect startDownload, methodArgs[0] is " + args2[0]);
							listenerMethod.invoke(externalDownloaderObj, args2);
						} catch (Exception e) {
							Logging.e(tag, "reflect startDownload error", e);
							result = new ComponentsResult("startDownload error", "");
						}
					}
				} catch (JSONException e) {
					Logging.e(tag, "exec error", e);
					result = new ComponentsResult("JSON error", "");
				}
			} else {
				// Unknown actions return a plain success result and do nothing.
				result = new ComponentsResult();
			}
			return result;
		}
	}

	/**
	 * Turns alerts into native dialogs, serves the service bridge through prompts, and forwards
	 * progress to listeners.
	 */
	private class IFlyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			Logging.i(tag, "onJsAlert, url is " + url + " ,message is " + message);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(BrowserCore.this.getContext());
			try {
				// The message may be a JSON array [title, text]; '["Notice","Saved"]' shows the
				// title "Notice" with "Saved". Anything else is shown as-is under the title
				// "Alert".
				JSONArray arrayArgs = new JSONArray(message);
				String title = arrayArgs.getString(0);
				String messageStr = arrayArgs.getString(1);
				alertDialog.setTitle(title);
				alertDialog.setMessage(messageStr);
			} catch (JSONException e) {
				Logging.w(tag, "onJsAlert error, so show a default dialog");
				alertDialog.setMessage(message);
				alertDialog.setTitle("Alert");
			}
			// The dialog cannot be cancelled, so only OK confirms the result and releases the
			// page's alert call.
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			alertDialog.create();
			alertDialog.show();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, final JsPromptResult result) {
			Logging.i(tag, "web request begin, message is " + message + " , defaultValue is " + defaultValue);
			if (message.startsWith(RPEFIX)) {
				// Pages outside isAppPage get a cancelled prompt, so the script's prompt call
				// returns null and no service runs.
				if (!isAppPage(url)) {
					// A page from elsewhere, reached by a link, gets no service of the app.
					result.cancel();
					return true;
				}
				try {
					// Drops the prefix. For a message of RPEFIX + '["BrowserControl","zoomIn"]'
					// with a default value of "[]", this calls
					// exec("BrowserControl","zoomIn","[]").
					String str = message.substring(8);
					JSONArray jsonArray = new JSONArray(str);
					String serviceName = jsonArray.getString(0);
					String action = jsonArray.getString(1);
					String arrayArgsStr = defaultValue;
					String str2 = BrowserCore.this.exec(serviceName, action, arrayArgsStr);
					Logging.i(tag, "web request end, result is " + str2);
					// The service's result string becomes the return value of the script's prompt
					// call.
					result.confirm(str2);
				} catch (JSONException e) {
					Logging.e(tag, "onJsPrompt error", e);
					result.cancel();
				}
				return true;
			}
			// Prompts without the prefix get WebChromeClient's default handling.
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Logging.i(tag, "onProgressChanged, newProgress is " + newProgress);
			super.onProgressChanged(view, newProgress);

			if (coreListenersObj != null) {
				for (Object core : coreListenersObj) {
					if (core instanceof BrowserCoreListener) {
						((BrowserCoreListener) core).onProgressChanged(view,newProgress);
					} else {
						// onProgressChanged
						try {
							final Class<?>[] paramTypes = { WebView.class, int.class };
							Method listenerMethod = core.getClass().getMethod("onProgressChanged", paramTypes);
							Object[] args = new Object[] { view, newProgress };
							Logging.i(tag, "reflect onProgressChanged, args[0] is " + args[0]);
							listenerMethod.invoke(core, args);
						} catch (Exception e) {
							Logging.e(tag, "reflect onProgressChanged", e);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Acts only when no external downloader is set. The URL is then opened with ACTION_VIEW in
	 * whatever activity handles it. With a downloader set, WebView download requests are ignored
	 * here and downloads start only through the startDownload action.
	 */
	public class IFlyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Logging.i(tag, "onDownloadStart url is " + url + " ,mimetype is " + mimetype + " ,contentLength is " + contentLength);
			if (externalDownloaderObj == null) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}
	}

	public void setExternalDownloader(Object downloader) {
		this.externalDownloaderObj = downloader;
	}


	@Override
	public void onUpdateFinish(int updateType, boolean hasFileUpdate) {
		// Only update type 1 that changed files clears the cache. Passing false clears memory but
		// keeps disk cache files.
		if(updateType == 1 && hasFileUpdate){
			Logging.i(tag, "onUpdateFinish, has file update from network, so clear the ram cache");
			this.clearCache(false);
		}
	}

	@Override
	public void onUpdateProgress(int totalFiles) {
	}

	@Override
	public void onUpdateStart(int type) {
	}

	/**
	 * unRegisterComponents:注销JS服务
	 *
	 */
	public void unRegisterComponents(String jsServiceName) {
		Logging.i(tag, "unRegisterComponents, serviceName is: " + jsServiceName);
		// Removes the service so later prompt calls that name it go to the manager without it.
		componentsManager.removeComponents(jsServiceName);
	}
}
