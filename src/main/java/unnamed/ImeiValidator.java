package unnamed;

import com.iflytek.util.security.MD5Helper;

/**
 * Validates a short code against the IMEI of the device.
 */
public class ImeiValidator {
    
    /**
     * Validate the short code and imei of current device
     *
     * @param sCode A string of short code, may be null
     * @param imei A string of imei of current phone
     * @return 0 if the code matches, -1 if it does not, -2 if the imei is
     *         null or empty
     */
    public static int validate(String sCode, String imei) {
        // A null or empty IMEI gets its own code, -2, so callers can tell it from a mismatch.
        if (imei == null || imei.equals("")) {
            AppLogger.e("PreTest_Validate", "validate faile, imei is null");
            return -2;
        }
        // Expected code: the IMEI's activation key, upper-cased, passed through encodeShortCode
        // with a fixed expiry string, then lower-cased.
        String str = encodeShortCode(PreTestManager.computeActivationKey(imei).toUpperCase(), "2012-07-31 23:59:59")
                .toLowerCase();
        // Both sides are lower-cased, so case is ignored. A null code never equals the expected
        // string and gives -1.
        String code = (sCode != null) ? sCode.toLowerCase() : sCode;
        return str.equals(code) ? 0 : -1;
    }

    /**
     * Validate the short code and imei of current device and pass the result
     * to the callback.
     * 
     * @param sCode -A string of short code
     * @param imei -A string of imei of current phone
     * @param callback -Receives the result, may be null
     * @see ValidateCallback
     */
    public static void validateAsync(String sCode, String imei, ValidateCallback callback) {
        // Runs synchronously on the calling thread. With a null callback, no validation happens at
        // all.
        if (callback != null)
            callback.onResult(validate(sCode, imei));
    }

    /**
     * Returns the last six characters of the MD5 of rawcode followed by expiryDate.
     */
    protected static String encodeShortCode(String rawcode, String expiryDate) {
        String code = MD5Helper.md5Encode(rawcode + expiryDate);
        code = (code == null) ? "" : code;
        String shortCode = code.substring(code.length() - 6);
        AppLogger.d("PreTest_Validate", "encoded short code");
        return shortCode;
    }
}
