package com.lanvotec.util;

import android.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class KeyUtil {
    // A 128-bit AES key stretched from the seed, Base64 encoded; the same seed always gives the same key.
    public static String deriveKey(String seed) {
        try {
            PBEKeySpec spec = new PBEKeySpec(seed.toCharArray(), seed.getBytes("UTF-8"), 1000, 128);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
