/*
 * Keeps rules keyed by name and checks one value at a time. validate finds the value's rule, then
 * checks in turn the type, the pattern, min and max against the number or the text length, and
 * finally any list of allowed values. Rules come from create or loadRules, and further calls can
 * add to them.
 */
package com.lanvotec.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

// Checks named values against rules such as
// [{"name":"stage","type":"int","min":1,"max":10000},
//  {"name":"labelKey","type":"string","min":1,"max":32,"pattern":"[A-Za-z0-9_]+"},
//  {"name":"gender","type":"int","values":[0,1,2]}].
// "int" takes whole numbers, "number" any number, "string" text; min and max bound a number's value
// or a text's length. A name with no rule passes; null fails a rule.
public class ParamValidator {
    private final HashMap<String, JSONObject> rules = new HashMap<String, JSONObject>();

    public static ParamValidator create(JSONArray rules) {
        ParamValidator validator = new ParamValidator();
        validator.loadRules(rules);
        return validator;
    }

    public void loadRules(JSONArray array) {
        int n = array == null ? 0 : array.length();
        for (int i = 0; i < n; i++) {
            JSONObject rule = array.optJSONObject(i);
            if (rule != null && rule.has("name")) {
                // A later rule with the same name replaces the earlier one; entries without a name
                // are skipped.
                rules.put(rule.optString("name"), rule);
            }
        }
    }

    public boolean validate(String name, Object value) {
        JSONObject rule = rules.get(name);
        if (rule == null) {
            return true;
        }
        if (value == null) {
            return false;
        }
        // A rule with no type is treated as a string rule.
        String type = rule.optString("type", "string");
        double measure;
        if ("string".equals(type)) {
            if (!(value instanceof String)) {
                return false;
            }
            String s = (String) value;
            // String.matches needs the whole text to match the pattern, not just part of it.
            if (rule.has("pattern") && !s.matches(rule.optString("pattern"))) {
                return false;
            }
            measure = s.length();
        } else {
            if (!(value instanceof Number)) {
                return false;
            }
            measure = ((Number) value).doubleValue();
            // This is the whole-number check: 3.0 passes as an int and 3.5 fails.
            if ("int".equals(type) && measure != Math.rint(measure)) {
                return false;
            }
        }
        if (rule.has("min") && measure < rule.optDouble("min")) {
            return false;
        }
        if (rule.has("max") && measure > rule.optDouble("max")) {
            return false;
        }
        JSONArray values = rule.optJSONArray("values");
        if (values != null) {
            for (int i = 0; i < values.length(); i++) {
                // A value passes if its text equals an entry or, for number types, if its number
                // equals one; so 2, 2L and 2.0 all match values [0,1,2].
                if (String.valueOf(value).equals(values.optString(i))
                        || (!"string".equals(type) && measure == values.optDouble(i, Double.NaN))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
