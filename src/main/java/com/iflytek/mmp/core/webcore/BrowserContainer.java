/*
 * Wraps a BrowserCore web view in a frame that also holds a cover layer and a centred progress
 * spinner, and animates moves between local pages. Before each page starts, copyView paints a
 * snapshot of the web view onto the cover's background. When a page finishes and neither the old
 * nor the new URL contains "http", onPageFinished uses urlTrackMap to pick forward or backward
 * animations. It then plays the out animation on the cover and the in animation on the web view,
 * with an optional page flip. WebPageAnimationListener hides and empties the cover when the out
 * animation ends, then calls JavaScript hooks in the page. NativeUI is registered with the core so
 * page script can show or hide the spinner and trigger a retry.
 */
package com.iflytek.mmp.core.webcore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.mmp.core.webcore.animation.PageWidget;
import com.iflytek.mmp.core.webcore.animation.WebPageAnimationComponents;
import com.iflytek.util.log.Logging;

import java.util.concurrent.ConcurrentHashMap;

public class BrowserContainer extends FrameLayout implements BrowserCoreListener {
	private final static String tag = BrowserContainer.class.getSimpleName();
	private BrowserCore browserCore;
	private FrameLayout coverLayout;
	private PageWidget mPageWidget;
	private ProgressDialog progressDialog;
	private String currentUrl;
	private Context context;
	private WebPageAnimationComponents webPageAnimation;
	/**
	 * Keys are two URLs joined as from+to. Only false is ever stored, and it marks that pair as a
	 * backward move.
	 */
	private ConcurrentHashMap<String, Boolean> urlTrackMap;
	private WebPageAnimationListener animListener;
	/**
	 * Set by NativeUI's retry action, then read and cleared by the next onPageStarted. This lets a
	 * reloaded URL show the spinner even when it is already in history.
	 */
	private boolean isRetring;
	private ProgressBar progressBar;

	public BrowserContainer(Context context) {
		super(context);
		// Weight 1 makes the container fill the free space when its parent is a LinearLayout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1.0f);
		setLayoutParams(lp);
		this.context = context;

		browserCore = new BrowserCore(context);
		browserCore.addListener(this);

		coverLayout = new FrameLayout(context);

		// Children added later draw on top, so the cover sits above the web view; it stays GONE
		// until an animation needs it.
		addView(browserCore);
		addView(coverLayout);
		coverLayout.setVisibility(View.GONE);

		webPageAnimation = new WebPageAnimationComponents();
		browserCore.registerComponents("WebPageAnimation",
				webPageAnimation);
		urlTrackMap = new ConcurrentHashMap<String, Boolean>();
		animListener = new WebPageAnimationListener();

		mPageWidget = new PageWidget(context);

		browserCore.registerComponents(NativeUI.class.getSimpleName(),
				new NativeUI());
		
		// 用于提交处理页面时显示 进度提示
		progressBar = new ProgressBar(context);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		progressBar.setLayoutParams(lp1);
		progressBar.setVisibility(View.GONE);
		// If the asset is missing or fails to parse, this is only logged and the ProgressBar keeps
		// its default indeterminate drawable.
		XmlResourceParser xrp = null;
		try {
			xrp = context.getAssets()
					.openXmlResourceParser(
							"assets/progressBar/color_progress_bar.xml");
			progressBar.setIndeterminateDrawable(Drawable.createFromXml(
					context.getResources(), xrp));
		} catch (Exception e) {
			Logging.w(tag, "parse progressBar drawable file faile", e);
		} finally {
			if (xrp != null) {
				xrp.close();
			}
		}
		// The spinner is added last so it draws above both the web view and the cover.
		addView(progressBar);

	}

	/**
	 * Destroying the cache before reading it forces a fresh capture of the page as it is now. If
	 * capture returns null, the cover keeps whatever background it had before.
	 */
	private void copyView() {
		if (!browserCore.isDrawingCacheEnabled()) {
			browserCore.setDrawingCacheEnabled(true);
		}

		browserCore.destroyDrawingCache();
		Bitmap bitmap = browserCore.getDrawingCache();

		if (bitmap == null) {
			Logging.w(tag, "getDrawingCache is null");
		} else {
			BitmapDrawable bmd = new BitmapDrawable(bitmap);
			coverLayout.setBackgroundDrawable(bmd);
			Logging.i(tag, "copyView to coverLayout, current url is "+currentUrl);
		}

	}

