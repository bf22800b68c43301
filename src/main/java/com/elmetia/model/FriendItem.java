package com.elmetia.model;

import com.elmetia.core.Identifiable;
import com.elmetia.pagination.JsonParsable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the parseable models (list items of FriendListResponse).
 */
public class FriendItem implements Identifiable, JsonParsable {

    public String getKey() {
        return null;
    }

    public void fromJSON(JSONObject data, String stamp) {
    }

    static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** Parses each object of the array into a new instance of the given class. */
    static ArrayList parseList(JSONArray array, Class clazz, String stamp) {
        ArrayList list = new ArrayList();
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                FriendItem item = (FriendItem) clazz.newInstance();
                item.fromJSON(array.optJSONObject(i), stamp);
                list.add(item);
            } catch (Exception e) {
                // skipped: the class is not a parseable model
            }
        }
        return list;
    }
}
