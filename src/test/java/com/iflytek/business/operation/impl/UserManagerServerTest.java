package com.iflytek.business.operation.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.operation.entity.NetworkSkinInfo;
import com.iflytek.business.operation.entity.NetworkSkinInfoItem;
import com.iflytek.business.operation.entity.RunConfigInfo;
import com.iflytek.business.operation.entity.UpdateInfo;
import com.iflytek.business.operation.entity.UpdateType;
import com.iflytek.business.operation.factory.OperationManagerFactory;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.business.operation.listener.OnOperationResultListener;
import com.iflytek.http.interfaces.HttpContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.AppServer;
import unnamed.ServerUrls;

/**
 * Requests that the app's own UserManager sends (as OperationManagerFactory creates it, with the
 * URLs of ServerUrls) to the stand-in server in stubs/server, reached through the hosts file
 * (-Djdk.net.hosts.file=stubs/server/hosts), and their replies parsed into the app's result objects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserManagerServerTest {
	private AppServer server;
	/** Result type to {error code, result}. */
	private final Map<Integer, Object[]> results = new HashMap<Integer, Object[]>();

	@Before
	public void startServer() throws Exception {
		server = AppServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void configVersionAndSkinsComeBackParsed() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		AppConfig appConfig = new AppConfig(context, "01010000", false);
		OnOperationResultListener listener = new OnOperationResultListener() {
			@Override
			public void onResult(int errorCode, OperationInfo info, long requestId, int type) {
				synchronized (results) {
					results.put(type, new Object[] {errorCode, info});
				}
			}
		};
		HttpContext httpContext = new HttpContext() {
			@Override
			public Context getContext() {
				return context;
			}

			@Override
			public HttpHost getHttpHost() {
				return null;
			}

			@Override
			public UsernamePasswordCredentials getUserPasswordCred() {
				return null;
			}
		};
		OperationManager manager = OperationManagerFactory.newInstance(listener, httpContext, appConfig,
				ServerUrls.getOssUrl());
		manager.setLogUrl(ServerUrls.getLogUrl());

		manager.getRunConfig();
		RunConfigInfo config = (RunConfigInfo) await(1);
		assertNotNull(config.getSid());
		assertTrue(config.getUid().length() > 0);
		assertTrue(config.isOpenPVoice());

		manager.checkVersion(false);
		UpdateInfo update = (UpdateInfo) await(4);
		if (AppServer.olderThan(appConfig.getVersion(), AppServer.LATEST_VERSION)) {
			assertEquals(UpdateType.Recommend, update.getUpdateType());
			assertEquals(AppServer.LATEST_VERSION, update.getUpdateVersion());
			assertTrue(update.getDownloadUrl().endsWith(".apk"));
		} else {
			assertEquals(UpdateType.NoNeed, update.getUpdateType());
		}

		manager.getMoreSkinInfo("0");
		NetworkSkinInfo skins = (NetworkSkinInfo) await(18);
		assertTrue(skins.isSuccessful());
		assertEquals(1, skins.getTotal());
		NetworkSkinInfoItem skin = (NetworkSkinInfoItem) skins.getSkinInfoList().get(0);
		assertEquals("Blue", skin.getName());
		assertTrue(skin.getSkinUrl().endsWith("/theme_blue.is"));

		manager.feedBack(0, "works", "");
		assertTrue(((com.iflytek.business.operation.entity.BasicInfo) await(5)).isSuccessful());
		assertEquals("works", server.getFeedback().get(0).info);
	}

	/** Waits (at most 20 s) for the result of this type, which comes on the request's own thread. */
	private OperationInfo await(int type) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (results) {
				Object[] result = results.remove(type);
				if (result != null) {
					assertEquals("error code of type " + type, 0, result[0]);
					assertNotNull("result of type " + type, result[1]);
					return (OperationInfo) result[1];
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no result of type " + type);
	}
}
