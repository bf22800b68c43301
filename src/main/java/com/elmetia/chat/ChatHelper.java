package com.elmetia.chat;

import org.json.JSONObject;

/**
 * Reads the extra data a message carries.
 */
public class ChatHelper {

    /** The extra data of a notice message as ExtraData (its "user_id"), or null when it has none. */
    public static Object getChatExtra(KTChatMessage message) {
        byte[] extra = message.getExtra();
        if (message.type != 4 || extra == null) {
            return null;
        }
        JSONObject o;
        try {
            o = new JSONObject(new String(extra, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
        ExtraData data = new ExtraData();
        data.userId = o.optString("user_id", null);
        return data;
    }
}
