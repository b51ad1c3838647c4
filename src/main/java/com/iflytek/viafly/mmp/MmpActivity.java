package com.iflytek.viafly.mmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.mmp.core.webcore.BrowserContainer;

/**
 * 显示网页（推荐、意见反馈、登录、注册）：打开 Intent 的 "url"。
 */
public class MmpActivity extends Activity
{
	public static final String EXTRA_URL = "url";

	private BrowserContainer browserContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		browserContainer = new BrowserContainer(this);
		setContentView(browserContainer);
		browserContainer.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		browserContainer.loadUrl(intent.getStringExtra(EXTRA_URL));
	}

	@Override
	protected void onDestroy()
	{
		browserContainer.onDestroy();
		super.onDestroy();
	}
}
