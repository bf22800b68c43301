package com.elmetia.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmetia.model.SessionState;
import com.elmetia.model.User;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * State shared by the chat pages and the engine: the open session, the played voice messages and
 * the login user's chat details.
 */
public class ChatState {
    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;

    private static String sessionId;
    private static JSONObject playedRecords;

    /** Id of the chat page's target while it is open, null otherwise; polling runs faster meanwhile. */
    public static void setSessionId(String id) {
        sessionId = id;
    }

    static String getSessionId() {
        return sessionId;
    }

    /** True for a message the logged-in user sent. */
    public static boolean isSelfMessage(KTChatMessage message) {
        User me = SessionState.user;
        return message != null && message.sender != null && me != null && me.userId != null
                && me.userId.equals(message.sender.getId());
    }

    /** Copies the login user's nickname and head URL onto its chat user. */
    public static void cacheUsers(User loginUser, KTChatUser chatUser) {
        if (loginUser != null && chatUser != null && loginUser.userId != null
                && loginUser.userId.equals(chatUser.userId)) {
            chatUser.nickname = loginUser.nickname;
            chatUser.headUrl = loginUser.headUrl;
        }
    }

    /**
     * Message ids of received voice messages that have been played, mapped to their time. Callers
     * change it in place; KTChat saves it when a message is played or deleted. Entries older than
     * a week are dropped when it is loaded.
     */
    public static synchronized JSONObject playedRecords() {
        if (playedRecords == null) {
            playedRecords = new JSONObject();
            Context context = KTChat.context;
            if (context != null) {
                try {
                    playedRecords = new JSONObject(prefs(context).getString(playedKey(), "{}"));
                } catch (Exception e) {
                    playedRecords = new JSONObject();
                }
                long now = System.currentTimeMillis();
                for (Iterator it = playedRecords.keys(); it.hasNext(); ) {
                    if (now - playedRecords.optLong((String) it.next()) >= WEEK) {
                        it.remove();
                    }
                }
            }
        }
        return playedRecords;
    }

    static synchronized void savePlayedRecords(Context context) {
        if (playedRecords != null) {
            prefs(context).edit().putString(playedKey(), playedRecords.toString()).apply();
        }
    }

    /** Forgets the loaded records, as when another user logs in. */
    static synchronized void reset() {
        playedRecords = null;
        sessionId = null;
    }

    private static String playedKey() {
        User me = SessionState.user;
        return "played_" + (me != null ? me.userId : "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("kt_chat", Context.MODE_PRIVATE);
    }
}
