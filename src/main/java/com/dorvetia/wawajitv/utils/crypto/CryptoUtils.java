package com.dorvetia.wawajitv.utils.crypto;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * encrypt: AES with the key held here, Base64 without line breaks, for the key and device fields.
 * sign: the lower-case hex MD5 of the joined parameter values, sent as token. Neither reads the
 * Context, so a field initializer may call them before an activity is attached.
 */
public class CryptoUtils {

    private static final byte[] KEY = "wawajitv-aes-key".getBytes();

    public static String encrypt(Context context, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
