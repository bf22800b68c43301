/*
 * Tests ParamValidator against four JSON rules, which are loaded into a fresh validator for each
 * test: int and number ranges, string length and regex, and a fixed list of allowed values.
 */
package com.lanvotec.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamValidatorTest {
    private ParamValidator validator() throws Exception {
        ParamValidator v = ParamValidator.create(null);
        // For int and number, min and max bound the value; for string they bound the length;
        // values lists the only accepted entries.
        v.loadRules(new JSONArray("[{\"name\":\"stage\",\"type\":\"int\",\"min\":1,\"max\":100},"
                + "{\"name\":\"currencyAmount\",\"type\":\"number\",\"min\":0},"
                + "{\"name\":\"labelKey\",\"type\":\"string\",\"min\":1,\"max\":8,\"pattern\":\"[a-z_]+\"},"
                + "{\"name\":\"gender\",\"type\":\"int\",\"values\":[0,1,2]}]"));
        return v;
    }

    @Test
    public void numbersKeepToTheirTypeAndBounds() throws Exception {
        ParamValidator v = validator();
        assertTrue(v.validate("stage", 1));
        assertTrue(v.validate("stage", 100));
        assertFalse(v.validate("stage", 0));
        assertFalse(v.validate("stage", 101));
        // 1.5 fails the int type and "5" is text, so the type is checked and not just the numeric
        // value.
        assertFalse(v.validate("stage", 1.5));
        assertFalse(v.validate("stage", "5"));
        assertTrue(v.validate("currencyAmount", 9.99));
        assertFalse(v.validate("currencyAmount", -0.01));
    }

    @Test
    public void textKeepsToItsLengthAndPattern() throws Exception {
        ParamValidator v = validator();
        assertTrue(v.validate("labelKey", "coins"));
        assertFalse(v.validate("labelKey", ""));
        assertFalse(v.validate("labelKey", "too_long_key"));
        // "Coins" fails the pattern [a-z_]+ on its capital letter, and the number 3 fails the
        // string type.
        assertFalse(v.validate("labelKey", "Coins"));
        assertFalse(v.validate("labelKey", 3));
    }

    @Test
    public void listedValuesNullsAndNamesWithoutRules() throws Exception {
        ParamValidator v = validator();
        assertTrue(v.validate("gender", 2));
        assertFalse(v.validate("gender", 3));
        // null fails a name that has a rule but passes a name with none, and a validator with no
        // rules loaded accepts anything.
        assertFalse(v.validate("stage", null));
        assertTrue(v.validate("orderId", null));
        assertTrue(ParamValidator.create(null).validate("stage", -5));
    }
}