	/**
	 * Matches by reference, not equals, so only this exact view instance counts.
	 */
	private boolean isChildViewExist(ViewGroup mGroup, View view) {
		boolean isClild = false;
		int count = mGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = mGroup.getChildAt(i);
			if (v == view) {
				isClild = true;
				break;
			}
		}
		return isClild;
	}

	/**
	 * Scans every entry of the back/forward list, comparing URLs with equals.
	 */
	private boolean isHistoryUrl(String url) {
		boolean isHistoryUrl = false;
		WebBackForwardList list = browserCore.copyBackForwardList();
		int size = list.getSize();
		for (int i = 0; i < size; ++i) {
			String tempUrl = list.getItemAtIndex(i).getUrl();
			if (tempUrl.equals(url)) {
				isHistoryUrl = true;
				break;
			}
		}
		return isHistoryUrl;
	}

	/**
	 * Plays a page-flip on the cover, using the snapshot that copyView stored as the cover's
	 * background.
	 */
	private void startFlipAnimation(boolean direction, int duration) {
		Drawable bg = coverLayout.getBackground();
		if (!(bg instanceof BitmapDrawable)) {
			Logging.w(tag, "coverLayout has no snapshot, skip flip animation");
			return;
		}
		coverLayout.setVisibility(View.VISIBLE);
		mPageWidget.setScreen(getWidth(), getHeight());
		// coverlLayout::翻页效果
		if (!isChildViewExist(coverLayout, mPageWidget)) {
			coverLayout.addView(mPageWidget);
		}
		// The flip is skipped above unless copyView() has set a BitmapDrawable background. The bitmap
		// is taken here, before the background is cleared to colour 0 below.
		Bitmap bmp = ((BitmapDrawable) bg).getBitmap();
		// copy coverlLayout背景
		Bitmap bitmap = Bitmap.createBitmap(bmp);
		mPageWidget.startAnimationForOnce(direction, bitmap, null, duration);
		// The bitmap now lives in the PageWidget, so the background is cleared and only the flip
		// drawing shows.
		coverLayout.setBackgroundColor(0);

		// An alpha animation from 1 to 1 changes nothing on screen and acts only as a timer. For
		// example, with a duration of 800 its end fires after 400 ms, and the listener then hides
		// and clears the cover.
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 1.0f);
		alpha.setDuration(duration / 2);
		coverLayout.startAnimation(alpha);
		alpha.setAnimationListener(animListener);
	}


	
	public void addBrowscoreListener(BrowserCoreListener listener) {
		browserCore.addListener(listener);
	}

	public void dismissProgressDialog() {
		progressBar.setVisibility(View.GONE);
	}

	public BrowserCore getBrowserCore() {
		return browserCore;
	}

	public boolean isLoadingError() {
		return browserCore.isLoadingError();
	}

	public void loadUrl(String url) {
		browserCore.loadUrl(url);
	}
	
	/**
	 * Runs before the new page replaces the old one, so the cover receives a snapshot of the
	 * outgoing page.
	 */
	@Override
	public void onBefortePageStarted(WebView view, String url) {
		copyView();
	}

	public void onDestroy() {
		dismissProgressDialog();
		browserCore.onDestroy();
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		
	}

	@Override
	public void onPageFinished(WebView view, String nurl) {
		Logging.i(tag, "onPageFinished, nurl is " + nurl+" ,current url is "+currentUrl+" ,webview url is "+browserCore.getUrl());
		// 如果当前url == null，说明是第一次加载首页
		if (currentUrl != null && !"".equals(currentUrl)) {
			// A substring test: any URL containing "http" anywhere skips all transition
			// animations.
			if (!currentUrl.contains("http") && !nurl.contains("http")) {
				String urlTrack = currentUrl + nurl;
				String reverseUrlTrack = nurl + currentUrl;
				Animation outAnim=null;
				Animation inAnim=null;
				//null前进，false则后退
				if (urlTrackMap.get(urlTrack) != null
						&& !urlTrackMap.get(urlTrack)) {
					outAnim = webPageAnimation.commonOutAnimations[1];
					inAnim = webPageAnimation.commonInAnimations[1];
					if (webPageAnimation.flipPageDuration != -1) { 
						startFlipAnimation(!webPageAnimation.flipPageDirection,
								webPageAnimation.flipPageDuration);
					}
				} else {
					outAnim = webPageAnimation.commonOutAnimations[0];
					inAnim = webPageAnimation.commonInAnimations[0];
					if (webPageAnimation.flipPageDuration != -1) {
						startFlipAnimation(webPageAnimation.flipPageDirection,
								webPageAnimation.flipPageDuration);
					}
					if (urlTrackMap.get(reverseUrlTrack) == null) {
						Logging.i(tag,
								"reverseUrlTrack is null, so add in map");
						urlTrackMap.put(reverseUrlTrack, false);
					}
				}
				// The out animation runs on the cover, which shows the old page's snapshot over
				// the newly loaded page.
				if (outAnim != null) {
					coverLayout.setVisibility(View.VISIBLE);
					coverLayout.startAnimation(outAnim);
					outAnim.setAnimationListener(animListener);
				}

				if (inAnim != null) {
					browserCore.startAnimation(inAnim);
					inAnim.setAnimationListener(animListener);
				}
			}
		}

		// currentUrl is updated for every finished page, including http ones, so the next
		// transition compares against it.
		dismissProgressDialog();
		currentUrl = nurl;
	}

	@Override
	public void onPageStarted(WebView view, String nurl, Bitmap favicon) {
		Logging.i(tag, "onPageStarted, new url is " + nurl+" ,current url is "+currentUrl+" ,webview url is "+browserCore.getUrl());
		// The spinner shows only for http URLs that are either not in the back/forward list or are
		// being retried.
		if (nurl != null && nurl.contains("http")) {
			if (!isHistoryUrl(nurl) || isRetring) {
				showProgressDialog();
			}
		}
		isRetring = false;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		Logging.i(tag, "onProgressChanged, newProgress is " + newProgress);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage("loading... " + newProgress + "%");
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		dismissProgressDialog();
	}



	public void setExternalDownloader(
			ExternalDownloader externalDownloader) {
		browserCore.setExternalDownloader(externalDownloader);
	}

	public void setWebViewBackgroundColor(int color) {
		browserCore.setBackgroundColor(color);
	}

	public void setWebViewLayoutParams(int w, int h) {
		LayoutParams lp = new LayoutParams(w, h);
		browserCore.setLayoutParams(lp);
	}

	public void showProgressDialog() {

		// Checks the hosting Activity is not finishing before the spinner is made visible.
		if (((Activity) context).isFinishing()) {
			Logging.w(tag, "activity isFinishing now, can't show progressDialog");
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cleans up after the animations started by onPageFinished and startFlipAnimation, and
	 * notifies page script.
	 */
	private class WebPageAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// While flip is enabled (duration not -1), every ending animation takes this branch,
			// including in animations. In that case onInAnimationEnd is not called.
			if ((animation == webPageAnimation.commonOutAnimations[0] || animation == webPageAnimation.commonOutAnimations[1])
					|| webPageAnimation.flipPageDuration != -1) {
				Logging.i(tag, "OutAnimationEnd End");
				coverLayout.setVisibility(View.GONE);
				coverLayout.clearAnimation();
				coverLayout.removeAllViews();
				browserCore.loadJavaScript("onOutAnimationEnd()");
			} else if (animation == webPageAnimation.commonInAnimations[0]
					|| animation == webPageAnimation.commonInAnimations[1]) {
				Logging.i(tag, "InAnimationEnd End");
				browserCore.loadJavaScript("onInAnimationEnd()");
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

	/**
	 * Lets page script call showProgressDialog, dismissProgressDialog or retry through the core's
	 * component registry. An unknown action returns the same empty result as a success; an
	 * exception returns ("Error", "").
	 */
	public class NativeUI implements Components {

		@Override
		public ComponentsResult exec(String aciton, String args) {
			Logging.i(tag, "exec start, aciton is " + aciton + " ,args is "
					+ args);
			try {
				if ("showProgressDialog".equals(aciton)) {
					showProgressDialog();
					return new ComponentsResult();
				} else if ("dismissProgressDialog".equals(aciton)) {
					dismissProgressDialog();
					return new ComponentsResult();
				} else if ("retry".equals(aciton)) {
					browserCore.reload();
					// The flag makes the next onPageStarted show the spinner for the reloaded URL
					// even though it is already in history.
					isRetring = true;
					return new ComponentsResult();
				}
			} catch (Exception e) {
				Logging.e(aciton, "exec error", e);
				return new ComponentsResult("Error", "");
			}
			return new ComponentsResult();
		}

		@Override
		public void init(Context context, Object obj) {

		}

		@Override
		public void onDestroy() {

		}

	}
}
