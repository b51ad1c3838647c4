/*
 * Constants shared across log collection: keys for log fields and settings, log-type values,
 * default file names, and the Message codes passed between IFlyLogger and LogMessageHandler. The
 * log types are distinct bit flags. They also serve as suffixes for per-type database tables and
 * as alarm and settings keys in LogUploader. The Message codes hold a group in their high nibble
 * and a variant in their low nibble.
 */
package com.iflytek.logcollection;

/**
 * 日志工具类常量。
 *
 */
public class LogConstants {

    public static final String LOG_IME_VERSION = "log_ime_version";
    public static final String LOG_TOP_ACTIVITY = "log_top_activity";
    public static final String LOG_APN = "log_apn";
    public static final String LOG_SID = "log_sid";
    public static final String LOG_CREATE_TIME = "log_create_time";

    //设置参数
    public static final String LOG_APPCONFIG = "log_appconfig";
    public static final String LOG_MAP_KEY = "log_map_key";
    /**
     * splitString escapes "|" itself before using it as a regular expression, so these separators
     * can be passed to it as they are.
     */
    public static final String LOG_SPLIT_SYMBOL_COLON = ":";
    public static final String LOG_SPLIT_SYMBOL_VERTICAL = "|";
    public static final String LOG_END = "log_end";

    //统计日志
    public static final int USER_STATICTICS_LOG = 1;
    /**
     * Each type is a single bit (1, 2, 4, 8, 64 and 32), so types can be combined in a mask.
     * LogDatabase names the table for a type by appending the number, for example LogTable4 for
     * VOICE_ERROR_LOG.
     */
    public static final int VOICE_USE_LOG = 1 << 1;
    public static final int VOICE_ERROR_LOG = 1 << 2;
    public static final int EXCEPTION_LOG = 1 << 3;
    public static final int BLC_INTERFACE_ERROR_LOG = 1 << 6;
    public static final int USER_OPERATOR_STREAM_LOG = 1 << 5;
    /**
     * As a mask, -1 has every bit set.
     */
    public static final int ALL_LOG = -1;
    public static final int DEFAULT_LOG = -1;
    public static final int MIN_UPLOAD_VOICE_LOG_COUNT = 5;
    public static final int DEFAULT_UPLOAD_LOG_NUMBER = 2;
    public static final String DEFAULT_LOG_DIR_PATH = "/data/data/com.renlerix.voiceinput42shandian/files/";
    public static final String USER_STATICTICS = "user_statictics.log";
    public static final String VOICE_USE = "voice_use.log";
    public static final String VOICE_ERROR = "voice_error.log";
    public static final String UNDEFINE_LOG = "undefine.log";
    public static final String BLC = "blc_error.log";
    public static final String EXCEPTION = "ime_exception.log";
    public static final String EXCEPTION_THROWABLE = "exception_throwable";


    public static final String STATICSLOG_ASRUSETIME = "staticslog_asr_use_time";
    public static final String STATICSLOG_ASRUSECOUNT = "staticslog_asr_use_count";
    public static final String STATICSLOG_ASRUSEWORDSCOUNT = "staticslog_asr_use_words_count";
    public static final String STATICSLOG_PY9USECOUNT = "staticslog_py9_use_count";
    public static final String STATICSLOG_HAND9USECOUNT = "staticslog_hand9_use_count";
    public static final String STATICSLOG_PY26USECOUNT = "staticslog_py26_use_count";
    public static final String STATICSLOG_HAND26USECOUNT = "staticslog_hand26_use_count";
    public static final String STATICSLOG_PY9USEWORDSCOUNT = "staticslog_py9_use_words_count";
    public static final String STATICSLOG_HAND9USEWORDSCOUNT = "staticslog_hand9_use_words_count";
    public static final String STATICSLOG_PY26USEWORDSCOUNT = "staticslog_py26_use_words_count";
    public static final String STATICSLOG_HAND26USEWORDSCOUNT = "staticslog_hand26_use_words_count";

    public static final String ASRUSELOG_START_TIME = "asruselog_start_time";
    public static final String ASRUSELOG_END_TIME = "asruselog_end_time";
    public static final String ASRUSELOG_RECORD_TIME = "asruselog_record_time";
    public static final String ASRUSELOG_RECORD_ENDTIME = "asruselog_record_end_time";

    public static final String ASRERRORLOG_ERROR_CODE = "asrerrorlog_error_code";
    public static final String ASRERRORLOG_ERROR_DETAILS = "asrerrorlog_error_details";

    public static final String USER_OPERATOR_ACTION = "user_operator_action";

    public static final String LOG_START = "log_start";
    //消息类型
    public static final int MSG_COLLECT_LONG = 0x22;
    public static final int MSG_COLLECT_INT = 0x23;
    public static final int MSG_COLLECT_STRING = 0x24;
    public static final int MSG_COLLECT_MAP = 0x21;
    public static final int MSG_SET_LOGDATABASE_PARAM = 0x11;
    public static final int MSG_SAVE_LOGDATABASE = 0x31;
    public static final int MSG_INIT_APPCONTEXT = 0x41;
    public static final int MSG_SET_OPERATIONMANAGER = 0x51;
    /**
     * (what & MSG_MASK_HIGH) >> 4 extracts the group. For example, 0x24 & 0xF0 = 0x20, which
     * shifts to 2. MSG_MASK_LOW keeps the variant in the low nibble.
     */
    public static final int MSG_MASK_LOW = 0x0F;
    public static final int MSG_MASK_HIGH = 0x0F0;
}
