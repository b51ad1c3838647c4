/*
 * Wraps ConnectivityManager and system settings for network status queries and for the
 * airplane-mode and Wi-Fi setting flags. activeNetwork is captured once in the constructor, so
 * getNetworkExtraInfo, getNetworkSubtypeName and isNetworkAvailable describe the network that was
 * active at construction. getCurrentNetworkType and isNetworkConnected query every network on each
 * call. The settings are read and written through the content resolver.
 */
package com.iflytek.util.system;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

/**
 * 网络连接管理器
 */
public class ConnectionManager {

    public static final String FEATURE_ENABLE_MMS = "mms";
    public static final String FEATURE_ENABLE_WAP = "wap";
    public static final String FEATURE_ENABLE_INTERNET = "internet";

    private ConnectivityManager connectivityManager;

    private NetworkInfo activeNetwork;
    
    private ContentResolver contentResolver;
    
    private Context context;


    public ConnectionManager(Context context){
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = connectivityManager.getActiveNetworkInfo();
        contentResolver = context.getContentResolver();
        this.context = context;
    }


    /**
     * 强制连接网络
     * @return
     */
    public int Connect(){
        synchronized(this){
        	// Returns the platform's result code for the mobile internet feature request
        	// unchanged.
        	return connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, FEATURE_ENABLE_INTERNET);
        }
    }


    /**
     * 获取当前已连接网络的类型, WIFI优先
     * @return
     */
    public int getCurrentNetworkType(){
       // Wi-Fi is preferred: once a connected network has set the type to Wi-Fi, the next
       // connected network returns it early; otherwise the last connected network wins. [MOBILE,
       // WIFI] and [WIFI, MOBILE] both give WIFI, and no connected network gives -1.
       int networkType = -1;
       final NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
       if(networks != null && networks.length > 0){
          for (final NetworkInfo nI : networks) {
             if(nI.isConnected()){
                if(networkType == ConnectivityManager.TYPE_WIFI){
                   return networkType;
                }
                networkType = nI.getType();
             }
          }
       }
        return networkType;
    }

    /**
     * 获取网络附加信息
     * @return the extra information about the network state, if any, or null if none available.
     */
    public String getNetworkExtraInfo(){
       final String extra = null;
       if(activeNetwork != null){
          // Null when no network was active at construction.
          return activeNetwork.getExtraInfo();
       }
       return extra;
    }

    /**
     * 获取网络子类名
     * @return
     */
    public String getNetworkSubtypeName(){
        String name = null;
        if(activeNetwork != null){
            name = activeNetwork.getSubtypeName();
        }
        return name;
    }

    /**
     * 设备是否处于飞行停机模式
     * @return
     */
    public boolean isAirPlaneModeOn(){
        boolean isOn = false;
        try{
            // A missing setting is logged and reported as off.
            isOn = Settings.System.getInt(contentResolver, Settings.System.AIRPLANE_MODE_ON) == 1;
        }
        catch(Settings.SettingNotFoundException e){
            Log.e("ConnectionMgr", "isAirPlaneModeOn error", e);
        }
        return isOn;
    }

    /**
     * 判断当前活动网络是否可用
     * @return
     */
    public boolean isNetworkAvailable(){
    	boolean isAvailable = false;
    	if(activeNetwork != null){
    		isAvailable = activeNetwork.isAvailable();
    	}
        return isAvailable;
    }

    /**
     * 判断当前网络是否处于连接状态
     * @return
     */
    public boolean isNetworkConnected(){
        final NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
        if(networks != null){
            for(int i = 0; i < networks.length; i++){
                // Any network in the CONNECTED state counts, not only the active one.
                if(networks[i].getState() == NetworkInfo.State.CONNECTED){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断WIFI是否可用
     * @return
     */
    public boolean isWiFiOn(){
        boolean isOn = false;
        try{
            // As with airplane mode, a missing setting is logged and reported as off.
            isOn = Settings.Secure.getInt(contentResolver, Settings.Secure.WIFI_ON) == 1;
        }
        catch(Settings.SettingNotFoundException e){
            Log.e("ConnectionMgr", "isWiFiOn error", e);
        }
        return isOn;
    }

    public boolean setAirPlaneMode(boolean isAirPlaneMode){
        final boolean isOn = Settings.System.putInt(contentResolver,
                Settings.System.AIRPLANE_MODE_ON, isAirPlaneMode?1:0);

        // The change broadcast, with its "state" extra, is sent only after the setting write
        // succeeds.
        if(isOn){
            final Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", isAirPlaneMode);
            context.sendBroadcast(intent);
            return true;
        }
        // 设置未成功
        return false;
    }

    public boolean setWiFiMode(boolean isOn){
        // Only writes the setting and returns whether the write succeeded; no broadcast is sent.
        return Settings.Secure.putInt(contentResolver, Settings.Secure.WIFI_ON, isOn?1:0);
    }
}
