/*
 * Builds a preference screen from the recommendation info stored in InputSettings for the current
 * language, channel id and version name, then asks an OperationManager for newer info, passing the
 * stored info's time. onResult saves a successful reply and rebuilds the screen from storage on
 * the UI thread. A clicked preference is matched back to its item by array index, and onDestroy
 * cancels a pending request. The activity is also the HttpContext the manager is given, supplying
 * the context, HTTP host and credentials from AppEnvironment.
 */
package com.iflytek.inputmethod.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.iflytek.business.operation.entity.RecommendInfo;
import com.iflytek.business.operation.entity.RecommendItem;
import com.iflytek.business.operation.factory.OperationManagerFactory;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.business.operation.listener.OnOperationResultListener;
import com.iflytek.http.interfaces.HttpContext;
import com.renlerix.voiceinput42shandian.R;

import java.util.List;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

import unnamed.AppEnvironment;
import unnamed.InputSettings;
import unnamed.ServerUrls;

/**
 * Shows each recommendation as a plain preference and opens its link when clicked. On opening it
 * asks the server for the list, as AboutActivity does, stores a newer one and shows it.
 */
public class AppRecommendActivity extends PreferenceActivity implements
        Preference.OnPreferenceClickListener, OnOperationResultListener, HttpContext {

    private OperationManager operationManager;

    /**
     * Id returned by getRecommendInfo; onDestroy cancels only when it is positive.
     */
    private long operationRequestId;

    private List recommendItems;

    /**
     * Parallel to recommendItems: itemPreferences[i] shows recommendItems.get(i), and
     * onPreferenceClick relies on that shared index.
     */
    private Preference[] itemPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppEnvironment appEnv = AppEnvironment.getInstance(); 
        
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
                this);
        root.setTitle(R.string.setting_particular_recommend);
        setPreferenceScreen(root);
        // Stored info is loaded first so its time can go with the request; when nothing is stored,
        // a fixed default time string is sent instead.
        RecommendInfo reInfo = loadRecommendItems(root);

        operationManager = OperationManagerFactory.newInstance(this, this, appEnv.getAppConfig(),
                ServerUrls.getOssUrl());
        operationRequestId = operationManager.getRecommendInfo(
                reInfo == null ? "1970-01-01 00:00:00" : reInfo.getTime(), Locale.getDefault().getLanguage());
    }

    /**
     * Clears the screen with removeAll before adding, so rebuilding after a save does not
     * duplicate entries. When nothing is stored or the item list is null, the screen stays empty.
     * Returns the parsed info, or null.
     */
    private RecommendInfo loadRecommendItems(PreferenceScreen root) {
        AppEnvironment appEnv = AppEnvironment.getInstance();
        RecommendInfo reInfo = InputSettings.parseRecommendInfo(Locale.getDefault().getLanguage(), 
                appEnv.readChannelId(this), appEnv.getVersionName());

        root.removeAll();

        if (reInfo != null) {
            recommendItems = reInfo.getRecommendItems();

            if (recommendItems != null) {
                itemPreferences = new Preference[recommendItems.size()];
                for (int i = 0; i < itemPreferences.length; i++) {
                    itemPreferences[i] = new Preference(this);
                    itemPreferences[i].setTitle(((RecommendItem) recommendItems
                            .get(i)).getTitle());
                    itemPreferences[i].setSummary(((RecommendItem) recommendItems
                            .get(i)).getSummary());
                    itemPreferences[i].setOnPreferenceClickListener(this);
                    root.addPreference(itemPreferences[i]);
                }
            }
        }
        return reInfo;
    }

    @Override
    public void onResult(int errorCode, OperationInfo result, long requestId, int type) {
        RecommendInfo info = (RecommendInfo) result;
        // A non-zero error code, a null result or an unsuccessful reply leaves both storage and
        // the screen unchanged.
        if (errorCode != 0 || info == null || !info.isSuccessful()) {
            return;
        }
        AppEnvironment appEnv = AppEnvironment.getInstance();
        InputSettings.saveRecommendInfo(info, Locale.getDefault().getLanguage(),
                appEnv.readChannelId(this), appEnv.getVersionName());
        // runOnUiThread makes the rebuild run on the UI thread whichever thread delivers the
        // result; it reads back the info just saved.
        runOnUiThread(new Runnable() {
            public void run() {
                loadRecommendItems(getPreferenceScreen());
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (operationRequestId > 0) {
            operationManager.cancel(operationRequestId);
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public HttpHost getHttpHost() {
        return AppEnvironment.getInstance().getHttpHost();
    }

    @Override
    public UsernamePasswordCredentials getUserPasswordCred() {
        return AppEnvironment.getInstance().getUserPasswordCred();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Searches for the clicked preference's index; returns true only when a link was opened,
        // and false when no item matches or its link is null.
        if (itemPreferences != null && recommendItems != null) {
            for (int i = 0; i < itemPreferences.length; i++) {
                if (preference == itemPreferences[i]) {
                    String linkUrl = ((RecommendItem) recommendItems.get(i))
                            .getLinkUrl();
                    if (linkUrl != null) {
                        Intent intent = new Intent();
                        // The VIEW action on the parsed URI lets the system pick the app that
                        // shows the link; startActivity throws if no app can handle it.
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(linkUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
