/*
 * Caches screen, density, app version, channel and network/proxy state for the app. Two event
 * handlers fill this state. onConfigurationChanged reads display metrics and package info.
 * networkConnectionChange takes a connectivity snapshot and the default APN, then sets or clears
 * process-wide HTTP proxy system properties and the matching host and credential fields. The
 * getters only return cached values, so they give zero, null or false until the matching handler
 * has run. Channel id and name are the exception: they are parsed lazily from an XML resource on
 * first request.
 */
package com.iflytek.util.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.iflytek.util.APNMgr.APNEntity;
import com.iflytek.util.log.Logging;
import com.iflytek.util.security.Base64;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 应用基本运行环境数据, providing primitive accesses.
 */
public class BaseEnvironment {
	
   /**
    * android平台名称
    */
    public static final String PLATFORM = "android";

    /// Screen density constants
    public static final int LDPI_240 = 240;
    public static final int MDPI_320 = 320;
    public static final int HDPI_480 = 480;
    public static final int HDPI_640 = 640;
    
    private int screenHeight;
    private int screenWidth;
    
    /**
     * Set by onConfigurationChanged to true whenever height is not greater than width, so a square
     * display counts as landscape.
     */
    private boolean screenLandscape;
    /**
     * Holds the metrics side that is the width in portrait: widthPixels when portrait,
     * heightPixels when landscape.
     */
    private int displayMetricsWidth;
    /**
     * Zero means not read yet; getSdkVersion caches the parsed value here.
     */
    private int sdkVersion;
    private String channelId;
    private String channelName;
    private float density;
    private int versionCode;
    private String versionName;
    private boolean networkAvailable;
    private int networkType;
    
    
    /**
     * 主题配置变化事件
     */
    private Configuration configuration = new Configuration();
    
    /**
     * 表示代理用户名和密码的属性字符串
     */
    private String basicLogin = null;
    
    /**
     * 网络代理主机
     */
    private HttpHost httpHost = null;
    
    /**
     * 代理用户名和密码
     */
    private UsernamePasswordCredentials userPasswordCred = null;
    
    /**
     * Density is captured only on the first configuration change; later changes leave it as first
     * read.
     */
    private boolean densityInitialized = false;

    /**
     * 清除网络代理设置
     */
    private void clearProxySettings(){
    	
    	// System properties are process-wide, so removing them affects every HTTP client in this
    	// JVM that reads them.
    	Properties props = System.getProperties();
        props.remove("proxySet");
        props.remove("http.proxyHost");
        props.remove("http.proxyPort");

        basicLogin = null;
        httpHost = null;
        userPasswordCred = null;
    	
    }
    
