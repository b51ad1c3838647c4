/*
 * Builds the comma-separated key=value parameter strings for speech-engine init, login,
 * recognition sessions and uploads, plus session grammar strings. Values come from an AppConfig
 * and from per-instance settings changed through the setters. Session parameters and grammars are
 * chosen by a type string compared with MscType names, by the sample rate, by the language and by
 * the audio-encoding flag. For SMS-like types, an optional config file on external storage can
 * override the parameter and grammar text; it is read lazily and the result is cached in fields.
 */
package com.iflytek.business.speech.msc.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.util.log.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;

public class MscConfig {
    private static final String TAG = "MscConfig";

    private Context mContext;

    /**
     * Supplies net type, IMEI, IMSI, uid, app id, user name and the personal flag; every builder
     * dereferences it without a check, so the constructor or setAppconfig must provide a non-null
     * value first.
     */
    private AppConfig mAppConfig;

    /**
     * Sent as the eos value in every session parameter string; setVadEos replaces this default.
     */
    private int mVadEos = 3000; /*默认值为3秒钟*/
    /**
     * Only LANGUAGE_CANTONESE changes anything, and only at 16 kHz for keyword and SMS-like types;
     * any other value keeps the Chinese strings.
     */
    private int mLanguage = LANGUAGE_CHINESE;
    
    /**
     * File overrides; null means none found yet, so each lookup re-reads the file until a value
     * appears, which is then kept for this object's lifetime.
     */
    private String mSmsGrammar = null;
    private String mSmsParams = null;

    /**
     * Selects aue=feature;-1 instead of aue=speex-wb in session parameters.
     */
    private boolean mFeatureAue = false;

    /**
     * Each fixed string ends with a NUL character, which becomes the last character of a session
     * string.
     */
    private static final String SmsParams16K = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms16k\0";
    private static final String SmsGrammar = "\0";
    private static final String SmsParams8K = "ssm=1,sub=iat,auf=audio/L16;rate=8000,ent=sms8k\0";
    
    private static final String SmsParamsCantonese16K = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=cantonese16k\0";
    private static final  String VoiceSearchParams16K="ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=vsearch16k\0";
    private static final String VoiceSearchParams8K = "ssm=1,sub=iat,auf=audio/L16;rate=8000,ent=vsearch8k\0";
    private static final String VoiceSearchGrammar = "\0";
    
    private static final String ContactGrammarID = "\0";
    private static final String ContactParams16K = "ssm=1,sub=asr,auf=audio/L16;rate=16000\0";
    private static final String ContactParams8K = "ssm=1,sub=asr,auf=audio/L16;rate=8000\0";
    
    private static final String UrlGrammar = "file:///c:/url.abnf\0";
    private static final String UrlParams16K = "ssm=1,sub=asr,auf=audio/L16;rate=16000\0";
    private static final String UrlParams8K = "ssm=1,sub=asr,auf=audio/L16;rate=8000\0";
    

    /**
     * Only this exact rate selects the 16K strings; every other sample rate, not just 8000, takes
     * the 8K variants.
     */
    private static final int SampleRate16K = 16000;
    
    private static final String AUE_FEATURE = "aue=feature;-1";
    private static final String AUE_SPEEX = "aue=speex-wb";
    
    /**
     * Keys carry their '=' so values are appended directly; KEY_SEP separates pairs, KEY_DIV joins
     * IMEI and uid inside dvc, and KEY_OVER is the NUL terminator.
     */
    public static final String KEY_AUTH = "auth=";
    public static final String KEY_RSE = "rse=";
    public static final String KEY_UID = "sid=";
    public static final String KEY_APPID = "appid=";
    public static final String KEY_IMEI = "imei=";
    public static final String KEY_IMSI = "imsi=";
    public static final String KEY_PRS = "prs=";
    public static final String KEY_NET_TYPE = "net_type=";
    public static final String KEY_TIMEOUT = "timeout=";
    public static final String KEY_SSM = "ssm=";
    public static final String KEY_SEP = ",";
    public static final String KEY_DVC = "dvc=";
    public static final String KEY_EOS = "eos=";
    public static final String KEY_SUB = "sub=";
    public static final String KEY_PPT = "ppt=";
    public static final String KEY_DIV = "|";
    public static final String KEY_OVER = "\0";
  
    public static final String SUB_UUP = "uup";
    public static final String KEY_RST = "rst=";
    public static final String RST_JSON = "json";
    
