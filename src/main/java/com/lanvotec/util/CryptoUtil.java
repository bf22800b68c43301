/*
 * Encrypts and decrypts strings with AES in CBC mode; both directions share one cipher builder
 * that decodes the Base64 key on each call.
 */
package com.lanvotec.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    // AES/CBC with a random IV; the text is Base64(IV + cipher text). key comes from KeyUtil.deriveKey.
    public static String encrypt(String plain, String key) throws Exception {
        byte[] iv = new byte[16];
        // A fresh IV on each call makes the same plaintext encrypt to different text every time.
        new SecureRandom().nextBytes(iv);
        byte[] enc = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + enc.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(enc, 0, out, iv.length, enc.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        byte[] iv = new byte[16];
        // The first 16 decoded bytes are the IV that encrypt wrote, and the rest is cipher text;
        // input shorter than 16 bytes throws here.
        System.arraycopy(in, 0, iv, 0, 16);
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in, 16, in.length - 16), "UTF-8");
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The decoded key must be 16, 24 or 32 bytes long for AES; KeyUtil.deriveKey yields 16.
        c.init(mode, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"), new IvParameterSpec(iv));
        return c;
    }
}
