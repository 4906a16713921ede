/*
 * Encrypts or decrypts strings with AES in CBC mode. Text goes through UTF-8 bytes and the cipher
 * to Base64 without line breaks, and decrypt runs the same steps backwards.
 */
package com.telbenex.main.common.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with Base64 text, for request and answer bodies.
 */
public class AesEncryptionUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String content, String key, String iv) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.getBytes(UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a key whose UTF-8 bytes aren't 16, 24 or 32 long, surfaces as
            // an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String content, String key, String iv) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(out, UTF_8);
        } catch (Exception e) {
            // Invalid Base64, a wrong key or bad padding also ends here as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are the raw UTF-8 bytes of the strings; the IV must come to 16 bytes or init
        // throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(iv.getBytes(UTF_8)));
        return cipher;
    }
}