    /**
     * 加载渠道信息
     * @param ctx
     * @param resId
     */
    @SuppressWarnings("deprecation")
	private void loadChannelInfo(Context ctx, int resId){
    	
    	// A small state machine: state becomes 1 after an id start tag and 2 after a name start
    	// tag, and any end tag resets it to 0. Only text directly inside those elements is stored,
    	// and a later matching element overwrites an earlier one; for example, id X then name Y
    	// sets channelId X and channelName Y.
    	XmlResourceParser xmlPullParser = ctx.getResources().getXml(resId);
    	int state = 0;  // 无标记
    	try {
			int event = xmlPullParser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				switch(event){
				case XmlPullParser.START_TAG:
					String element = xmlPullParser.getName();
					if(element.equalsIgnoreCase("id")){
						state = 1;
					}
					else if(element.equalsIgnoreCase("name")){
						state = 2;
					}
					break;
				case XmlPullParser.END_TAG:
					state = 0;
					break;
				case XmlPullParser.TEXT:
					if(state == 1){
						this.channelId = xmlPullParser.getText();
					}
					else if(state == 2){
						this.channelName = xmlPullParser.getText();
					}
					break;
				}
				event = xmlPullParser.next();
			}
			
		} catch (XmlPullParserException e) {
			// A parse or read error is only printed, so fields keep whatever was read before the
			// failure.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, so the resource parser is always released.
			xmlPullParser.close();
		}
		
    }
    
    
    
    public int getAbsScreenHeight(){
        // Always yields the longer side: 480x800 portrait gives 800, and the same screen rotated
        // to 800x480 also gives 800.
        return screenLandscape ? screenWidth : screenHeight;
    }

    public int getAbsScreenWidth(){
        // Always yields the shorter side, mirroring getAbsScreenHeight.
        return screenLandscape ? screenHeight : screenWidth;
    }

    public String getBasicLogin(){
        return basicLogin;
    }

    public String getChannelId(final Context ctx, final int resId){

        // A null id re-parses the whole resource, which also refreshes channelName; if the
        // resource has no id element, every call parses it again.
        if(channelId != null){
            return channelId;
        }

        loadChannelInfo(ctx, resId);

        return channelId;
    }

    public String getChannelName(final Context ctx, final int resId){

        if(channelName != null){
            return channelName;
        }

        loadChannelInfo(ctx, resId);

        return channelName;
    }

    public Configuration getConfiguration(){
        return configuration;
    }

    public float getDensity(){
        return density;
    }

    public int getDisplayMetricsWidth(){
        return displayMetricsWidth;
    }

    public HttpHost getHttpHost(){
        return httpHost;
    }
    
    public int getNetworkType(){
    	return networkType;
    }

    public int getScreenHeight(){
        return screenHeight;
    }

    public int getScreenWidth(){
        return screenWidth;
    }

    /**
     * get the android system version
     * @return
     */
    public int getSdkVersion(){
        if(sdkVersion != 0){
            return sdkVersion;
        }

        // get the version
        final String ver = Build.VERSION.SDK;
        // Parsed once from the platform's SDK string and then served from the cached field.
        sdkVersion = Integer.parseInt(ver);

        // return the version code
        return sdkVersion;
    }

    public String getSysResolution(){
        // Returns the shorter side as text: an 800x480 landscape screen gives "480".
        return (isScreenLandscape()) ? String.valueOf(screenHeight) : String.valueOf(screenWidth);
    }

    public UsernamePasswordCredentials getUserPasswordCred(){
        return userPasswordCred;
    }

    public int getVersionCode(){
        return versionCode;
    }

    public String getVersionName(){
        return versionName;
    }
    
    public boolean isNetworkAvailable(){
        return networkAvailable;
    }

    public boolean isScreenLandscape(){
        return screenLandscape;
    }

    public boolean isWifiNetworkType(){
        // Uses the type cached by networkConnectionChange, which is -1 when no network was
        // connected.
        return this.networkType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络连接状态变化事件
     * @param context
     */
    public void networkConnectionChange(Context context){
        // A fresh ConnectionManager is built each time, so the active network it captures is
        // current for this event.
        final ConnectionManager connectionManager = new ConnectionManager((context));

        networkAvailable = connectionManager.isNetworkConnected();

        networkType = connectionManager.getCurrentNetworkType();
        if(networkType == ConnectivityManager.TYPE_WIFI){
            // clean proxy properties, as wifi does not need them.
            clearProxySettings();
        }
        else{

            // try to get a default net work

            final ApnManager am = new ApnManager(context);
            // The proxy host, port and credentials all come from this single APN entry.
            final APNEntity apn = am.getDefaultAPN();

            // The proxy is set only when host and port are both non-empty. Otherwise all proxy
            // state is cleared, including credentials, which the block below may set again.
            if(apn != null && apn.getProxy() != null && apn.getProxy().length() > 0 &&
                    apn.getPort() != null && apn.getPort().length() > 0){


                final Properties props = System.getProperties();
                props.put("proxySet", "true");
                props.setProperty("http.proxyHost", apn.getProxy());
                props.setProperty("http.proxyPort", apn.getPort());

                Logging.i("BaseEnvironment", "set proxy:" + apn.getProxy() + " / " + apn.getPort());

                // An unparsable port falls back to 80 for the HttpHost, while the http.proxyPort
                // property keeps the raw string.
                int port = 80;
                try{
                    port = Integer.parseInt(apn.getPort());
                }
                catch(final NumberFormatException nfe){
                    port = 80;
                }

                httpHost = new HttpHost(apn.getProxy(), port);
            }
            else{
                clearProxySettings();
            }

            // The user must be non-empty, but the password only non-null, so an empty password
            // still produces credentials. Credentials can exist without a proxy host.
            if(apn != null && apn.getUser() != null && apn.getUser().length() > 0 && apn.getPassword() != null){

                final String cipher = apn.getUser() + ":" + apn.getPassword();

                // The value is "user:password" encoded to Base64 in the platform default charset,
                // the form used for an HTTP Basic login.
                basicLogin = Base64.encode(cipher.getBytes());

                userPasswordCred = new UsernamePasswordCredentials(apn.getUser(), apn.getPassword());
            }
            else{
                basicLogin = null;
                userPasswordCred = null;
            }
        }
    }

    public void onConfigurationChanged(Configuration cfg, Context context){
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);
        // Width and height come from the Display itself; the metrics supply only density and
        // displayMetricsWidth.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        if(densityInitialized == false){
            density = metrics.density;
            densityInitialized = true;
        }

        if(screenHeight > screenWidth){
            screenLandscape = false;
            displayMetricsWidth = metrics.widthPixels;
        }
        else{
            screenLandscape = true;
            displayMetricsWidth = metrics.heightPixels;
        }

        try{
            // On success both version fields come from the same package entry.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException e){
            // If the package is not found, versionName falls back to "1.1.0" and versionCode keeps
            // its previous value, 0 on first call.
            versionName = "1.1.0";
        }

        // Merges the new configuration into the held instance, so callers of getConfiguration keep
        // the same object.
        this.configuration.updateFrom(cfg);
    }
}
