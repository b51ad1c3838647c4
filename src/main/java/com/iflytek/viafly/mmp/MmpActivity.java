/*
 * Shows a web page in a BrowserContainer and lets the page report a login through a registered
 * component. The URL comes from the starting intent and again from each later intent. The
 * container is torn down together with the activity, and UserCenter writes the reported account
 * into both InputSettings and AppEnvironment.
 */
package com.iflytek.viafly.mmp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.mmp.core.webcore.BrowserContainer;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AppEnvironment;
import unnamed.InputSettings;

/**
 * 显示网页（推荐、意见反馈、登录、注册）：打开 Intent 的 "url"。
 * 登录、注册页登录成功后调用 prompt("iflytek:[\"UserCenter\",\"login\"]", [帐号, 用户id, sid, 昵称])，由 UserCenter 记下登录状态。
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
		// The component is registered before the first page loads, under the simple class name
		// UserCenter.
		browserContainer.getBrowserCore().registerComponents(UserCenter.class.getSimpleName(), new UserCenter());
		setContentView(browserContainer);
		browserContainer.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the URL that is now loaded.
		setIntent(intent);
		browserContainer.loadUrl(intent.getStringExtra(EXTRA_URL));
	}

	@Override
	protected void onDestroy()
	{
		browserContainer.onDestroy();
		super.onDestroy();
	}

	/** 页面登录后的帐号记录：login 的参数为 [帐号, 用户id, sid, 昵称] */
	public class UserCenter implements Components
	{
		@Override
		public ComponentsResult exec(String action, String args)
		{
			// Any action other than login returns an empty result and changes nothing.
			if (!"login".equals(action))
			{
				return new ComponentsResult();
			}
			try
			{
				JSONArray arrayArgs = new JSONArray(args);
				String account = arrayArgs.getString(0);
				String userId = arrayArgs.getString(1);
				String sid = arrayArgs.getString(2);
				InputSettings.saveLoginInfo(true, account, userId, "", sid, false);
				InputSettings.setUserNickName(arrayArgs.getString(3));
				AppEnvironment.getInstance().setLoginState(true, account, userId, sid, false);
				return new ComponentsResult();
			}
			catch (JSONException e)
			{
				// A malformed array or a missing entry ends here with an error result.
				return new ComponentsResult("JSON error", "");
			}
		}

		@Override
		public void init(Context context, Object owner)
		{
		}

		@Override
		public void onDestroy()
		{
		}
	}
}
