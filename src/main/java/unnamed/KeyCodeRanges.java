/*
 * Classifies key codes by range: -1 to -999 are normal keys, -1000 and below are custom keys, and
 * the other checks carve bands out of the custom range. Example: -1064 to -1068 and -1095 count as
 * shortcut keys, and -1090 to -1094 as extended keys.
 */
package unnamed;

public class KeyCodeRanges {

    public static boolean isCustomKey(int keyCode) {
        return keyCode <= -1000;
    }

    public static boolean isNormalKey(int keyCode) {
        return keyCode < 0 && keyCode > -1000;
    }

    public static boolean isShortcutKey(int keyCode) {
        return keyCode < -1063 && keyCode > -1069 || keyCode == -1095;
    }

    public static boolean isNavigationKey(int keyCode) {
        return keyCode < -1027 && keyCode > -1041;
    }

    public static boolean isExtendedKey(int keyCode) {
        return keyCode <= -1090 && keyCode >= -1094;
    }

    public static boolean isReservedKey(int keyCode) {
        return keyCode <= -1200 && keyCode > -1300;
    }

    public static boolean isMediaKey(int keyCode) {
        return keyCode <= -1053 && keyCode > -1062 || keyCode <= -1080 && keyCode >= -1083;
    }
}
