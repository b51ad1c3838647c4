/*
 * Holds the keyboard's settings in static fields that mirror a preference store. initialize builds
 * the single instance once; the private constructor creates the store and runs initAll, which
 * fills every field through the load methods in a fixed order. After that, getters read the cached
 * fields, and setters update a field and commit its key, usually only when the value changed. It
 * also packs about, customize and recommend records into "$"-separated strings per language and
 * parses them back. It keeps traffic and usage totals, and a class-level lock guards the sync
 * state.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Build;

import com.iflytek.business.operation.entity.AboutInfo;
import com.iflytek.business.operation.entity.CustomizeInfo;
import com.iflytek.business.operation.entity.RecommendInfo;
import com.iflytek.business.operation.entity.RecommendItem;
import com.iflytek.util.system.SharedPreferencesImpl;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Everything is static. The one instance only marks that initialization has run: the save helpers
 * and several setters check it before writing, so a setter called earlier changes the field but
 * persists nothing.
 */
public final class InputSettings {

    /**
     * Set in the constructor before loading starts, so setters called during loading already
     * persist their values; initialize assigns it again afterwards.
     */
    private static InputSettings instance;

    /**
     * Kept by the constructor and used later to resolve resources, the files directory for font
     * paths, and the default class-dictionary ids.
     */
    private static Context appContext;

    /**
     * StringTokenizer treats this as a delimiter character, so two "$" in a row produce no empty
     * token. An empty field therefore shifts every later field left by one, and a "$" inside a
     * stored value splits that value.
     */
    private static final String TOKEN_FIELD = "$";

    /**
     * Created only in the constructor. Methods that use it without checking instance, such as
     * saveTrafficFlow, saveAboutText and the hot-word accessors, need initialize to have run
     * first, or they dereference null.
     */
    private static SharedPreferences sp = null;

    private static String skinId = null;

    private static boolean balloonEnable = false;

    private static String classdictIds = null;

    /**
     * Read in pixels from the touch_tolerance dimension at the end of loadHandwriteSettings.
     */
    private static int touchTolerance;

    /**
     * Derived from touchTolerance and writeSensitive by computeScaledTolerance; setWriteSensitive
     * recomputes it so the two never disagree.
     */
    private static int scaledTolerance;

    private static int keyPressSound;

    private static int vibrateDuration;

    private static boolean keyGesture = false;

    private static int keyboardModeType;

    private static int keyboardHeightRatio = 0;

    /**
     * Position in candidateTextSizeEntries. This index, not the size itself, is what gets stored
     * under "setting_candidate_text_size_ratio".
     */
    private static int candidateTextSizeIndex;

    private static String[] candidateTextSizeEntries;

    /**
     * Index used both as the stored default and as the fallback when a stored index lies beyond
     * the entries array.
     */
    private static final int CANDIDATE_TEXT_SIZE_DEFAULT = 2;

    /**
     * Numeric value parsed from the entry at candidateTextSizeIndex, cached so callers need not
     * parse it.
     */
    private static int candidateTextSize;

    private static boolean showSuggestions = false;

    private static boolean spaceSelectCandidate = false;

    private static boolean correction = false;

    private static int fuzzyRule = 0;

    private static boolean mixInput = false;

    private static boolean memorySingleWord = false;

    private static boolean autoAddSpace = false;

    private static boolean hardKeyboardEnglish = false;

    private static boolean symbolAutoMatch = false;

    private static String fontPath = null;

    private static String fontsName = null;

    private static int brushColor;

    private static int brushSize;

    private static int writeDelay;

    private static int brushEffect;

    private static int writeSensitive;

    private static boolean gestureSetting = false;

    /**
     * Held in memory only; setCloudHandwriteUsable never writes it to the store, so it returns to
     * true on each new process.
     */
    private static boolean cloudHandwriteUsable = true;

    private static int cloudHandwrite = 0;

    /**
     * Memory-only like cloudHandwriteUsable; setPVoiceUsable also forwards each change to
     * AppEnvironment.
     */
    private static boolean pVoiceUsable = true;

    private static int pVoice;

    private static boolean openPersonalizeVoice = false;

    private static boolean showAbDigit;

    private static int switchAnimation;

    private static boolean handwriteScreenKeyDialog = false;

    private static boolean handwriteSettingKeyDialog = false;

    /**
     * Private helper for checkShowUserExperience; it writes only when the flag actually changes.
     */
    private static void setShowUserExperience(boolean value) {
        if (showUserExperience != value) {
            showUserExperience = value;
            saveBoolean("setting_show_user_experence", value);
        }
    }

    public static int getBrushColor() {
        return brushColor;
    }

    public static int getBrushSize() {
        return brushSize;
    }

    public static int getTouchTolerance() {
        return touchTolerance;
    }

    public static int getScaledTolerance() {
        return scaledTolerance;
    }

    public static int getWriteSensitive() {
        return writeSensitive;
    }

    public static int getBrushEffect() {
        return brushEffect;
    }

    public static int getWriteDelay() {
        return writeDelay;
    }

    public static boolean isGestureSetting() {
        return gestureSetting;
    }

    public static String getClassdictIds() {
        return classdictIds;
    }

    public static float getVadCheck() {
        return vadCheck;
    }

    public static boolean isPVoiceUsable() {
        return pVoiceUsable;
    }

    public static int getPVoice() {
        return pVoice;
    }

    public static int getSpeechLanguage() {
        return speechLanguage;
    }

    public static boolean isIgnorePeriod() {
        return ignorePeriod;
    }

    public static boolean isShowAbDigit() {
        return showAbDigit;
    }

    public static boolean isUserExperience() {
        return userExperience;
    }

    /**
     * Returns the flag as it was and then forces it to true. The first call on a fresh store
     * returns false and commits true; every later call returns true.
     */
    public static boolean checkShowUserExperience() {
        boolean shown = showUserExperience;
        if (!showUserExperience) {
            setShowUserExperience(true);
        }
        return shown;
    }

    public static boolean isInstallSdcardTipShown() {
        return installSdcardTipShown;
    }

    public static float getUpTrafficTotal() {
        return upTrafficTotal;
    }

    public static float getDownTrafficTotal() {
        return downTrafficTotal;
    }

    public static long getUsedTimeTotal() {
        return usedTimeTotal;
    }

    public static float getLastTraffic() {
        return lastTraffic;
    }

    public static float getLastDownTraffic() {
        return lastDownTraffic;
    }

    public static int getLastUseTime() {
        return lastUseTime;
    }

    /**
     * The maps are keyed by Byte, so the byte id is autoboxed for the lookup. Any id missing from
     * the map is logged and answered with 1. With the type-1 portrait defaults, id 4 returns 2 and
     * id 5 returns 1.
     */
    public static byte getLayoutMode(byte id, boolean isLand) {

        if (isLand) {
            if (layoutLandscape.containsKey(id)) {
                return ((Byte) layoutLandscape.get(id)).byteValue();
            } else {
                AppLogger.d("Settings", "not have: " + id);
            }
        } else {
            if (layoutPortrait.containsKey(id)) {
                return ((Byte) layoutPortrait.get(id)).byteValue();
            } else {
                AppLogger.d("Settings", "not have: " + id);
            }
        }
        return 1;
    }

    /**
     * Only the language "en" (ignoring case) selects the English string; every other language uses
     * the Chinese one. At most nine tokens are read, and unfilled slots stay null. A record is
     * returned only when the first two tokens match id and versionName ignoring case;
     * equalsIgnoreCase(null) is false, so a string with fewer than two tokens yields null.
     */
    public static CustomizeInfo parseCustomizeInfo(String language, String id, String versionName) {
        int tokenLength;
        String customizeStr = null;
        if (language.equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
            customizeStr = customKeyEn;
            tokenLength = 9;
        } else {
            customizeStr = customKeyZh;
            tokenLength = 9;
        }
        if (!isEmptyString(customizeStr)) {
            StringTokenizer customizeTokens = new StringTokenizer(customizeStr, TOKEN_FIELD);
            String[] tokens = new String[tokenLength];
            int counter = 0;
            while (customizeTokens.hasMoreTokens() && counter < tokenLength) {
                tokens[counter] = customizeTokens.nextToken();
                counter++;
            }
            String idPref = tokens[0];
            String verNamePref = tokens[1];
            if (id.equalsIgnoreCase(idPref) && versionName.equalsIgnoreCase(verNamePref)) {
                CustomizeInfo info = new CustomizeInfo();
                // The literal text "null" in a field becomes a real null, because the stored
                // fields may have been built by concatenation.
                info.setTime(parseNullable(tokens[2]));
                info.setTitle(parseNullable(tokens[3]));
                info.setSummary(parseNullable(tokens[4]));
                info.setLinkUrl(parseNullable(tokens[5]));
                info.setLinkText(parseNullable(tokens[6]));
                info.setLogoUrl(parseNullable(tokens[7]));
                info.setName(parseNullable(tokens[8]));
                return info;
            }
        }
        return null;
    }

