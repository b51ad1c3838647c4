/*
 * Collects the identity data sent with requests and keeps per-session user state. The constructor
 * sets the app and OS ids from the pad flag and reads IMSI and IMEI from the telephony service. It
 * then builds a user-agent from Build fields, overrides the OS id for OMS models, reads the app's
 * own version name and stores the context last. Later getters reuse that context: getIMEI retries
 * the telephony lookup and falls back to the Wi-Fi MAC. The network queries use an environment
 * installed through setEnvironment when one is set, and otherwise ask the connectivity and APN
 * helpers directly.
 */
package com.iflytek.business.operation.entity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.iflytek.util.system.ApnManager;
import com.iflytek.util.system.BaseEnvironment;
import com.iflytek.util.system.ConnectionManager;
import com.iflytek.util.system.NetworkType;

import java.lang.reflect.Field;

/**
 * AppConfig
 * 
 */
public class AppConfig
{
    /**
     * Android平板设备的常量值
     */
    private static final String ANDROID_PAD = "AndroidPad";

    /**
     * Android设备中的常量值
     */
    private static final String ANDROID_PHONE = "Android";

    /**
     * Android OMS 平台
     */
    private static final String ANDROID_OMS = "oms";

    /**
     * 读取Build类的字段值
     * 
     * @param strMethod
     *            字段名
     */
    private static String readBuildField(String strMethod)
    {
        // Looks up a public static Build field by name through reflection; because the field is
        // static, the instance passed to get does not affect the value. A missing field, a null
        // value whose toString fails, or any other exception all yield an empty string.
        try
        {
            Class<android.os.Build> pClass = android.os.Build.class;
            Field pField = pClass.getField(strMethod);
            android.os.Build build = new android.os.Build();

            if (null != pField)
            {
                return pField.get(build).toString();
            }
            else
            {
                return "";
            }
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 渠道id
     */
    private String downloadFromId;

    /**
     * imei
     */
    private String imei;

    /**
     * imsi
     */
    private String imsi;

    /**
     * Mac地址,IMEI不可用时用于标识设备
     */
    private String macAddress;

    /**
     * 调用方标识
     */
    private String caller;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 操作系统ID
     */
    private String osId;

    /**
     * 版本
     */
    private String version;

    /**
     * 用户代理信息
     */
    private String userAgent;

    /**
     * sid
     */
    private String sid = "";

    /**
     * loginsid
     */
    private String loginSid = "";

    /**
     * 分辨率
     */
    private String symResolution;
    /**
     * Optional; it stays null until setEnvironment is called, and while it is null the network
     * checks fall back to ConnectionManager and ApnManager.
     */
    private BaseEnvironment environment;

    /**
     * Login and personal flags only hold what callers set; nothing in this class derives them.
     */
    private boolean logined = false;

    private boolean personal = false;
    private String uid;
    private String userId;
    private String userName;

    /**
     * 初始化
     * 
     * @param context
     *            上下文
     * @param channelID
     *            渠道ID
     * 
     * @param isPad
     *            是否大屏平板设备
     */
    public AppConfig(Context context, String channelID, boolean isPad)
    {
        if (null != this.context)
        {
            throw new NullPointerException("the context can not be null");
        }

        // 根据是否为平板设备设置应用ID和操作系统ID
        if (isPad)
        {
            // The pad flag picks both the app id and the OS id; the OS id may still be replaced by
            // the OMS check below.
            this.appId = "600IME";
            this.osId = ANDROID_PAD;
        }
        else
        {
            this.appId = "100IME";
            this.osId = ANDROID_PHONE;
        }

        // Either value can come back null, for example without a SIM; getIMEI repeats the lookup
        // later, while getIMSI returns whatever is stored.
        TelephonyManager telMana = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.imsi = telMana.getSubscriberId();
        this.imei = telMana.getDeviceId();

        this.caller = "";
        // Joins manufacturer, model and product with "|" and appends the release directly after
        // "ANDROID" with no separator; a field that can't be read adds an empty segment.
        // getUserAgent adds the resolution as one more segment.
        this.userAgent = readBuildField("MANUFACTURER") + "|" + readBuildField("MODEL") + "|"
                + readBuildField("PRODUCT") + "|" + "ANDROID" + Build.VERSION.RELEASE;

        // 判断当前平台是否为OMS平台，若是则将OSID设为oms
        if (readBuildField("MODEL").toLowerCase().startsWith(ANDROID_OMS))
        {
            osId = ANDROID_OMS;
        }

        PackageManager pm = context.getPackageManager();
        try
        {
            // Reads the version name of this app's own package; if the package lookup fails, the
            // fixed string below is used instead.
            this.version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            this.version = "1.1.1XXX";
        }

        this.downloadFromId = channelID;
        // Kept for the later lookups in getIMEI, getLocalMacAddress and the network-type methods.
        this.context = context;
    }

    /**
     * 获得应用ID
     * 
     * @return 应用ID
     */
    public String getAid()
    {
        return appId;
    }

    /**
     * 获得APN类型
     * 
     * @return APN类型
     */
    public NetworkType getApnType()
    {
        NetworkType type;

        // With an environment, its Wi-Fi check decides and only non-Wi-Fi cases ask ApnManager.
        // Without one, the current connection type is compared with ConnectivityManager.TYPE_WIFI
        // to make the same choice.
        if (environment != null)
        {
            if (environment.isWifiNetworkType())
            {
                type = NetworkType.Wifi;
            }
            else
            {
                type = new ApnManager(context).getAPNType();
            }
        }
        else
        {
            type = (new ConnectionManager(context).getCurrentNetworkType() == ConnectivityManager.TYPE_WIFI) ? NetworkType.Wifi
                    : new ApnManager(context).getAPNType();
        }

        return type;
    }

    /**
     * 调用方标识
     * 
     * @return 调用方标识
     */
    public String getCaller()
    {
        return caller;
    }

    /**
     * 渠道号ID
     * 
     * @return 渠道号ID
     */
    public String getDownloadFromId()
    {
        return downloadFromId;
    }

    /**
     * 获取IMEI
     * 
     * @return IMEI号，用于标识设备
     */
    public String getIMEI()
    {
        // A null or empty IMEI triggers a fresh telephony query, which also overwrites the stored
        // IMSI.
        if ((imei == null) || (imei.length() <= 0))
        {
            TelephonyManager telMana = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            this.imsi = telMana.getSubscriberId(); // IMSI号
            this.imei = telMana.getDeviceId(); // imei号
        }

        String mIMEI;
        if ((imei != null) && (imei.length() > 0))
        {
            mIMEI = imei;
        }
        else
        {
            // When no IMEI is available the MAC is used with a "mac:" prefix; if the MAC is also
            // unavailable, string concatenation yields "mac:null".
            mIMEI = "mac:" + getLocalMacAddress();
        }

        return mIMEI;
    }

    /**
     * 获取IMSI
     * 
     * @return IMSI
     */
    public String getIMSI()
    {
        return imsi;
    }

    /**
     * 获取本地MAC地址
     * 
     * @return 返回本地MAC地址
     */
    public String getLocalMacAddress()
    {
        // The MAC is cached only once a non-empty value is read; if Wi-Fi returns no connection
        // info it stays null and the next call tries again.
        if ((macAddress == null) || (macAddress.length() <= 0))
        {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();

            if (info != null)
            {
                macAddress = info.getMacAddress();
            }
        }

        return macAddress;
    }

    /**
     * 获取登录时服务器返回的SID
     * 
     * @return 获取登录时服务器返回的SID
     */
    public String getLoginSid()
    {
        return loginSid;
    }

    /**
     * 获得操作系统的ID，即Android还是AndroidPad
     * 
     * @return 操作系统的ID
     */
    public String getOSID()
    {
        return osId;
    }

    /**
     * 获得SID
     * 
     * @return SID号
     */
    public String getSid()
    {
        return sid;
    }

    /**
     * 获取屏幕分辨率
     * 
     * @return 屏幕分辨
     */
    public String getSymResolution()
    {
        return symResolution;
    }

    /**
     * 获得UID
     * 
     * @return UID号
     */
    public String getUid()
    {
        return uid;
    }

    /**
     * 获得用户代理信息
     * 
     * @return 用户代理信息
     */
    public String getUserAgent()
    {
        // Appends the resolution as a last segment; before setSymResolution is called it is null
        // and shows as "null".
        String userAgentWithResolution = userAgent + "|" + symResolution;

        return userAgentWithResolution;
    }

    /**
     * 获得userid
     * 
     * @return userid号码
     */
    public String getUserId()
    {
        return userId;
    }

    /**
     * 获得userName
     * 
     * @return userName号码
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * 获得应用版本号
     * 
     * @return 版本号
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * 判断用户是否已经登录
     * 
     * @return 已经登录返回true,否则返回false
     */
    public boolean isLogined()
    {
        return logined;
    }

    /**
     * 判断用户是否为个人用户
     * 
     * @return 个人用户返回true,否则返回false
     */
    public boolean isPersonal()
    {
        return personal;
    }

    /**
     * 是否是Wifi网络
     * 
     * @return 是Wifi网络返回true,否则返回false
     */
    public boolean isWifiNetworkType()
    {
        // The initial true is always replaced, either by the environment's answer or by false when
        // the current connection type is not Wi-Fi.
        boolean isWifiNetwork = true;

        if (environment != null)
        {
            isWifiNetwork = environment.isWifiNetworkType();
        }
        else
        {
            ConnectionManager connectionManager = new ConnectionManager(context);
            int networkType = connectionManager.getCurrentNetworkType();

            if (networkType != ConnectivityManager.TYPE_WIFI)
            {
                isWifiNetwork = false;
            }
        }

        return isWifiNetwork;
    }

    /**
     * 设置应用ID
     * 
     * @param appId
     *            应用ID
     */
    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    /**
     * 设置渠道号ID
     * 
     * @param channelId
     *            渠道号ID
     */
    public void setChannelId(String channelId)
    {
        downloadFromId = channelId;
    }

    /**
     * set environment
     * 
     * @param env
     *            current environment
     */
    public void setEnvironment(BaseEnvironment env)
    {
        environment = env;
    }

    /**
     * 设置是否为个人用户
     * 
     * @param personal
     *            是否为个人用户
     */
    public void setIsPersonal(boolean personal)
    {
        this.personal = personal;
    }

    /**
     * 设置用户是否已经登录
     * 
     * @param logined
     *            登录标记
     */
    public void setLogin(boolean logined)
    {
        this.logined = logined;
    }

    /**
     * 设置登录时服务器返回的SID
     * 
     * @param loginSid
     *            登录时服务器返回的SID
     */
    public void setLoginSid(String loginSid)
    {
        this.loginSid = loginSid;
    }

    /**
     * 设置操作系统ID
     * 
     * @param osId
     *            操作系统ID
     */
    public void setOSId(String osId)
    {
        // Replaces whichever OS id the constructor chose, including the OMS override.
        this.osId = osId;
    }

    /**
     * 设置SID
     * 
     * @param sid
     *            SID号
     */
    public void setSid(String sid)
    {
        this.sid = sid;
    }

    /**
     * 设置分辨率
     * 
     * @param symResolution
     *            分辨率
     */
    public void setSymResolution(String symResolution)
    {
        this.symResolution = symResolution;
    }

    /**
     * 设置UID
     * 
     * @param uid
     *            UID号
     */
    public void setUid(String uid)
    {
        this.uid = uid;
    }

    /**
     * 设置用户ID
     * 
     * @param userId
     *            用户ID
     */
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    /**
     * 设置用户名
     * 
     * @param userName
     *            用户名
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }
}
