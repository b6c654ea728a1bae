package com.biz.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts passwords that the server wants in a recoverable form (the "originalPassword" and
 * "rawPassword" body fields), next to their MD5 digest.
 */
public class AES {
    /**
     * The code base names no key, so this fixed 16-byte (AES-128) key is used; the backend
     * stand-in must use the same one to decrypt.
     */
    static final String KEY = "zvx-terminal-key";

    /**
     * AES/ECB/PKCS5Padding over the UTF-8 text, returned as Base64 without line breaks. Null is
     * treated as "".
     */
    public static String toAesPwd(String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