    /**
     * An empty synchronized block: it returns only after no other thread holds the class monitor,
     * which getSyncState, setSyncState and lockForSetting take. initAll locks the instance
     * instead, so it does not delay this call.
     */
    public static void waitForLock() {
        synchronized (InputSettings.class) {
            // do nothing, just wait
        }
    }

    /**
     * Does nothing before initialize. keyId must already be a key of the chosen map, since the
     * stored Byte is unboxed for the comparison. The whole map is saved in ValueUtils.mapToString
     * form, which loadInputModeSettings reads back with ValueUtils.parseMap.
     */
    public static void setLayoutMode(byte newMode, byte keyId, boolean isLand) {
        if (instance != null) {
            if (isLand && newMode != ((Byte) layoutLandscape.get(Byte.valueOf(keyId))).byteValue()) {
                layoutLandscape.put(keyId, newMode);
                saveString("input_mode_layout_landcape", ValueUtils.mapToString(layoutLandscape));
            } else if (!isLand && newMode != ((Byte) layoutPortrait.get(Byte.valueOf(keyId))).byteValue()) {
                layoutPortrait.put(keyId, newMode);
                saveString("input_mode_layout", ValueUtils.mapToString(layoutPortrait));
            }
        }
    }

    public static void setVadCheck(float vadCheck) {
        if (InputSettings.vadCheck != vadCheck) {
            InputSettings.vadCheck = vadCheck;
            saveFloat("vad_check_setting", vadCheck);
        }
    }

    public static void setFuzzyRule(int rule) {
        if (fuzzyRule != rule) {
            fuzzyRule = rule;
            saveInt("setting_fuzzy_rule", fuzzyRule);
        }
    }

    /**
     * The int arguments are stored as floats and added to the running totals. All four keys go in
     * one commit, whose result is only logged; the fields change even when the commit fails. For
     * example, totals of 100/40 and a call with (20, 5) leave 120/45.
     */
    public static void saveTrafficFlow(int lastTraffic, int lastDownTraffic) {
        InputSettings.lastTraffic = lastTraffic;
        InputSettings.lastDownTraffic = lastDownTraffic;
        upTrafficTotal += lastTraffic;
        downTrafficTotal += lastDownTraffic;
        Editor editor = sp.edit();
        editor.putFloat("last_traffic_statistics", InputSettings.lastTraffic);
        editor.putFloat("last_down_traffic_statistics", InputSettings.lastDownTraffic);
        editor.putFloat("up_traffic_statistics_total_key", upTrafficTotal);
        editor.putFloat("down_traffic_statistics_total_key", downTrafficTotal);
        boolean result = editor.commit();
        AppLogger.d("Settings", "setLastTrafficFlow " + InputSettings.lastTraffic + ", " + InputSettings.lastDownTraffic + " " + result);
    }

    public static void setLastValidationDate(long lastValidationDate) {
        if (InputSettings.lastValidationDate != lastValidationDate) {
            InputSettings.lastValidationDate = lastValidationDate;
            saveLong("last_validation_date", lastValidationDate);
        }
    }

    /**
     * Only the first call builds the settings, so a later call with another Context is ignored.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new InputSettings(context);
        }
    }

    /**
     * Saves only if data has a time that differs, ignoring case, from the given time, plus a
     * non-empty title and link. The language comes from the default Locale. The record is
     * id$version$time$title$link, the five fields that parseAboutInfo reads.
     */
    public static void saveAboutInfo(AboutInfo data, String time, String id, String versionName) {
        StringBuffer str = new StringBuffer("");
        String language = Locale.getDefault().getLanguage();
        if (data != null && data.getTime() != null && !data.getTime().equalsIgnoreCase(time)
                && !InputSettings.isEmptyString(data.getTitle()) && !InputSettings.isEmptyString(data.getLinkUrl())) {
            str.append(id + InputSettings.TOKEN_FIELD);
            str.append(versionName + InputSettings.TOKEN_FIELD);
            str.append(data.getTime() + InputSettings.TOKEN_FIELD);
            str.append(data.getTitle() + InputSettings.TOKEN_FIELD);
            str.append(data.getLinkUrl());
            saveAboutText(str.toString(), language);
        }
    }

    /**
     * Persists "skin_id", which loadResourceSettings reads back with "theme_new,1" as the default.
     */
    public static void setSkinId(String newSkinId) {
        if (skinId != newSkinId) {
            skinId = newSkinId;
            saveString("skin_id", skinId);
        }
    }

    /**
     * The typed save helpers share one pattern: nothing happens before initialize, each call
     * commits its own Editor synchronously, and the commit result is dropped.
     */
    private static void saveFloat(String key, float value) {
        if (instance != null) {
            Editor edit = sp.edit();
            edit.putFloat(key, value).commit();
        }
    }

    private static void saveInt(String key, int value) {
        if (instance != null) {
            Editor edit = sp.edit();
            edit.putInt(key, value).commit();
        }
    }

    private static void saveLong(String key, long value) {
        if (instance != null) {
            Editor edit = sp.edit();
            edit.putLong(key, value).commit();
        }
    }

    /**
     * There is no instance check here, so sp must exist. A null text is ignored, and "en" selects
     * the English key while any other language writes the Chinese one.
     */
    public static void saveAboutText(String text, String language) {
        if (text != null) {
            Editor edit = sp.edit();
            if (language.equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
                aboutKeyEn = text;
                edit.putString("about_key_en", aboutKeyEn).commit();
            } else {
                aboutKeyZh = text;
                edit.putString("about_key_zh", aboutKeyZh).commit();
            }
        }
    }

    /**
     * inputMethod must not be null, because equals is called on it. The stored value starts as
     * "1,4" when nothing is saved yet.
     */
    public static void setInputMethod(String inputMethod, boolean old) {
        if (instance != null && !inputMethod.equals(InputSettings.inputMethod)) {
            InputSettings.inputMethod = inputMethod;
            saveString("input_mode_method", inputMethod);
        }
    }

    public static void setShowSuggestions(boolean value) {
        if (InputSettings.showSuggestions != value) {
            InputSettings.showSuggestions = value;
            saveBoolean("setting_show_suggestions", value);
        }
    }

    /**
     * Calls the six setters in turn. Each commits on its own, so an interruption can leave some
     * login fields saved and others not.
     */
    public static void saveLoginInfo(boolean userLogin, String userAccount, String userId,
                                     String userPassword, String terminalLoginSid, boolean voicePersonal) {
        setUserLogin(userLogin);
        setUserAccount(userAccount);
        setUserId(userId);
        setUserPassword(userPassword);
        setTerminalLoginSid(terminalLoginSid);
        setVoicePersonal(voicePersonal);
    }

    /**
     * bytes holds two key/value pairs, [0]→[1] and [2]→[3], so it needs at least four entries.
     * Both pairs are written if either key is missing or either value differs. With the type-1
     * landscape defaults, {1,2,4,1} finds 1→2 equal but 4→2 different, so it writes both and
     * saves.
     */
    public static void setLayoutFromBytes(byte[] bytes, boolean isLand) {
        if (instance != null) {
            if (isLand) {
                if (!layoutLandscape.containsKey(bytes[0])
                        || bytes[1] != ((Byte) layoutLandscape.get(bytes[0])).byteValue()
                        || !layoutLandscape.containsKey(bytes[2])
                        || bytes[3] != ((Byte) layoutLandscape.get(bytes[2])).byteValue()) {
                    layoutLandscape.put(bytes[0], bytes[1]);
                    layoutLandscape.put(bytes[2], bytes[3]);
                    saveString("input_mode_layout_landcape", ValueUtils.mapToString(layoutLandscape));
                }
            } else {
                if (!layoutPortrait.containsKey(bytes[0])
                        || bytes[1] != ((Byte) layoutPortrait.get(bytes[0])).byteValue()
                        || !layoutPortrait.containsKey(bytes[2])
                        || bytes[3] != ((Byte) layoutPortrait.get(bytes[2])).byteValue()) {
                    layoutPortrait.put(bytes[0], bytes[1]);
                    layoutPortrait.put(bytes[2], bytes[3]);
                    saveString("input_mode_layout", ValueUtils.mapToString(layoutPortrait));
                }
            }
        }
    }

    public static String getHotWordUpdatingTimestamp() {
        // Not cached: each call reads the store, and an empty string means nothing was stored.
        // setHotWordUpdatingTimestamp writes the same key and returns the commit result.
        return sp.getString("hot_word_updating_timestamp_key", "");
    }

    /**
     * Shares the class monitor with setSyncState and the lock helpers. The value starts at 1 and
     * is never persisted.
     */
    public static int getSyncState() {
        synchronized (InputSettings.class) {
            return syncState;
        }
    }

    public static int getAutoBackUpInterval() {
        return autoBackUpInterval;
    }

    public static int getDicAutoBackUpSelected() {
        return dicAutoBackUpSelected;
    }

    public static String getUserNickName() {
        return userNickName;
    }

    public static boolean isOpenPersonalizeVoice() {
        return openPersonalizeVoice;
    }

    public static long getLastSynContactTime() {
        return lastSynContactTime;
    }

    public static long getLastLocalSynContactTime() {
        return lastLocalSynContactTime;
    }

