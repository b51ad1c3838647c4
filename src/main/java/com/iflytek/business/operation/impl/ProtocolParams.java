/*
 * Builds HTTP GET query strings from name/value pairs. Pairs are kept in a list in the order they
 * are added, and names may repeat. getURLGetParams then writes them after the base URL in that
 * order, URL-encoding each non-empty value as UTF-8. Each static builder makes a fresh instance
 * and adds the same eleven AppConfig fields. It then adds its optional extras and renders the URL.
 */
package com.iflytek.business.operation.impl;

import android.text.TextUtils;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.util.system.DateHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

public class ProtocolParams {

    /**
     * Raw list of NameValuePair entries. getParams hands out this same list, so anything a caller
     * adds or removes changes the rendered URL.
     */
    private ArrayList paramList = new ArrayList();

    class NameValuePair {

        public String name;
        public String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

    }

    public ArrayList getParams() {
        return paramList;
    }

    public void addStringParam(String name, String value) {
        paramList.add(new NameValuePair(name, value));
    }

    public void addBooleanParam(String name, boolean value) {
        // Booleans are sent as the literal text "true" or "false".
        paramList.add(new NameValuePair(name, value ? "true" : "false"));
    }

    public void addIntParam(String name, int value) {
        paramList.add(new NameValuePair(name, "" + value));
    }

    // The passed date is not used; the current date from DateHelper is sent instead.
    public void addDateParam(String name, Date date) {
        paramList.add(new NameValuePair(name, DateHelper.getDate()));
    }


    public String getURLGetParams(String baseUrlStr) {
        StringBuilder builder = new StringBuilder();
        // The "?" is written even when no pairs exist, so an empty instance turns "base" into
        // "base?".
        builder.append(baseUrlStr).append("?");

        for (int i = 0; i < paramList.size(); i++) {
            // Puts a separator before every pair except the first, so the query never starts or
            // ends with "&".
            if (i != 0) {
                builder.append("&");
            }
            try {
                String value = ((NameValuePair) paramList.get(i)).value;
                // Null or empty values become a bare "name=". Names are never encoded, so they
                // must already be URL-safe.
                if (value == null || value.equals("")) {
                    builder.append(((NameValuePair) paramList.get(i)).name).append("=");
                } else {
                    // Example: the value "a b&c" is written as "a+b%26c", because URLEncoder turns
                    // a space into "+" and "&" into "%26".
                    String encoded = URLEncoder.encode(((NameValuePair) paramList.get(i)).value, "utf-8");
                    builder.append(((NameValuePair) paramList.get(i)).name).append("=").append(encoded);
                }
            } catch (UnsupportedEncodingException e) {
                // The exception is only printed. Since "&" is already appended, a failing pair
                // would leave a dangling separator, but "utf-8" is always supported on Java.
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    public static String buildUrlParams(String baseUrl, String pvId, AppConfig appConfig) {
        ProtocolParams protocolParams = new ProtocolParams();

        protocolParams.addStringParam("Aid", appConfig.getAid());
        protocolParams.addStringParam("IMSI", appConfig.getIMSI());
        protocolParams.addStringParam("IMEI", appConfig.getIMEI());
        protocolParams.addStringParam("Caller", appConfig.getCaller());
        protocolParams.addStringParam("OSId", appConfig.getOSID());
        protocolParams.addStringParam("Ua", appConfig.getUserAgent());
        protocolParams.addStringParam("Version", appConfig.getVersion());
        protocolParams.addStringParam("Sid", appConfig.getSid());
        protocolParams.addStringParam("Ap", appConfig.getApnType().toString());
        protocolParams.addStringParam("Uid", appConfig.getUid());
        protocolParams.addStringParam("df", appConfig.getDownloadFromId());

        // UserName is left out entirely when pvId is null or empty. AppConfig fields, by contrast,
        // always appear, even when blank.
        if (!TextUtils.isEmpty(pvId)) {
            protocolParams.addStringParam("UserName", pvId);
        }

        String userId = appConfig.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            protocolParams.addStringParam("userid", userId);
        }
        // Parameters appear in the URL in the order they were added above.
        return protocolParams.getURLGetParams(baseUrl);
    }

    public static String buildFeedBackUrlParams(String baseUrl, int type, String name, AppConfig appConfig) {
        ProtocolParams protocolParams = new ProtocolParams();

        protocolParams.addStringParam("Aid", appConfig.getAid());
        protocolParams.addStringParam("IMSI", appConfig.getIMSI());
        protocolParams.addStringParam("IMEI", appConfig.getIMEI());
        protocolParams.addStringParam("Caller", appConfig.getCaller());
        protocolParams.addStringParam("OSId", appConfig.getOSID());
        protocolParams.addStringParam("Ua", appConfig.getUserAgent());
        protocolParams.addStringParam("Version", appConfig.getVersion());
        protocolParams.addStringParam("Sid", appConfig.getSid());
        protocolParams.addStringParam("Ap", appConfig.getApnType().toString());
        protocolParams.addStringParam("Uid", appConfig.getUid());
        protocolParams.addStringParam("df", appConfig.getDownloadFromId());

        // The type is sent as decimal text, placed after the common fields and before the optional
        // UserName and userid.
        protocolParams.addStringParam("type", String.valueOf(type));

        if (!TextUtils.isEmpty(name)) {
            protocolParams.addStringParam("UserName", name);
        }

        String userId = appConfig.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            protocolParams.addStringParam("userid", userId);
        }
        return protocolParams.getURLGetParams(baseUrl);
    }
}
