package com.iflytek.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectionMgr {
	static final String TAG = "ConnectionMgr";
	
	private ConnectivityManager mConMgr = null;
	private NetworkInfo mNetworkInfo = null;
	
	public static final String FEATURE_ENABLE_MMS = "mms";
	public static final String FEATURE_ENABLE_WAP = "wap";
	public static final String FEATURE_ENABLE_INTERNET = "internet";
	
	public ConnectionMgr(Context context) {
		mConMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetworkInfo = mConMgr.getActiveNetworkInfo();
	}
	
	/**
	 * Requests the internet feature on the mobile network
	 * @return	<b>int</b> the result of startUsingNetworkFeature
	 */
	public int Connect() {
		synchronized (this) {
			Log.d(TAG, "connect feature : " + FEATURE_ENABLE_INTERNET);
			
			final int result = mConMgr.startUsingNetworkFeature(
					ConnectivityManager.TYPE_MOBILE, FEATURE_ENABLE_INTERNET);
			
			Log.d(TAG, "connect result : " + result);
			return result;
		}
	}
	
	/**
	 * Get current network type
	 * @return	<b>int</b> network type
	 */
	public int getCurrentNetworkType() {
		int networkType = -1;
		
		NetworkInfo[] nIfs = mConMgr.getAllNetworkInfo();
		if(nIfs != null && nIfs.length > 0){
			for (NetworkInfo nif : nIfs) {
				if(nif.isConnected()){
					if(networkType == ConnectivityManager.TYPE_WIFI)
						break;
					networkType = nif.getType();
				}
			}
		}
		
		return networkType;
	}
	
	/**
	 * Return the extra information of the active network, or null if there is none
	 */
	public String getNetworkExtraInfo(){
		return mNetworkInfo!=null ? mNetworkInfo.getExtraInfo() : null;
	}
	
	/**
	 * Return a human-readable name describe the subtype of the network
	 */
	public String getNetworkSubtypeName(){
		return mNetworkInfo!=null ? mNetworkInfo.getSubtypeName() : null;
	}
	
	/**
	 * Return whether it is possible to establish connections to hosts on this network.
	 */
	public boolean isNetworkAvailable(){
		return mNetworkInfo!=null ? mNetworkInfo.isAvailable() : false;
	}
	
	/**
	 * Check if the active network is connected
	 * return	<b>boolean</b> true if connect, false none.
	 */
	public boolean isNetworkConnected() {
		return mNetworkInfo!=null ? mNetworkInfo.isConnected() : false;
	}
}