    public static boolean isHadAutoOpenLogoMenu() {
        return hadAutoOpenLogoMenu;
    }

    private static boolean chineseMethodMode;

    private static String inputMethod = null;

    /**
     * Raw maps from Byte layout id to Byte mode, one per orientation. They come from the stored
     * string or from the keyboard-type defaults in loadInputModeSettings.
     */
    private static Map layoutPortrait, layoutLandscape;

    private static int checkVersion;

    private static boolean showUserExperience = false;

    private static boolean userExperience;

    private static boolean ignorePeriod = false;

    private static float vadCheck;

    private static int speechLanguage = 0;

    private static int pVoiceBlc;

    private static int cloudHandwriteBlc;

    private static boolean installSdcardTipShown = false;

    private static boolean hadContactImport = false;

    private static float upTrafficTotal = 0;

    private static float downTrafficTotal = 0;

    private static long usedTimeTotal = 0;

    private static float lastTraffic = 0;

    private static float lastDownTraffic = 0;

    private static int lastUseTime = 0;

    private static String lastUseBeginTime = null;

    private static boolean hadAutoOpenLogoMenu = false;

    private static String customKeyZh = null;

    private static String customKeyEn = null;

    private static String aboutKeyZh = null;

    private static String aboutKeyEn = null;

    private static String particularRecommendZh = null;

    private static String particularRecommendEn = null;

    private static int lastVersion = 0;

    private static String contactGrammerId = null;

    private static String lastVoiceLogId = null;

    private static String userAccount;

    private static String userId;

    private static String userPassword;

    private static String userNickName;

    private static String userInfo;

    private static boolean userLogin = false;

    private static boolean voicePersonal = false;

    private static String terminalUid;

    private static String terminalSid = null;

    private static String terminalLoginSid;

    private static String lastImeStatistics;

    private static String validationCode;

    private static long lastValidationDate;

    private static long lastCheckVersionTime = 0;

    private static long lastGetNotifyTime = 0;

    private static long lastGetConfigTime = 0;

    private static long lastCheckHotWordTime = 0;

    /**
     * In memory only and guarded by the InputSettings.class monitor in both its getter and its
     * setter.
     */
    private static int syncState = 1;

    private static long lastBackupDictTime = 0;

    private static String lastBackupDictNetTime = null;

    private static boolean dicAutoBackUp = false;

    private static int autoBackUpInterval;

    private static int autoSynContactInterval;

    private static int dicAutoBackUpSelected;

    private static long lastSynContactTime = 0;

    private static long lastLocalSynContactTime = 0;

    /**
     * The order matters. appContext and sp must be set before initAll, because the loaders read
     * resources and the store. Setting instance first lets setters called during loading, such as
     * setKeyPressSound and setHandwriteSetting, pass the instance check and persist converted
     * values.
     */
    private InputSettings(Context context) {
        AppLogger.i("Settings", "create a new settings instance");
        appContext = context;
        sp = new SharedPreferencesImpl(context);
        instance = this;
        initAll(context);
    }

    // Drops keys used by earlier versions
    private void migrateOldKeys() {
        // Runs last in initAll, after loadResourceSettings and loadHandwriteSettings have read
        // these legacy keys to convert them. The flag records whether any legacy key was found.
        boolean removed = false;
        if (sp.contains("setting_sound")) {
            sp.edit().remove("setting_sound");
            AppLogger.d("Settings", "remove old key = setting_sound");
            removed = true;
        }
        if (sp.contains("setting_vibrate")) {
            sp.edit().remove("setting_vibrate");
            AppLogger.d("Settings", "remove old key = setting_vibrate");
            removed = true;
        }
        if (sp.contains("setting_handwrite_enable")) {
            sp.edit().remove("setting_handwrite_enable");
            AppLogger.d("Settings", "remove old key = setting_handwrite_enable");
            removed = true;
        }
        if (sp.contains("is_fullscreen_hcr")) {
            sp.edit().remove("is_fullscreen_hcr");
            AppLogger.d("Settings", "remove old key = is_fullscreen_hcr");
            removed = true;
        }
        if (sp.contains("setting_hcrpad_change")) {
            sp.edit().remove("setting_hcrpad_change");
            AppLogger.d("Settings", "remove old key = setting_hcrpad_change");
            removed = true;
        }
        if (removed) {
            sp.edit().commit();
        }
    }

    /**
     * Theme index 1 always yields null. Other themes build, and then cache, <files
     * dir>/skin/<theme name>/font.ttf. The cached path survives a theme switch until clearFontPath
     * resets it.
     */
    private static String getFontPath() {
        if (ThemeManager.getInstance().getThemeIndex() == 1) {
            fontPath = null;
        } else {
            if (fontPath == null) {
                fontPath = appContext.getFilesDir().getAbsolutePath() + File.separator + "skin" + File.separator
                        + ThemeManager.getInstance().getThemeName() + File.separator + "font.ttf";
            }
        }
        return fontPath;
    }

    /**
     * Swaps handwriting modes 1 and 2 by SDK level: at or below FROYO, 1 becomes 2; above it, 2
     * becomes 1. Modes 0 and 3 pass through unchanged.
     */
    private static void adjustHandwriteSetting() {
        if (Integer.parseInt(Build.VERSION.SDK) <= android.os.Build.VERSION_CODES.FROYO
                && handwriteSetting == 1) {
            handwriteSetting = 2;
        } else if (Integer.parseInt(Build.VERSION.SDK) > android.os.Build.VERSION_CODES.FROYO
                && handwriteSetting == 2) {
            handwriteSetting = 1;
        }
    }

    /**
     * Scales touchTolerance by sensitivity: 1 multiplies by 4, 2 by 2, 4 divides by 2, 5 by 4, and
     * 3 or any unlisted value leaves it as is. Sensitivity 0 replaces it with a fixed large value.
     * The result is clamped to at least 1: with tolerance 10, sensitivity 5 gives 2; with
     * tolerance 3 it gives 0, raised to 1.
     */
    private static int computeScaledTolerance() {
        int t = touchTolerance;
        switch (getWriteSensitive()) {
            case 0:
                t = 99999;
                break;
            case 1:
                t *= 4;
                break;
            case 2:
                t *= 2;
                break;
            case 4:
                t /= 2;
                break;
            case 5:
                t /= 4;
                break;
        }
        if (t < 1) {
            t = 1;
        }
        return t;
    }

    public static void setLastUsedBeginTime() {
        // The timestamp is formatted in the default locale and time zone as a "yyyy-MM-dd
        // HH:mm:ss" string; clearTrafficStatistics resets it to "".
        lastUseBeginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Editor editor = sp.edit();
        editor.putString("last_use_begin_time", lastUseBeginTime);
        boolean result = editor.commit();
        AppLogger.d("Settings", "setLastUsedBeginTime " + lastUseBeginTime + " " + result);
    }

    public static String getLastUseBeginTime() {
        return lastUseBeginTime;
    }

    /**
     * Writes every statistic key in one commit and zeroes the cached fields only if the commit
     * succeeded, so a failed clear leaves memory showing the old values. Returns the commit
     * result.
     */
    public static boolean clearTrafficStatistics() {
        Editor editor = sp.edit();
        editor.putFloat("up_traffic_statistics_total_key", 0.0F);
        editor.putFloat("down_traffic_statistics_total_key", 0.0F);
        editor.putLong("used_time_statistics_total", 0L);
        editor.putFloat("last_traffic_statistics", 0.0F);
        editor.putFloat("last_down_traffic_statistics", 0.0F);
        editor.putInt("last_use_time", 0);
        editor.putString("last_use_begin_time", "");
        boolean result = editor.commit();
        AppLogger.d("Settings", "clearTrafficStatistics " + result);
        if (result) {
            lastTraffic = 0.0F;
            lastDownTraffic = 0.0F;
            upTrafficTotal = 0.0F;
            downTrafficTotal = 0.0F;
            lastUseBeginTime = "";
            lastUseTime = 0;
            usedTimeTotal = 0L;
        }
        return result;
    }

    public static boolean isChineseMethodMode() {
        return chineseMethodMode;
    }

    public static int getCheckVersion() {
        return checkVersion;
    }

    public static long getLastValidationDate() {
        return lastValidationDate;
    }

    public static String getContactGrammerId() {
        return contactGrammerId;
    }

    public static String getLastVoiceLogId() {
        return lastVoiceLogId;
    }

    public static int getLastVersion() {
        return lastVersion;
    }