    public static final String KEY_EXTID = "extid=";
    
    public static final String KEY_DEVICE_ID = "dvc=";

    public static final String KEY_MTYPE = "m_type=";
    
    public static final String VALUE_TRUE = "1";
    public static final String VALUE_FALSE = "0";
    
    public static final String SUB_IAT = "iat";

    public static final int LANGUAGE_CHINESE = 0;
    public static final int LANGUAGE_CANTONESE = 1;
    
    public static final int DEF_TIMEOUT = 5000;

    public static final String DEF_ADDR = "http://dev.speech.example:1028/index.htm";
    
    public MscConfig(Context context, AppConfig appConf) {
        mContext = context;
        mAppConfig = appConf;
    }

    public void setAppconfig(AppConfig appconfig) {
        mAppConfig = appconfig;
    }
    
    public void setVadEos(int vad_eos) {
        mVadEos = vad_eos;
    }

    public void setLanguage(int language) {
        mLanguage = language;
    }
    
    public int getLanguage() {
        return mLanguage;
    }
    
    public void setFeatureAue(boolean aue) {
        mFeatureAue = aue;
    }
    
    public boolean isFeatureAue() {
        return mFeatureAue;
    }
    
    public String getUserName() {
        return mAppConfig.getUserName();
    }
    
    private String GetBuildParams(String field) {
        try {
            Field  field_prod = Build.class.getField(field);
            Build  obj = new Build();
            return field_prod != null ? field_prod.get(obj).toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /* 从SD卡上的配置文件读取短信语法和参数的覆盖值 */
    private void GetServerCfg() {
        // The file is optional; when it is absent nothing changes and both override fields stay
        // null.
        File file = new File("/sdcard/iFlytekIME.cfg");
        if(file.exists()) {
            // A single read fills at most this buffer; untouched bytes stay zero, and trim() later
            // strips them from the last line.
            byte[] buffer = new byte[1024];
            try {
                FileInputStream stream = new FileInputStream(file);
                stream.read(buffer);
                stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
                
            // Lines split on CRLF only, and the bytes are decoded with the platform default
            // charset.
            String[] strings = new String(buffer).split("\r\n");
            for(int i=0; i<strings.length; i++) {
                // SmsGrammar is tested before SmsParams, and a later matching line overwrites an
                // earlier one.
                if( -1 != strings[i].indexOf("SmsGrammar")) {
                    // The value is everything after the first '=', trimmed and NUL-terminated:
                    // 'SmsParams = ssm=1,sub=iat' yields 'ssm=1,sub=iat' plus NUL.
                    int pos = strings[i].indexOf("=");
                    if(-1 != pos) {
                        mSmsGrammar = strings[i].substring(++pos);
                        mSmsGrammar = mSmsGrammar.trim() + "\0";
                    }
                } else if(-1 != strings[i].indexOf("SmsParams")) {
                    int pos = strings[i].indexOf("=");
                    if(-1 != pos) {
                        mSmsParams = strings[i].substring(++pos);
                        mSmsParams = mSmsParams.trim() + "\0";
                    }
                }
            }
        }
    }

    /**
     * Returns the cached or freshly read file value, else grammarText; one GetServerCfg call also
     * fills mSmsParams, so getSmsParams may then hit its cache.
     */
    public String getSmsGrammar(String grammarText) {
        if (mSmsGrammar !=null) {
            return mSmsGrammar;
        }else {
            GetServerCfg();
            if (mSmsGrammar !=null) {
                return mSmsGrammar;
            }
        }
        return grammarText;
    }
    
    /**
     * Same lookup as getSmsGrammar; a file value replaces the rate- and language-based default
     * entirely.
     */
    public String getSmsParams(String smsParams) {
        if (mSmsParams !=null) {
            return mSmsParams;
        }else {
            GetServerCfg();
            if (mSmsParams !=null) {
                return mSmsParams;
            }
        }
        return smsParams;
    }

    /**
     * Each pair begins with KEY_SEP, so the result starts with a comma, e.g.
     * ',osmanufact=M,osmodel=X,osproduct=P,osversion=R,ossystem=Android'; Build fields that cannot
     * be read are left out, while version and system are always present.
     */
    private String getOsInfoParam() {
        StringBuilder paramBuilder = new StringBuilder();
        String field_manu = GetBuildParams("MANUFACTURER");
        if (field_manu != null) {
            paramBuilder.append(KEY_SEP).append("osmanufact=").append(field_manu);
        }
        String field_model = GetBuildParams("MODEL");
        if (field_model != null) {
            paramBuilder.append(KEY_SEP).append("osmodel=").append(field_model);
        }
        String field_prod = GetBuildParams("PRODUCT");
        if (field_prod != null) {
            paramBuilder.append(KEY_SEP).append("osproduct=").append(field_prod);
        }
        paramBuilder.append(KEY_SEP).append("osversion=").append(Build.VERSION.RELEASE);
        paramBuilder.append(KEY_SEP).append("ossystem=Android");
        return paramBuilder.toString();
    }
    
    /**
     * Builds net type, flags, dvc as IMEI|uid, the given app id and timeout, then NUL; with uid u
     * and timeout 5000 the tail reads 'dvc=IMEI|u,appid=id,timeout=5000' plus NUL.
     */
    public String getInitParam(String id, int timeout) {
        StringBuilder paramBuilder = new StringBuilder();

        paramBuilder.append(KEY_NET_TYPE).append(mAppConfig.getApnType().toString());
        paramBuilder.append(KEY_SEP);
        paramBuilder.append("vad_enable=false,auth=1,");
        
        paramBuilder.append("vad_enable=false,auth=1,").append(KEY_DVC);
        paramBuilder.append(mAppConfig.getIMEI()).append(KEY_DIV);
        paramBuilder.append(mAppConfig.getUid()).append(KEY_SEP);
        paramBuilder.append(KEY_APPID).append(id);
        paramBuilder.append(KEY_SEP);
        paramBuilder.append(KEY_TIMEOUT).append(timeout);
        paramBuilder.append(KEY_OVER);
        
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "init param = " + paramBuilder.toString());
        }

        return paramBuilder.toString();
    }
    
    /**
     * Uses AppConfig's own app id, IMEI, IMSI, uid as sid, the timeout, the OS info and rse=utf-8;
     * unlike the init and session strings it has no trailing NUL, and getOsInfoParam supplies the
     * comma after the timeout.
     */
    public String getLoginParam(int timeout) {
        StringBuilder paramBuilder = new StringBuilder();
        
        paramBuilder.append(KEY_NET_TYPE).append(mAppConfig.getApnType().toString());
        paramBuilder.append(KEY_SEP);

        paramBuilder.append(KEY_AUTH).append(VALUE_TRUE).append(KEY_SEP);
        paramBuilder.append(KEY_APPID).append(mAppConfig.getAid()).append(KEY_SEP);
        paramBuilder.append(KEY_IMEI).append(mAppConfig.getIMEI()).append(KEY_SEP);
        paramBuilder.append(KEY_IMSI).append(mAppConfig.getIMSI()).append(KEY_SEP);
        paramBuilder.append(KEY_UID).append(mAppConfig.getUid());
        paramBuilder.append(KEY_SEP);

        paramBuilder.append(KEY_TIMEOUT).append(timeout);
       
        paramBuilder.append(getOsInfoParam());
        paramBuilder.append(KEY_SEP);
        paramBuilder.append(KEY_RSE).append("utf-8");
        
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "login param = " + paramBuilder.toString());
        }

