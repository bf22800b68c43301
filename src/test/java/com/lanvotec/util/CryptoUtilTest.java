/*
 * Checks the SDK's file cipher and signature digest under Robolectric: one seed always derives the
 * same key, and encryption hides the JSON yet decrypts back to it.
 */
package com.lanvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {
    private static final String ACCOUNTS = "{\"accounts\":[{\"user_id\":\"17\",\"nickname\":\"Zoë\"}],\"version\":\"1.0\"}";

    @Test
    public void ssoFileTextRoundTripsUnderTheDerivedKey() throws Exception {
        String key = KeyUtil.deriveKey("lanvotec-anroid-sdk");
        assertEquals(key, KeyUtil.deriveKey("lanvotec-anroid-sdk"));
        String first = CryptoUtil.encrypt(ACCOUNTS, key);
        String second = CryptoUtil.encrypt(ACCOUNTS, key);
        assertFalse(first.contains("accounts"));
        // Two encryptions of the same text must differ, so each encrypt call must randomise its
        // output.
        assertNotEquals(first, second);
        assertEquals(ACCOUNTS, CryptoUtil.decrypt(first, key));
        assertEquals(ACCOUNTS, CryptoUtil.decrypt(second, KeyUtil.deriveKey("lanvotec-anroid-sdk")));
    }

    @Test
    public void anotherKeyDoesNotReadTheFile() throws Exception {
        String text = CryptoUtil.encrypt(ACCOUNTS, KeyUtil.deriveKey("lanvotec-anroid-sdk"));
        // A wrong key may either throw or give other text, and both pass; only getting ACCOUNTS
        // back fails.
        try {
            assertNotEquals(ACCOUNTS, CryptoUtil.decrypt(text, KeyUtil.deriveKey("another-sdk")));
        } catch (Exception expected) {
        }
    }

    @Test
    public void redeemSignatureDigestIsLowerCaseMd5Hex() {
        // The expected values are the well-known MD5 digests of "abc" and "a", in lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.digest("abc"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", HashUtil.digest("a"));
    }
}