    public static String getUserAccount() {
        return userAccount;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getUserPassword() {
        return userPassword;
    }

    public static boolean isUserLogin() {
        return userLogin;
    }

    public static boolean isVoicePersonal() {
        return voicePersonal;
    }

    public static String getTerminalUid() {
        return terminalUid;
    }

    public static String getTerminalSid() {
        return terminalSid;
    }

    public static String getTerminalLoginSid() {
        return terminalLoginSid;
    }

    public static String getLastImeStatistics() {
        return lastImeStatistics;
    }

    public static String getValidationCode() {
        return validationCode;
    }

    public static long getLastGetConfigTime() {
        return lastGetConfigTime;
    }

    public static long getLastGetNotifyTime() {
        return lastGetNotifyTime;
    }

    public static long getLastBackupDictTime() {
        return lastBackupDictTime;
    }

    public static String getLastBackupDictNetTime() {
        return lastBackupDictNetTime;
    }

    public static String getDefaultAccount() {
        return defaultAccount;
    }

    public static String getHotWordUpdatingUrl() {
        return sp.getString("hot_word_updating_url_key", "");
    }

    public static String getHotWordUpdatingDesc() {
        return sp.getString("hot_word_updating_desc_key", "");
    }

    public static int getFuzzyRule() {
        return fuzzyRule;
    }

    /**
     * Unlike the other parsers, this keeps every token. It needs at least three (id, version,
     * time) and a matching id and version. Each later token is one item, split on "|" with limit
     * -1 so trailing empty fields survive; missing fields stay null and fields past the third are
     * ignored. "a$1$t$T|S|L$T2|S2" gives two items, the second with a null link.
     */
    public static RecommendInfo parseRecommendInfo(String language, String id, String versionName) {
        String recommendStr = null;
        if (language.equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
            recommendStr = particularRecommendEn;
        } else {
            recommendStr = particularRecommendZh;
        }
        if (!isEmptyString(recommendStr)) {
            StringTokenizer tokens = new StringTokenizer(recommendStr, TOKEN_FIELD);
            String idPref = null;
            String verNamePref = null;
            ArrayList cacheList = new ArrayList();
            while (tokens.hasMoreTokens()) {
                cacheList.add(tokens.nextToken());
            }
            if (cacheList.size() < 3) {
                return null;
            }
            idPref = (String) cacheList.get(0);
            verNamePref = (String) cacheList.get(1);

            if (id.equalsIgnoreCase(idPref) && versionName.equalsIgnoreCase(verNamePref)) {
                RecommendInfo info = new RecommendInfo();
                info.setTime((String) cacheList.get(2));
                int counter = 3;
                while (counter < cacheList.size()) {
                    String[] itemFields = new String[3];
                    String[] splitFields = ((String) cacheList.get(counter)).split("\\|", -1);
                    int fieldIndex = 0;
                    while (fieldIndex < splitFields.length && fieldIndex < itemFields.length) {
                        itemFields[fieldIndex] = splitFields[fieldIndex];
                        fieldIndex++;
                    }
                    RecommendItem item = new RecommendItem();
                    item.setTitle(itemFields[0]);
                    item.setSummary(itemFields[1]);
                    item.setLinkUrl(itemFields[2]);
                    info.addRecommendItem(item);
                    counter++;
                }
                return info;
            }
        }
        return null;
    }

    /** Stores the list in the form parseRecommendInfo reads: id$version$time$title|summary|link... */
    public static void saveRecommendInfo(RecommendInfo data, String language, String id, String versionName) {
        // data must not be null. A null item list writes only the header. Null title, summary or
        // link text is written as the word null by concatenation, and parseRecommendInfo returns
        // it unchanged. Any "$" or "|" inside a field shifts the fields on reading.
        StringBuffer str = new StringBuffer(id + TOKEN_FIELD + versionName + TOKEN_FIELD + data.getTime());
        List items = data.getRecommendItems();
        for (int i = 0; items != null && i < items.size(); i++) {
            RecommendItem item = (RecommendItem) items.get(i);
            str.append(TOKEN_FIELD + item.getTitle() + "|" + item.getSummary() + "|" + item.getLinkUrl());
        }
        if (language.equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
            particularRecommendEn = str.toString();
            saveString("particular_recommend_en", particularRecommendEn);
        } else {
            particularRecommendZh = str.toString();
            saveString("particular_recommend_zh", particularRecommendZh);
        }
    }

    /**
     * Matches "null" ignoring case, so "NULL" also becomes null; any other string, including an
     * empty one, is returned unchanged.
     */
    private static String parseNullable(String str) {
        if (str != null && str.equalsIgnoreCase("null")) {
            str = null;
        }
        return str;
    }

    public static String getHotWordTimestamp(Context c) {
        // Read from the store on each call, with "" when absent; setHotWordTimestamp writes it and
        // returns the commit result.
        return sp.getString("hotwordtimestamp", "");
    }

    public static void setKeyPressSound(int v) {
        if (InputSettings.keyPressSound != v) {
            InputSettings.keyPressSound = v;
            saveInt("setting_key_press_sound", keyPressSound);
        }
    }

    public static void setLastGetConfigTime(long v) {
        lastGetConfigTime = v;
        saveLong("last_get_config_time", v);
    }

    /**
     * A null-aware inequality, so switching between null and a name also saves. A non-null name
     * takes precedence over the theme font path in getFontFile.
     */
    public static void setFontsName(String v) {
        if ((fontsName != null && !fontsName.equals(v)) || (fontsName == null && v != null)) {
            fontsName = v;
            saveString("key_fonts_name", fontsName);
        }
    }

    private static void saveString(String key, String value) {
        if (instance != null) {
            Editor edit = sp.edit();
            edit.putString(key, value).commit();
        }
    }

    private static void saveBoolean(String key, boolean value) {
        if (instance != null) {
            Editor edit = sp.edit();
            edit.putBoolean(key, value).commit();
        }
    }

    public static void setSpaceSelectCandidate(boolean value) {
        if (spaceSelectCandidate != value) {
            spaceSelectCandidate = value;
            saveBoolean("setting_space_select_candidate_enable", value);
        }
    }

    /**
     * Reads the five-field record written by saveAboutInfo. Fields are not passed through
     * parseNullable. Fewer than five tokens leave the later fields null; fewer than two make the
     * id check fail and return null.
     */
    public static AboutInfo parseAboutInfo(String language, String id, String versionName) {
        int tokenLength;
        String aboutStr = null;
        if (language.equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
            aboutStr = aboutKeyEn;
            tokenLength = 5;
        } else {
            aboutStr = aboutKeyZh;
            tokenLength = 5;
        }
        if (!isEmptyString(aboutStr)) {
            StringTokenizer tokens = new StringTokenizer(aboutStr, TOKEN_FIELD);
            String[] tokens2 = new String[tokenLength];
            int counter = 0;
            while (tokens.hasMoreTokens() && counter < tokenLength) {
                tokens2[counter] = tokens.nextToken();
                counter++;
            }
            String idPref = tokens2[0];
            String verNamePref = tokens2[1];

            if (id.equalsIgnoreCase(idPref) && versionName.equalsIgnoreCase(verNamePref)) {
                AboutInfo info = new AboutInfo();
                info.setTime(tokens2[2]);
                info.setTitle(tokens2[3]);
                info.setLinkUrl(tokens2[4]);
                return info;
            }
        }
        return null;
    }

    public static String getUserDictPath(Context context) {
        return context.getFilesDir() + File.separator + "user_dict.dic";
    }

    public static void setVibrateDuration(int v) {
        if (v != vibrateDuration) {
            InputSettings.vibrateDuration = v;
            saveInt("setting_vibrate_duration", vibrateDuration);
        }
    }

    public static void setLastGetNotifyTime(long v) {
        InputSettings.lastGetNotifyTime = v;
        saveLong("last_get_notify_time", InputSettings.lastGetNotifyTime);
    }

    public static void setKeyboardTheme(String v) {
        // The null-aware comparison saves transitions to and from null as well as changes between
        // two names.
        if ((v != null && !v.equals(keyboardTheme)) || (v == null && keyboardTheme != null)) {
            keyboardTheme = v;
            saveString("setting_keyboard_theme", keyboardTheme);
        }
    }

    public static void setCorrection(boolean value) {
        if (InputSettings.correction != value) {
            InputSettings.correction = value;
            saveBoolean("setting_correction", value);
        }
    }

    public static boolean isShowSuggestions() {
        return showSuggestions;
    }

    public static String getHotDictPath(Context context) {
        return context.getFilesDir() + File.separator + "hot_dict.dic";
    }

    public static void setKeyboardHeightRatio(int v) {
        if (keyboardHeightRatio != v) {
            keyboardHeightRatio = v;
            saveInt("setting_keyboard_height_modify_ratio", keyboardHeightRatio);
        }
    }

    public static void setLastCheckHotWordTime(long v) {
        lastCheckHotWordTime = v;
        saveLong("last_check_hot_word_time", lastCheckHotWordTime);
    }

    public static void setClassdictIds(String value) {
        // The comparison ignores case, so changing only the letter case does not save; a null
        // current value always saves.
        if (classdictIds == null || !classdictIds.equalsIgnoreCase(value)) {
            classdictIds = value;
            saveString("classdict_ids_setting", value);
        }
    }

    public static void setMixInput(boolean value) {
        if (InputSettings.mixInput != value) {
            InputSettings.mixInput = value;
            saveBoolean("setting_mix_input_enable", value);
        }
    }

    public static boolean isSpaceSelectCandidate() {
        return spaceSelectCandidate;
    }

    public static void setSwitchAnimation(int value) {
        if (switchAnimation != value) {
            switchAnimation = value;
            saveInt("setting_keyboard_switch_animation", switchAnimation);
        }
    }

    public static void setLastBackupDictTime(long v) {
        InputSettings.lastBackupDictTime = v;
        saveLong("last_backup_dict_time", InputSettings.lastBackupDictTime);
    }

    private static String defaultAccount = null;

    private static String keyboardTheme = null;

    /**
     * Locks the instance, not the class monitor used by waitForLock. loadResourceSettings must run
     * before loadInputModeSettings, because the default layouts depend on keyboardModeType.
     * migrateOldKeys runs last so the loaders can still read the legacy keys.
     */
    private void initAll(Context context) {
        synchronized (this) {
            AppLogger.d("Settings", "init settings");
            loadBasicSettings(context);
            loadResourceSettings(context);
            loadHandwriteSettings(context);
            loadInputModeSettings(context);
            loadAccountSettings(context);
            migrateOldKeys();
        }
    }

    public static void lockForSetting(String msg) {
        // Like waitForLock, this blocks only until the class monitor is free and then returns at
        // once.
        synchronized (InputSettings.class) {
        }
    }

    public static void setMemorySingleWord(boolean value) {
        if (memorySingleWord != value) {
            InputSettings.memorySingleWord = value;
            saveBoolean("setting_memory_single_word_enable", value);
        }
    }

    public static boolean isCorrection() {
        return correction;
    }

    /**
     * Takes a size value, not an index. It finds the first entry that parses to v, falls back to
     * index 0 when none matches, and stores the index. If the entries were {"14","16","18"}, v =
     * 16 would store index 1; v = 15 would store index 0, size 14. A non-numeric entry throws
     * NumberFormatException.
     */
    public static void setCandidateTextSize(int v) {
        int index = 0;
        for (index = 0; index < candidateTextSizeEntries.length; index++) {
            if (v == Integer.valueOf(candidateTextSizeEntries[index]).intValue()) {
                break;
            }
        }
        if (index == candidateTextSizeEntries.length) {
            index = 0;
        }
        if (candidateTextSizeIndex != index) {
            candidateTextSizeIndex = index;
            candidateTextSize = Integer.valueOf(candidateTextSizeEntries[candidateTextSizeIndex]).intValue();
            saveInt("setting_candidate_text_size_ratio", candidateTextSizeIndex);
        }
    }

    public static void setLastSynContactTime(long v) {
        if (lastSynContactTime != v) {
            lastSynContactTime = v;
            saveLong("last_syn_contact_time", lastSynContactTime);
        }
    }

    private void loadBasicSettings(Context context) {
        // Of these flags, only showSuggestions and symbolAutoMatch default to true; the rest
        // default to false, and fuzzyRule defaults to 0.
        fuzzyRule = sp.getInt("setting_fuzzy_rule", 0);
        showSuggestions = sp.getBoolean("setting_show_suggestions", true);
        spaceSelectCandidate = sp.getBoolean("setting_space_select_candidate_enable", false);
        correction = sp.getBoolean("setting_correction", false);
        mixInput = sp.getBoolean("setting_mix_input_enable", false);
        memorySingleWord = sp.getBoolean("setting_memory_single_word_enable", false);
        autoAddSpace = sp.getBoolean("setting_auto_add_space_enable", false);
        hardKeyboardEnglish = sp.getBoolean("setting_hardkeyboard_english_input_enable", false);
        symbolAutoMatch = sp.getBoolean("setting_symbol_auto_match_enable", true);
    }

    public static void setLastVoiceLogId(String v) {
        // Null or empty ids are ignored, so the last non-empty id is kept.
        if (v != null && v.length() > 0 && !v.equals(lastVoiceLogId)) {
            lastVoiceLogId = v;
            saveString("setting_last_voice_log_id_key", lastVoiceLogId);
        }
    }

    public static void setHardKeyboardEnglish(boolean value) {
        if (hardKeyboardEnglish != value) {
            hardKeyboardEnglish = value;
            saveBoolean("setting_hardkeyboard_english_input_enable", value);
        }
    }

    public static boolean isMixInput() {
        return mixInput;
    }

    /**
     * Once -1 is stored it is final: every later call returns at once. Other values outside 0..2
     * become 0. On a change, cloudHandwrite takes any stored "handwrite_cloud_key" value and uses
     * v only when none exists. So with no stored key, moving from 0 to 2 sets cloudHandwrite to 2,
     * while an earlier user choice is kept.
     */
    public static void setCloudHandwriteBlc(int v) {
        if (cloudHandwriteBlc == -1) {
            return;
        }
        if (v == -1) {
            cloudHandwriteBlc = v;
            saveInt("handwrite_cloud_blc_key", cloudHandwriteBlc);
        } else {
            if (v > 2 || v < 0) {
                v = 0;
            }
            if (cloudHandwriteBlc != v) {
                cloudHandwriteBlc = v;
                saveInt("handwrite_cloud_blc_key", cloudHandwriteBlc);
                cloudHandwrite = sp.getInt("handwrite_cloud_key", v);
                saveInt("handwrite_cloud_key", cloudHandwrite);
            }
            if (AppLogger.isDebugLogging()) {
                AppLogger.d("Settings", "mCloudHWByBlc = " + v);
            }
        }
    }

    public static void setLastLocalSynContactTime(long v) {
        if (lastLocalSynContactTime != v) {
            lastLocalSynContactTime = v;
            saveLong("last_local_syn_contact_time", lastLocalSynContactTime);
        }
    }

    private void loadResourceSettings(Context context) {
        // The default skin id is "theme_new,1" when none has been stored.
        skinId = sp.getString("skin_id", "theme_new,1");
        balloonEnable = sp.getBoolean("setting_balloon_enable", false);
        keyboardHeightRatio = sp.getInt("setting_keyboard_height_modify_ratio", 0);

        String[] soundValues = context.getResources().getStringArray(
                R.array.sound_feedback_volume_entry_values);
        // The legacy boolean is converted to a volume: true selects the middle entry of the values
        // array and false the first. With five entries, true selects index 2. setKeyPressSound
        // persists the result because instance is already set; migrateOldKeys later removes the
        // legacy key.
        if (sp.contains("setting_sound")) {
            int v =
                    sp.getBoolean("setting_sound", false) ? Integer
                            .parseInt(soundValues[soundValues.length / 2]) : Integer
                            .parseInt(soundValues[0]);
            setKeyPressSound(v);
        } else {
            keyPressSound = sp.getInt("setting_key_press_sound",
                    Integer.parseInt(soundValues[0]));
        }

        String[] vibrateValues = context.getResources().getStringArray(
                R.array.vibrate_duration_entry_values);
        // Same conversion as the sound key: true selects the middle vibrate duration and false the
        // first, and the result is persisted through setVibrateDuration.
        if (sp.contains("setting_vibrate")) {
            int v =
                    sp.getBoolean("setting_vibrate", false) ? Integer
                            .parseInt(vibrateValues[vibrateValues.length / 2]) : Integer
                            .parseInt(vibrateValues[0]);
            setVibrateDuration(v);
        } else {
            vibrateDuration = sp.getInt("setting_vibrate_duration",
                    Integer.parseInt(vibrateValues[0]));
        }
        keyboardModeType = sp.getInt("setting_keyboard_mode_type", 1);
        keyGesture = sp.getBoolean("setting_key_gesture_enable", false);
        fontsName = sp.getString("key_fonts_name", null);
        // Stored as an enum ordinal, so reordering AnimationMode would change what saved values
        // mean.
        switchAnimation = sp.getInt("setting_keyboard_switch_animation", AnimationMode.ROTATE3D.ordinal());
        candidateTextSizeEntries =
                appContext.getResources().getStringArray(
                        R.array.candidate_text_size_entry_values);
        candidateTextSizeIndex = sp.getInt("setting_candidate_text_size_ratio", CANDIDATE_TEXT_SIZE_DEFAULT);
        // An index past the end of the array falls back to the default entry for the size, while
        // candidateTextSizeIndex keeps the stored value.
        candidateTextSize = Integer
                .valueOf(candidateTextSizeIndex >= candidateTextSizeEntries.length ? candidateTextSizeEntries[CANDIDATE_TEXT_SIZE_DEFAULT]
                        : candidateTextSizeEntries[candidateTextSizeIndex]).intValue();
        keyboardTheme = sp.getString("setting_keyboard_theme", null);
    }

    public static void setUserAccount(String userAccount) {
        InputSettings.userAccount = userAccount;
        saveString("setting_user_account", userAccount);
    }

    public static void setAutoAddSpace(boolean value) {
        if (autoAddSpace != value) {
            autoAddSpace = value;
            saveBoolean("setting_auto_add_space_enable", value);
        }
    }

    public static boolean isMemorySingleWord() {
        return memorySingleWord;
    }

    public static void setCloudHandwrite(int v) {
        if (cloudHandwrite != v) {
            cloudHandwrite = v;
            saveInt("handwrite_cloud_key", cloudHandwrite);
        }
    }

    /**
     * The default sensitivity is 2 when AppEnvironment.isM9Device() is true and 3 otherwise.
     * cloudHandwrite defaults to cloudHandwriteBlc unless that is -1, in which case it defaults to
     * 0.
     */
    private static void loadHandwriteSettings(Context context) {
        if (AppEnvironment.isM9Device()) {
            writeSensitive = sp.getInt("write_sensitive", 2);
        } else {
            writeSensitive = sp.getInt("write_sensitive", 3);
        }
        brushColor = sp.getInt("brush_color", Color.BLUE);
        int defaultHcrPaintSize = (int) context.getResources().getDimension(
                R.dimen.hcrPaint_def_size);
        brushSize = sp.getInt("brush_size", defaultHcrPaintSize);
        brushEffect = sp.getInt("brush_effect", 0);
        writeDelay = sp.getInt("write_delayed", 400);
        gestureSetting = sp.getBoolean("gesture_setting", false);
        handwriteScreenKeyDialog = sp.getBoolean("handwrite_screen_key_dialog", false);
        handwriteSettingKeyDialog = sp.getBoolean("handwrite_setting_key_dialog", false);
        cloudHandwriteBlc = sp.getInt("handwrite_cloud_blc_key", 0);
        cloudHandwrite = sp.getInt("handwrite_cloud_key",
                (cloudHandwriteBlc != -1) ? cloudHandwriteBlc : 0);

        // The handwriting mode is resolved by precedence. A stored legacy enable flag wins, and
        // false forces mode 0. Otherwise sensitivity 0 forces mode 0 and resets sensitivity to the
        // device default. Otherwise the legacy fullscreen and pad keys are converted, and failing
        // those the stored mode is read.
        if (sp.contains("setting_handwrite_enable")) {
            boolean compatible = sp.getBoolean("setting_handwrite_enable", false);
            AppLogger.d("Settings", "contain key setting_handwrite_enable = " + compatible);
            if (!compatible) {
                setHandwriteSetting(0);
            }
        } else if (writeSensitive == 0) {
            AppLogger.d("Settings", "contain key sensitive = " + writeSensitive);
            setHandwriteSetting(0);
            if (AppEnvironment.isM9Device()) {
                setWriteSensitive(2);
            } else {
                setWriteSensitive(3);
            }
        } else {
            boolean compatible = false;
            if (sp.contains("is_fullscreen_hcr")) {
                boolean result = sp.getBoolean("is_fullscreen_hcr", false);
                AppLogger.d("Settings", "contain key is_fullscreen_hcr = " + result);
                if (result) {
                    setHandwriteSetting(3);
                    compatible = true;
                }
            }

            // Checked after the fullscreen key, so when both legacy keys exist this one decides
            // the mode (2 for true, 1 for false).
            if (sp.contains("setting_hcrpad_change")) {
                boolean result = sp.getBoolean("setting_hcrpad_change", false);
                AppLogger.d("Settings", "contain key setting_hcrpad_change = " + result);
                if (result) {
                    setHandwriteSetting(2);
                } else {
                    setHandwriteSetting(1);
                }
                compatible = true;
            }

            if (!compatible) {
                // The mode is stored as a string because setHandwriteSetting saves it that way.
                // The default is 1 above FROYO and 2 at or below it.
                String def =
                        Integer.parseInt(Build.VERSION.SDK) > android.os.Build.VERSION_CODES.FROYO ? String
                                .valueOf(1) : String
                                .valueOf(2);
                handwriteSetting = Integer.valueOf(sp.getString("handwrite_setting_key", def));
            }
            adjustHandwriteSetting();
        }

        // Recomputed here because setWriteSensitive above may already have computed the tolerance
        // while touchTolerance was still 0, which would have clamped it to 1.
        touchTolerance = (int) appContext.getResources().getDimension(R.dimen.touch_tolerance);
        scaledTolerance = computeScaledTolerance();
        AppLogger.d("Settings", "mHandWriteSetting end with: " + handwriteSetting);
    }

    public static void setUserId(String userId) {
        InputSettings.userId = userId;
        saveString("setting_user_id", userId);
    }

    public static void setSymbolAutoMatch(boolean value) {
        if (symbolAutoMatch != value) {
            symbolAutoMatch = value;
            saveBoolean("setting_symbol_auto_match_enable", value);
        }
    }

    public static boolean isHardKeyboardEnglish() {
        return hardKeyboardEnglish;
    }

    public static int getHandwriteSetting() {
        return handwriteSetting;
    }

    /**
     * Adjusts for the SDK before saving, so the stored value may differ from v. Above FROYO,
     * setHandwriteSetting(2) stores 1. A value equal to the current mode writes nothing.
     */
    public static void setHandwriteSetting(int v) {
        if (handwriteSetting != v) {
            handwriteSetting = v;
            adjustHandwriteSetting();
            saveString("handwrite_setting_key", String.valueOf(handwriteSetting));
        }
    }

    private void loadInputModeSettings(Context context) {
        // Any non-zero value under the legacy "input_mode" key causes it and "chinese_mode" to be
        // removed; each removal is committed on its own.
        int oldInputMode = sp.getInt("input_mode", 0);
        if (oldInputMode != 0) {
            sp.edit().remove("input_mode").commit();
            sp.edit().remove("chinese_mode").commit();
        }
        String layoutStr = sp.getString("input_mode_layout", null);
        AppLogger.d("Settings", "mode layout str: " + layoutStr);
        // With no stored layout, defaults come from keyboardModeType. Type 0 maps ids 1 to 4 all
        // to 1; type 2 and every other type map 4 to 2 and the rest to 1.
        if (layoutStr == null) {
            layoutPortrait = new HashMap();
            if (keyboardModeType == 2) {
                layoutPortrait.put((byte) 1, (byte) 1);
                layoutPortrait.put((byte) 2, (byte) 1);
                layoutPortrait.put((byte) 4, (byte) 2);
                layoutPortrait.put((byte) 3, (byte) 1);
            } else if (keyboardModeType == 0) {
                layoutPortrait.put((byte) 1, (byte) 1);
                layoutPortrait.put((byte) 2, (byte) 1);
                layoutPortrait.put((byte) 4, (byte) 1);
                layoutPortrait.put((byte) 3, (byte) 1);
            } else {
                layoutPortrait.put((byte) 1, (byte) 1);
                layoutPortrait.put((byte) 2, (byte) 1);
                layoutPortrait.put((byte) 4, (byte) 2);
                layoutPortrait.put((byte) 3, (byte) 1);
            }
        } else {
            layoutPortrait = ValueUtils.parseMap(layoutStr);
        }
        String land_layoutStr = sp.getString("input_mode_layout_landcape", null);
        AppLogger.d("Settings", "mode layout land str: " + land_layoutStr);
        // The landscape defaults match portrait except that id 1 maps to 2, again for every type
        // other than 0.
        if (land_layoutStr == null) {
            layoutLandscape = new HashMap();
            if (keyboardModeType == 2) {
                layoutLandscape.put((byte) 1, (byte) 2);
                layoutLandscape.put((byte) 2, (byte) 1);
                layoutLandscape.put((byte) 4, (byte) 2);
                layoutLandscape.put((byte) 3, (byte) 1);
            } else if (keyboardModeType == 0) {
                layoutLandscape.put((byte) 1, (byte) 1);
                layoutLandscape.put((byte) 2, (byte) 1);
                layoutLandscape.put((byte) 4, (byte) 1);
                layoutLandscape.put((byte) 3, (byte) 1);
            } else {
                layoutLandscape.put((byte) 1, (byte) 2);
                layoutLandscape.put((byte) 2, (byte) 1);
                layoutLandscape.put((byte) 4, (byte) 2);
                layoutLandscape.put((byte) 3, (byte) 1);
            }
        } else {
            layoutLandscape = ValueUtils.parseMap(land_layoutStr);
        }
        inputMethod = sp.getString("input_mode_method", null);
        if (inputMethod == null) {
            inputMethod = "1,4";
        }
        chineseMethodMode = sp.getBoolean("is_chinese_method_mode", true);

        // The default from ClassDictManager is computed on every load, even when a stored value
        // exists.
        classdictIds = sp.getString("classdict_ids_setting", ClassDictManager.getInstalledDictIdsString(appContext));
        upTrafficTotal = sp.getFloat("up_traffic_statistics_total_key", 0);
        downTrafficTotal = sp.getFloat("down_traffic_statistics_total_key", 0);
        usedTimeTotal = sp.getLong("used_time_statistics_total", 0);
        lastTraffic = sp.getFloat("last_traffic_statistics", 0);
        lastDownTraffic = sp.getFloat("last_down_traffic_statistics", 0);
        lastUseTime = sp.getInt("last_use_time", 0);
        lastUseBeginTime = sp.getString("last_use_begin_time", "");
        showAbDigit = sp.getBoolean("is_show_ab_digit", true);
        checkVersion = sp.getInt("setting_check_new_version", 7);
        showUserExperience = sp.getBoolean("setting_show_user_experence", false);

        userExperience = sp.getBoolean("setting_user_experence", true);
        ignorePeriod = sp.getBoolean("ignore_period_setting", false);
        vadCheck = sp.getFloat("vad_check_setting", 2f);
        speechLanguage = sp.getInt("speech_language_key", 0);

        pVoiceBlc = sp.getInt("p_voice_blc_setting", 1);
        // pVoice defaults to pVoiceBlc unless that is -1, in which case it defaults to 1; this
        // mirrors how cloudHandwrite is derived from its blc value.
        pVoice = sp.getInt("p_voice_setting", (pVoiceBlc != -1) ? pVoiceBlc : 1);
        installSdcardTipShown = sp.getBoolean("install_sdcard_tip_shown", false);
        hadContactImport = sp.getBoolean("had_contact_import", false);
        hadAutoOpenLogoMenu = sp.getBoolean("had_auto_open_logo_menu", false);
    }

    public static void setUserPassword(String userPassword) {
        InputSettings.userPassword = userPassword;
        saveString("setting_user_password", userPassword);
    }

    public static void setBalloonEnable(boolean value) {
        if (balloonEnable != value) {
            balloonEnable = value;
            saveBoolean("setting_balloon_enable", value);
        }
    }

    public static boolean isAutoAddSpace() {
        return autoAddSpace;
    }

    /**
     * Writes directly instead of through saveInt, with the same instance guard, so the result
     * matches saveInt.
     */
    public static void setBrushColor(int color) {
        if (instance != null && brushColor != color) {
            brushColor = color;
            Editor edit = sp.edit();
            edit.putInt("brush_color", color).commit();
        }
    }

    /**
     * Most strings default to "" rather than null, which later equality checks such as
     * setUserNickName depend on. contactGrammerId and the info records default to null, and
     * lastValidationDate to -1.
     */
    private void loadAccountSettings(Context context) {
        customKeyZh = sp.getString("custom_key_zh", null);
        customKeyEn = sp.getString("custom_key_en", null);

        aboutKeyZh = sp.getString("about_key_zh", null);
        aboutKeyEn = sp.getString("about_key_en", null);

        particularRecommendZh = sp.getString("particular_recommend_zh", null);
        particularRecommendEn = sp.getString("particular_recommend_en", null);

        lastVersion = sp.getInt("setting_last_version", 0);
        contactGrammerId = sp.getString("setting_contact_grammer_id", null);
        userAccount = sp.getString("setting_user_account", "");
        userId = sp.getString("setting_user_id", "");
        userPassword = sp.getString("setting_user_password", "");
        lastVoiceLogId = sp.getString("setting_last_voice_log_id_key", "");
        userLogin = sp.getBoolean("setting_user_login", false);
        voicePersonal = sp.getBoolean("voice_is_personal", false);
        userInfo = sp.getString("user_info", "");
        terminalUid = sp.getString("terminal_uid", "");
        terminalSid = sp.getString("terminal_sid", "");
        terminalLoginSid = sp.getString("terminal_login_sid", "");
        lastImeStatistics = sp.getString("last_ime_statistics", "");
        validationCode = sp.getString("validation_code", "");
        lastValidationDate = sp.getLong("last_validation_date", -1);
        lastCheckVersionTime = sp.getLong("last_check_new_version_time", 0);
        lastGetNotifyTime = sp.getLong("last_get_notify_time", 0);
        lastGetConfigTime = sp.getLong("last_get_config_time", 0);
        lastCheckHotWordTime = sp.getLong("last_check_hot_word_time", 0);

        lastBackupDictNetTime = sp.getString("last_backup_dict_net_time", "");
        lastBackupDictTime = sp.getLong("last_backup_dict_time", 0);
        dicAutoBackUp = sp.getBoolean("is_dic_auto_back_up", false);
        userNickName = sp.getString("user_nick_name", "");
        autoBackUpInterval = sp.getInt("auto_back_up_interval", 7);
        dicAutoBackUpSelected = sp.getInt("dic_auto_back_up_selected", 1);

        openPersonalizeVoice = sp.getBoolean("is_open_personalize_voice", false);
        lastSynContactTime = sp.getLong("last_syn_contact_time", 0);
        lastLocalSynContactTime = sp.getLong("last_local_syn_contact_time", 0);
        autoSynContactInterval = sp.getInt("auto_syn_contact_interval", 7);
    }

    public static void setUserInfo(String userInfo) {
        InputSettings.userInfo = userInfo;
        saveString("user_info", userInfo);
    }

    public static void setKeyGesture(boolean value) {
        if (keyGesture != value) {
            keyGesture = value;
            saveBoolean("setting_key_gesture_enable", value);
        }
    }

    public static boolean isSymbolAutoMatch() {
        return symbolAutoMatch;
    }

    public static String getSkinId() {
        return skinId;
    }

    public static void setBrushSize(int size) {
        if (instance != null && brushSize != size) {
            brushSize = size;
            Editor edit = sp.edit();
            edit.putInt("brush_size", size).commit();
        }
    }

    public static void setTerminalUid(String terminalUid) {
        InputSettings.terminalUid = terminalUid;
        saveString("terminal_uid", terminalUid);
    }

    /**
     * Not persisted; only the field and a debug log change.
     */
    public static void setCloudHandwriteUsable(boolean cloudHandwriteUsable) {
        InputSettings.cloudHandwriteUsable = cloudHandwriteUsable;
        if (AppLogger.isDebugLogging()) {
            AppLogger.d("Settings", "mCloudHWUsable = " + cloudHandwriteUsable);
        }
    }

    public static int getKeyPressSound() {
        return keyPressSound;
    }

    /**
     * scaledTolerance is recomputed before saving, so getScaledTolerance reflects the new
     * sensitivity at once.
     */
    public static void setWriteSensitive(int v) {
        if (writeSensitive != v) {
            writeSensitive = v;
            scaledTolerance = computeScaledTolerance();
            saveInt("write_sensitive", writeSensitive);
        }
    }

    public static void setTerminalSid(String terminalSid) {
        // Writes unconditionally and without the instance guard, so sp must already exist.
        InputSettings.terminalSid = terminalSid;
        Editor edit = sp.edit();
        edit.putString("terminal_sid", InputSettings.terminalSid).commit();
    }

    public static void setHandwriteSettingKeyDialog(boolean value) {
        if (handwriteSettingKeyDialog != value) {
            handwriteSettingKeyDialog = value;
            saveBoolean("handwrite_setting_key_dialog", value);
        }
    }

    public static int getVibrateDuration() {
        return vibrateDuration;
    }

    public static void setBrushEffect(int brushEffect) {
        if (InputSettings.brushEffect != brushEffect) {
            InputSettings.brushEffect = brushEffect;
            saveInt("brush_effect", brushEffect);
        }
    }

    public static void setTerminalLoginSid(String terminalLoginSid) {
        InputSettings.terminalLoginSid = terminalLoginSid;
        Editor edit = sp.edit();
        edit.putString("terminal_login_sid", terminalLoginSid).commit();
    }

    public static void setHandwriteScreenKeyDialog(boolean value) {
        if (handwriteScreenKeyDialog != value) {
            handwriteScreenKeyDialog = value;
            saveBoolean("handwrite_screen_key_dialog", value);
        }
    }

    public static void setWriteDelay(int delay) {
        if (writeDelay != delay) {
            writeDelay = delay;
            saveInt("write_delayed", writeDelay);
        }
    }

    public static void setLastImeStatistics(String lastImeStatistics) {
        InputSettings.lastImeStatistics = lastImeStatistics;
        Editor edit = sp.edit();
        edit.putString("last_ime_statistics", InputSettings.lastImeStatistics).commit();
    }

    /**
     * Same effect and same key as setHandwriteSettingKeyDialog.
     */
    public static void updateHandwriteSettingKeyDialog(boolean value) {
        if (handwriteSettingKeyDialog != value) {
            handwriteSettingKeyDialog = value;
            saveBoolean("handwrite_setting_key_dialog", value);
        }
    }

    public static boolean isBalloonEnable() {
        return balloonEnable;
    }

    public static int getKeyboardHeightRatio() {
        return keyboardHeightRatio;
    }

    /**
     * Follows the setCloudHandwriteBlc rules: -1 is final, out-of-range values become 0, and a
     * stored pVoice wins over v. In addition, 1 or 2 switches on and saves openPersonalizeVoice,
     * even when the blc value did not change.
     */
    public static void setPVoiceBlc(int v) {
        if (pVoiceBlc == -1) {
            return;
        }
        if (v == -1) {
            pVoiceBlc = v;
            saveInt("p_voice_blc_setting", pVoiceBlc);
        } else {
            if (v > 2 || v < 0) {
                v = 0;
            }
            if (pVoiceBlc != v) {
                pVoiceBlc = v;
                saveInt("p_voice_blc_setting", pVoiceBlc);
                pVoice = sp.getInt("p_voice_setting", v);
                saveInt("p_voice_setting", pVoice);
            }
            if (v == 2 || v == 1) {
                openPersonalizeVoice = true;
                saveBoolean("is_open_personalize_voice", openPersonalizeVoice);
            }
            if (AppLogger.isDebugLogging()) {
                AppLogger.d("Settings", "mPVoiceByBlc = " + v);
            }
        }
    }

    public static void setValidationCode(String validationCode) {
        InputSettings.validationCode = validationCode;
        saveString("validation_code", InputSettings.validationCode);
    }

    public static void setGestureSetting(boolean gestureSetting) {
        if (InputSettings.gestureSetting != gestureSetting) {
            InputSettings.gestureSetting = gestureSetting;
            saveBoolean("gesture_setting", gestureSetting);
        }
    }

    public static int getKeyboardModeType() {
        return keyboardModeType;
    }

    public static void setPVoice(int v) {
        if (pVoice != v) {
            pVoice = v;
            saveInt("p_voice_setting", pVoice);
        }
    }

    public static void setLastBackupDictNetTime(String netTime) {
        InputSettings.lastBackupDictNetTime = netTime;
        saveString("last_backup_dict_net_time", InputSettings.lastBackupDictNetTime);
    }

    /**
     * Not persisted. AppEnvironment is notified on every call, even when the value is unchanged.
     */
    public static void setPVoiceUsable(boolean pVoiceUsable) {
        InputSettings.pVoiceUsable = pVoiceUsable;
        if (AppLogger.isDebugLogging()) {
            AppLogger.d("Settings", "mPVoiceUsable = " + pVoiceUsable);
        }
        AppEnvironment.getInstance().updatePersonalState(pVoiceUsable);
    }

    public static String getFontFile() {
        // An explicit font name wins. Otherwise the theme's font.ttf path is used, which is null
        // for theme index 1.
        return (fontsName == null) ? getFontPath() : fontsName;
    }

    public static void setSpeechLanguage(int v) {
        if (speechLanguage != v) {
            speechLanguage = v;
            saveInt("speech_language_key", speechLanguage);
        }
    }

    public static void setIgnorePeriod(boolean v) {
        if (ignorePeriod != v) {
            ignorePeriod = v;
            saveBoolean("ignore_period_setting", v);
        }
    }

    public static boolean isEmptyString(String str) {
        return str == null || str.length() <= 0;
    }

    public static void clearFontPath() {
        fontPath = null;
    }

    /**
     * Adds the session time to the running total and commits both keys together. With a total of
     * 300, recordLastUseTime(60) stores last 60 and total 360.
     */
    public static void recordLastUseTime(int time) {
        lastUseTime = time;
        usedTimeTotal += lastUseTime;
        Editor edit = sp.edit();
        edit.putInt("last_use_time", lastUseTime);
        edit.putLong("used_time_statistics_total", usedTimeTotal);
        boolean result = edit.commit();
        AppLogger.d("Settings", "setLastUsedTime " + lastUseTime + " " + result);
    }

    public static void setShowAbDigit(boolean v) {
        if (showAbDigit != v) {
            showAbDigit = v;
            saveBoolean("is_show_ab_digit", v);
        }
    }

    public static boolean setHotWordTimestamp(String timeStamp) {
        Editor editor = sp.edit();
        return editor.putString("hotwordtimestamp", timeStamp).commit();
    }

    public static void setCheckVersion(int version) {
        if (checkVersion != version) {
            checkVersion = version;
            saveInt("setting_check_new_version", checkVersion);
        }
    }

    public static void setUserExperience(boolean value) {
        if (InputSettings.userExperience != value) {
            InputSettings.userExperience = value;
            saveBoolean("setting_user_experence", userExperience);
        }
    }

    public static boolean isKeyGesture() {
        return keyGesture;
    }

    public static boolean setHotWordUpdatingTimestamp(String timestamp) {
        Editor editor = sp.edit();
        return editor.putString("hot_word_updating_timestamp_key", timestamp).commit();
    }

    public static int getSwitchAnimation() {
        return switchAnimation;
    }

    public static void setInstallSdcardTipShown(boolean v) {
        if (installSdcardTipShown != v) {
            installSdcardTipShown = v;
            saveBoolean("install_sdcard_tip_shown", installSdcardTipShown);
        }
    }

    /**
     * Returns true when num is not above the stored last version, meaning it was already seen.
     * Otherwise it stores num and returns false. With a last version of 5, num 5 returns true and
     * num 6 returns false and stores 6.
     */
    public static boolean checkAndUpdateVersion(int num) {
        AppLogger.d("Settings", "version = " + num);
        boolean isBelow = num <= lastVersion;
        if (!isBelow) {
            setLastVersion(num);
        }
        return isBelow;
    }

    public static boolean setHotWordUpdatingUrl(String url) {
        Editor editor = sp.edit();
        return editor.putString("hot_word_updating_url_key", url).commit();
    }

    public static String getKeyboardTheme() {
        return keyboardTheme;
    }

    public static String getInputMethod(boolean old) {
        return inputMethod;
    }

    public static void setLastVersion(int lastVersion) {
        if (lastVersion != InputSettings.lastVersion) {
            InputSettings.lastVersion = lastVersion;
            saveInt("setting_last_version", lastVersion);
        }
    }

    public static boolean setHotWordUpdatingDesc(String desc) {
        Editor editor = sp.edit();
        return editor.putString("hot_word_updating_desc_key", desc).commit();
    }

    public static int getCandidateTextSize() {
        return candidateTextSize;
    }

    public static void setSyncState(int value) {
        synchronized (InputSettings.class) {
            syncState = value;
        }
    }

    public static void setUserNickName(String userNickName) {
        // Saves only when the current name is non-null and differs. Loading sets "" when none is
        // stored, but once it is set to null, later calls change nothing.
        if (InputSettings.userNickName != null && !InputSettings.userNickName.equals(userNickName)) {
            InputSettings.userNickName = userNickName;
            saveString("user_nick_name", InputSettings.userNickName);
        }
    }

    public static void setChineseMethodMode(boolean v) {
        if (v != chineseMethodMode) {
            chineseMethodMode = v;
            saveBoolean("is_chinese_method_mode", chineseMethodMode);
        }
    }

    public static void setAutoBackUpInterval(int interval) {
        // Writes unconditionally, even for an unchanged interval, and without the instance guard.
        autoBackUpInterval = interval;
        Editor edit = sp.edit();
        edit.putInt("auto_back_up_interval", autoBackUpInterval).commit();
    }

    public static void setUserLogin(boolean userLogin) {
        InputSettings.userLogin = userLogin;
        Editor edit = sp.edit();
        edit.putBoolean("setting_user_login", userLogin).commit();
    }

    public static boolean isCloudHandwriteUsable() {
        return cloudHandwriteUsable;
    }

    public static int getCloudHandwrite() {
        return cloudHandwrite;
    }

    /**
     * Net HCR is allowed when the cloud handwrite setting is not 0 (off).
     */
    public static boolean isNetHcrAllowed() {
        return cloudHandwrite != 0;
    }

    /**
     * Pads commit in pad mode: there composing text is kept when a commit carries a bit of
     * 0xF00000. Other devices always finish it first.
     */
    public static boolean isPadCommitMode() {
        return ThemeManager.getInstance().isAndroidPad();
    }

    public static void setAutoSynContactInterval(int v) {
        if (autoSynContactInterval != v) {
            autoSynContactInterval = v;
            saveInt("auto_syn_contact_interval", autoSynContactInterval);
        }
    }

    public static void setVoicePersonal(boolean voicePersonal) {
        InputSettings.voicePersonal = voicePersonal;
        Editor edit = sp.edit();
        edit.putBoolean("voice_is_personal", InputSettings.voicePersonal).commit();
    }

    public static void setDicAutoBackUpSelected(int v) {
        if (dicAutoBackUpSelected != v) {
            dicAutoBackUpSelected = v;
            saveInt("dic_auto_back_up_selected", dicAutoBackUpSelected);
        }
    }

    /**
     * AppEnvironment is told the new state even when it matches the stored one, so listeners can
     * resync.
     */
    public static void setOpenPersonalizeVoice(boolean v) {
        if (openPersonalizeVoice != v) {
            openPersonalizeVoice = v;
            saveBoolean("is_open_personalize_voice", openPersonalizeVoice);
        }
        AppEnvironment.getInstance().updatePersonalState(v);
    }

    public static boolean isHandwriteSettingKeyDialogEnabled() {
        return handwriteSettingKeyDialog;
    }

    public static boolean isHandwriteSettingKeyDialog() {
        return handwriteSettingKeyDialog;
    }

    public static void setHadContactImport(boolean hadContactImport) {
        if (InputSettings.hadContactImport != hadContactImport) {
            InputSettings.hadContactImport = hadContactImport;
            saveBoolean("had_contact_import", hadContactImport);
        }
    }

    public static void setHadAutoOpenLogoMenu(boolean newValue) {
        if (hadAutoOpenLogoMenu != newValue) {
            hadAutoOpenLogoMenu = newValue;
            saveBoolean("had_auto_open_logo_menu", newValue);
        }
    }

    public static boolean isHandwriteScreenKeyDialog() {
        return handwriteScreenKeyDialog;
    }

    /**
     * Mode values 0 to 3 appear in loadHandwriteSettings. Until it is loaded or set, the field
     * holds the int default 0.
     */
    private static int handwriteSetting;
}