        return paramBuilder.toString();
    }
    
    /**
     * Appends the common device and flag pairs, then one fixed block chosen by type, rate and
     * language; an unrecognised type is returned as-is instead of a parameter string.
     */
    public String getSessionParam(String type, int sampleRate) {
        StringBuilder paramBuilder = new StringBuilder();
        String param = null;
        paramBuilder.append(KEY_NET_TYPE).append(mAppConfig.getApnType().toString());
        paramBuilder.append(KEY_SEP);

        paramBuilder.append(KEY_EOS).append(mVadEos);
        paramBuilder.append(KEY_SEP);

        // Empty IMEI, IMSI or uid become null, which StringBuilder appends as the text null, so
        // each key always carries a value.
        String imei = mAppConfig.getIMEI();
        if (TextUtils.isEmpty(imei)) {
            imei = null;
        }
        paramBuilder.append(KEY_IMEI).append(imei);
        paramBuilder.append(KEY_SEP);

        String imsi = mAppConfig.getIMSI();
        if (TextUtils.isEmpty(imsi)) {
            imsi = null;
        }
        paramBuilder.append(KEY_IMSI).append(imsi);
        paramBuilder.append(KEY_SEP);

        String uid = mAppConfig.getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = null;
        }
        paramBuilder.append(KEY_UID).append(uid);
        paramBuilder.append(KEY_SEP);
        
        paramBuilder.append(KEY_PRS).append(mAppConfig.isPersonal() ? 1 : 0);
        paramBuilder.append(KEY_SEP);
        
        if (mFeatureAue) {
            paramBuilder.append(AUE_FEATURE);
        } else {
            paramBuilder.append(AUE_SPEEX);
        }
        paramBuilder.append(KEY_SEP);
        // Worked case: type sms at 8000 Hz with no override ends
        // 'aue=speex-wb,ssm=1,sub=iat,auf=audio/L16;rate=8000,ent=sms8k' plus NUL.
        if (MscType.keyword.toString().equals(type)) {
            if (SampleRate16K == sampleRate) {
                param = VoiceSearchParams16K;
                switch (mLanguage) {
                case LANGUAGE_CHINESE:
                    break;
                case LANGUAGE_CANTONESE:
                    param = SmsParamsCantonese16K;
                    break;
                }
            } else {
                param = VoiceSearchParams8K;
            }
        } else if(MscType.contact.toString().equals(type)
                    || MscType.other.toString().equals(type)
                    || MscType.sms.toString().equals(type)) {
            if (SampleRate16K == sampleRate) {
                param = SmsParams16K;
                switch (mLanguage) {
                case LANGUAGE_CHINESE:
                    break;
                case LANGUAGE_CANTONESE:
                    param = SmsParamsCantonese16K;
                    break;
                }
            } else {
                param = SmsParams8K;
            }
            // The file override applies only to SMS-like types and replaces even the Cantonese
            // choice.
            param = getSmsParams(param);
        } else if (MscType.url.toString().equals(type)) {
            if (SampleRate16K == sampleRate) {
                param = UrlParams16K;
            } else {
                param = UrlParams8K;
            }
        } else {
            return type;
        }
        paramBuilder.append(param);
        
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "sessBegin param = " + paramBuilder.toString());
        }

        return paramBuilder.toString();
    }

    /**
     * Uses the same type groups as getSessionParam; SMS-like types may take the file's SmsGrammar,
     * and an unknown type is returned unchanged.
     */
    public String getSessionGrammar(String type) {
        String grammar = null;
        if (MscType.keyword.toString().equals(type)) {
            grammar = VoiceSearchGrammar;
        } else if (MscType.contact.toString().equals(type)
                || MscType.other.toString().equals(type)
                || MscType.sms.toString().equals(type)) {
            grammar = ContactGrammarID;
            grammar = getSmsGrammar(grammar);
        } else if (MscType.url.toString().equals(type)) {
            grammar = UrlGrammar;
        } else {
            return type;
        }
        return grammar;
    }

    /**
     * Starts with the caller's sid text as given, then sub=uup; unlike getSessionParam, empty
     * IMEI, IMSI or uid are appended unconverted, and JSON results in UTF-8 with ssm=0 are
     * requested.
     */
    public String getUploadSessionParam(String sid) {
        StringBuilder paramBuilder = new StringBuilder();
        
        paramBuilder.append(sid).append(KEY_SEP);
        paramBuilder.append(KEY_SUB).append(SUB_UUP).append(KEY_SEP);
        paramBuilder.append(KEY_NET_TYPE).append(mAppConfig.getApnType().toString());
        paramBuilder.append(KEY_SEP);
        paramBuilder.append(KEY_IMEI).append(mAppConfig.getIMEI());
        paramBuilder.append(KEY_SEP);
        paramBuilder.append(KEY_IMSI).append(mAppConfig.getIMSI());
        paramBuilder.append(KEY_SEP);
        paramBuilder.append(KEY_UID).append(mAppConfig.getUid());
        paramBuilder.append(KEY_SEP);

        paramBuilder.append(KEY_SSM).append(VALUE_FALSE);
        paramBuilder.append(KEY_SEP);
        paramBuilder.append(KEY_RST).append(RST_JSON);
        paramBuilder.append(KEY_SEP);
        paramBuilder.append(KEY_RSE).append("utf-8");
        
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "upload param = " + paramBuilder.toString());
        }
        
        return paramBuilder.toString();
    }

    /**
     * Returns the DEF_ADDR constant; AppConfig is not consulted.
     */
    public String getServerUrl() {
        return DEF_ADDR;
    }
}
