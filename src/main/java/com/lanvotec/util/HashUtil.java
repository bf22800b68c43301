/*
 * Hashes strings to hex text; SysUtils uses it for device ids.
 */
package com.lanvotec.util;

import java.security.MessageDigest;

public class HashUtil {
    // MD5 of the UTF-8 bytes as 32 lower-case hex digits.
    public static String digest(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Each byte gives two hex digits, high nibble first; masking with 0xf drops sign
                // extension, so byte 0xA3 yields a then 3.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
