/*
 * Encrypts and decrypts byte arrays with DES in ECB mode with PKCS5 padding, using the caller's
 * key bytes directly as the DES key. Both methods return null on a null or empty key and on any
 * cipher failure, which is logged rather than thrown.
 */
package com.iflytek.util;

import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DESEncrypter {
	
	private final static String TAG = "DESEncrypter";

	static final String Algorithm = "DES/ECB/PKCS5Padding";
	
	/**
	 * Input whose length is not a multiple of 8 fails with IllegalBlockSizeException, and a wrong
	 * key usually fails the padding check. Both cases are logged and return null.
	 */
	public static byte[] desDecrypt(byte[] byteOPD, byte[] encryptKey) {
        byte[] key = encryptKey;
        byte[] byteMi = null;

        if (key == null || key.length == 0) {
            Log.d(TAG, "Decrypt key is empty");
            return byteMi;
        }
        SecretKeySpec deskey = new SecretKeySpec(key, "DES");
        byteMi = null;
        try {
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.DECRYPT_MODE, deskey);
            byteMi = cipher.doFinal(byteOPD);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "" ,e);
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "" ,e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "" ,e);
        } catch (IllegalBlockSizeException e) {
	        Log.e(TAG, "" ,e);
        } catch (BadPaddingException e) {
            Log.e(TAG, "" ,e);
        }
        return byteMi;
    }

    /**
     * PKCS5 padding always adds 1 to 8 bytes, so the output is the input length rounded up to the
     * next multiple of 8. For example, 5 bytes give 8, and 8 bytes give 16.
     */
    public static byte[] desEncrypt(byte[] byteP, byte[] encryptKey) {
        byte[] key = encryptKey;
        byte[] byteMi = null;
        if (key == null || key.length == 0) {
            Log.d(TAG, "Encrypt key is empty");
            return byteMi;
        }

        byteMi = null;
        SecretKeySpec deskey = new SecretKeySpec(key, "DES");
        try {
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, deskey);
            byteMi = cipher.doFinal(byteP);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "" ,e);
        } catch (NoSuchPaddingException e) {
	        Log.e(TAG, "" ,e);
        } catch (InvalidKeyException e) {
	        Log.e(TAG, "" ,e);
        } catch (IllegalBlockSizeException e) {
	        Log.e(TAG, "" ,e);
        } catch (BadPaddingException e) {
	        Log.e(TAG, "" ,e);
        }
        return byteMi;
    }
}
