/*
 * Integer codes for kinds of server operation. UNDEFINE is 0, and each following constant is one
 * higher, up to GET_MORE_CLASSDICT at 25, so no value repeats. Interface fields are implicitly
 * public static final, so callers can compare against them as compile-time constants, for instance
 * in switch cases. The first value not yet taken is 26.
 */
package com.iflytek.business.operation.interfaces;

public interface OperationType {
    
    public final int UNDEFINE = 0;
    
    public final int GET_CONFIG = 1;
    
    public final int LOGIN = 2;
    
    public final int REGISTER = 3;
    
    public final int CHECK_VERSION = 4;
    
    public final int FEED_BACK = 5;
    
    public final int GET_FEE_INFO = 6;
    
    public final int FORWARD_FRIENDS = 7;
    
    public final int GET_USER_DICT = 8;
    
    public final int UPLOAD_USER_DICT = 9;
    
    public final int UPLOAD_USER_LOG = 10;
    
    public final int UPLOAD_ERROR_LOG = 11;
    
    public final int UPLOAD_STATISTICS_LOG = 12;
    
    public final int GET_RECOMMEND_INFO = 13;
    
    public final int GET_CUSTOMIZE_INFO = 14;
    
    public final int GET_ABOUT_INFO = 15;
    
    public final int GET_STROKE_URL = 16;
    
    public final int SUGGESTION_FEEDBACK = 17;
    
    public final int GET_MORE_SKIN = 18;
    
    public final int GET_HOT_WORD = 19;
    
    public final int GET_NOTICE = 20;

    public final int UPLOAD_PERSONALIZED_VOICE_DATA_CONTACT = 21;

    public final int UPLOAD_PERSONALIZED_VOICE_DATA_USER_WORD = 22;
    
    public final int LOGOUT = 23;
    
    public final int APPLY_PERSONALIZED_VOICE = 24;
    
    public final int GET_MORE_CLASSDICT = 25;
    
}
