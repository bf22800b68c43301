/*
 * Stores chat messages in one SQLite table keyed by record_id, with every query scoped by the
 * owner id so accounts on one device stay apart. A session is identified by its type (2 for a
 * group, 1 for a user) and id, derived by sessionOf from each message. save writes rows, and
 * messages, sessions and unread read them back, with read rebuilding KTChatMessage objects from
 * the COLUMNS order. One helper instance is shared through store, and the instance methods are
 * synchronized on it. The static methods refresh user details from the server and push group
 * unread counts to GroupChatManager.
 */
package com.elmetia.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import com.elmetia.open.KTError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the chat messages on the device (SQLite database kt_chat.db, one row per message, kept
 * apart per login user) and derives the sessions from them: a session is the user or group the
 * messages were exchanged with.
 */
public class ChatSessionManager extends SQLiteOpenHelper {
    /**
     * read takes values by index from this list, so reordering it shifts every field; owner is
     * left out because queries already filter on it.
     */
    private static final String COLUMNS = "record_id, message_id, session_type, session_id, sender_id, type, status,"
            + " text, extra, time, media_url, media_path, media_status, duration";
    /**
     * One instance per process, created lazily by store.
     */
    private static ChatSessionManager store;

    private ChatSessionManager(Context context) {
        super(context, "kt_chat.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot build two helpers; the application context is held rather
     * than the caller's.
     */
    static synchronized ChatSessionManager store(Context context) {
        if (store == null) {
            store = new ChatSessionManager(context.getApplicationContext());
        }
        return store;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // record_id is the primary key, so save with a repeated record_id replaces the old row.
        db.execSQL("CREATE TABLE message (record_id TEXT PRIMARY KEY, owner TEXT, message_id TEXT,"
                + " session_type INTEGER, session_id TEXT, sender_id TEXT, type INTEGER, status INTEGER, text TEXT,"
                + " extra BLOB, time INTEGER, media_url TEXT, media_path TEXT, media_status INTEGER, duration INTEGER)");
        // The index covers the columns every session query filters on and the time it orders by.
        db.execSQL("CREATE INDEX message_session ON message (owner, session_type, session_id, time)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Fills the nickname, head URL and block state of each KTChatUser in the list from the chat
     * server, then sends what 3 to the handler, or what 4 with the KTError. Returns the request tag.
     */
    public static int loadTargetInfo(final List targets, final Handler handler) {
        // Only KTChatUser targets contribute ids, joined by commas, e.g. users a and b give "a,b";
        // groups are skipped.
        StringBuilder ids = new StringBuilder();
        for (Object target : targets) {
            if (target instanceof KTChatUser) {
                ids.append(ids.length() > 0 ? "," : "").append(((KTChatUser) target).userId);
            }
        }
        // With no users to look up, no request is made: the handler gets what 3 at once and the
        // returned tag is 0.
        if (ids.length() == 0) {
            handler.sendEmptyMessage(3);
            return 0;
        }
        return KTChat.call("chat/user/info", false, new String[]{"user_ids", ids.toString()}, null, new KTChat.Reply() {
            @Override
            public void done(JSONObject data, KTError error) {
                if (error != null) {
                    Message.obtain(handler, 4, error).sendToTarget();
                    return;
                }
                JSONArray users = data.optJSONArray("users");
                // A reply without a users array is treated as empty and still ends with what 3.
                for (int i = 0; users != null && i < users.length(); i++) {
                    JSONObject o = users.optJSONObject(i);
                    for (Object target : targets) {
                        // Every target whose id matches the entry is updated, so duplicate users
                        // in the list all get the same details.
                        if (target instanceof KTChatUser && o.optString("user_id").equals(((KTChatUser) target).userId)) {
                            ((KTChatUser) target).update(o);
                        }
                    }
                }
                handler.sendEmptyMessage(3);
            }
        });
    }

    /** Tells the group listeners the unread count of every group session. */
    public static void syncSessions(Context context) {
        // Without a logged-in owner there are no rows to read, so nothing is sent.
        String owner = KTChat.owner();
        if (owner == null) {
            return;
        }
        // Only group sessions are reported; user sessions in the same list are passed over.
        for (KTChatTarget target : store(context).sessions(owner)) {
            if (target instanceof KTChatGroup) {
                GroupChatManager.notifyChanged(target.getId(), store(context).unread(owner, target));
            }
        }
    }

    static int sessionType(KTChatTarget target) {
        // Any target that is not a KTChatGroup counts as a user session, type 1.
        return target instanceof KTChatGroup ? 2 : 1;
    }

    /** The session a message belongs to: its group, else the other user. */
    static KTChatTarget sessionOf(KTChatMessage m) {
        // For a message the user sent, or any group message, the receiver names the session; for
        // an incoming private message it is the sender, e.g. user b writing to the owner files
        // under session b.
        if (m.receiver instanceof KTChatGroup || ChatState.isSelfMessage(m)) {
            return m.receiver;
        }
        return m.sender;
    }

    /**
     * The row's session comes from sessionOf, so both sides of a private chat land in the same
     * session.
     */
    synchronized void save(String owner, KTChatMessage m) {
        KTChatTarget session = sessionOf(m);
        ContentValues v = new ContentValues();
        v.put("record_id", m.recordId);
        v.put("owner", owner);
        v.put("message_id", m.messageId);
        v.put("session_type", sessionType(session));
        v.put("session_id", session.getId());
        v.put("sender_id", m.sender.getId());
        v.put("type", m.type);
        v.put("status", m.status);
        v.put("text", m.text);
        v.put("extra", m.getExtra());
        v.put("time", m.time);
        // Media columns are written only when the message has media, leaving them null otherwise.
        if (m.media != null) {
            v.put("media_url", m.media.url);
            v.put("media_path", m.media.path);
            v.put("media_status", m.media.status);
            v.put("duration", m.media.duration);
        }
        // Replace on conflict lets a later save of the same record_id, such as a status change,
        // overwrite the stored row.
        getWritableDatabase().insertWithOnConflict("message", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    synchronized void delete(String owner, String recordId) {
        getWritableDatabase().delete("message", "owner = ? AND record_id = ?", new String[]{owner, recordId});
    }

    synchronized void deleteSession(String owner, KTChatTarget target) {
        getWritableDatabase().delete("message", "owner = ? AND session_type = ? AND session_id = ?", session(owner, target));
    }

    synchronized boolean hasMessage(String owner, String messageId) {
        // Matches on message_id, not on record_id.
        return count("SELECT COUNT(*) FROM message WHERE owner = ? AND message_id = ?", new String[]{owner, messageId}) > 0;
    }

    synchronized int unread(String owner, KTChatTarget target) {
        // Status 1 is what counts as unread here; markRead moves those rows to 2.
        return count("SELECT COUNT(*) FROM message WHERE owner = ? AND session_type = ? AND session_id = ? AND status = 1",
                session(owner, target));
    }

    /** Sets the unread messages of a session read (status 2). */
    synchronized void markRead(String owner, KTChatTarget target) {
        ContentValues v = new ContentValues();
        v.put("status", 2);
        getWritableDatabase().update("message", v,
                "owner = ? AND session_type = ? AND session_id = ? AND status = 1", session(owner, target));
    }

    /**
     * The session's messages from time since on, oldest first; with limit >= 0 only that many of
     * the newest.
     */
    synchronized ArrayList<KTChatMessage> messages(String owner, KTChatTarget target, long since, int limit) {
        // The rows are read newest first so LIMIT keeps the newest, then reversed, e.g. limit 20
        // over 50 rows yields the last 20 in time order.
        String[] args = session(owner, target);
        Cursor c = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM message WHERE owner = ? AND session_type = ?"
                + " AND session_id = ? AND time >= ? ORDER BY time DESC, rowid DESC LIMIT ?",
                new String[]{args[0], args[1], args[2], String.valueOf(since), String.valueOf(limit)});
        ArrayList<KTChatMessage> list = new ArrayList<KTChatMessage>();
        try {
            while (c.moveToNext()) {
                list.add(read(c, owner, target));
            }
        } finally {
            c.close();
        }
        Collections.reverse(list);
        return list;
    }

    /** The sessions, the one with the newest message first. */
    synchronized ArrayList<KTChatTarget> sessions(String owner) {
        // Each session appears once, ranked by the time of its newest message.
        Cursor c = getReadableDatabase().rawQuery("SELECT session_type, session_id, MAX(time) AS t FROM message"
                + " WHERE owner = ? GROUP BY session_type, session_id ORDER BY t DESC", new String[]{owner});
        ArrayList<KTChatTarget> list = new ArrayList<KTChatTarget>();
        try {
            while (c.moveToNext()) {
                // Type 2 rebuilds a group from its id; every other type becomes a user.
                list.add(c.getInt(0) == 2 ? new KTChatGroup(c.getString(1)) : new KTChatUser(c.getString(1)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private KTChatMessage read(Cursor c, String owner, KTChatTarget session) {
        KTChatMessage m = new KTChatMessage();
        m.recordId = c.getString(0);
        m.messageId = c.getString(1);
        String sender = c.getString(4);
        boolean self = owner.equals(sender);
        // A message the owner sent gets the current login user as sender; otherwise a user session
        // is its own sender, and a group message gets a user built from sender_id.
        m.sender = self ? KTChat.currentLoginUser(null) : session instanceof KTChatUser ? session : new KTChatUser(sender);
        // The receiver is the session for messages the owner sent and for group messages, and the
        // current login user for incoming private messages.
        m.receiver = self || session instanceof KTChatGroup ? session : KTChat.currentLoginUser(null);
        m.type = c.getInt(5);
        m.status = c.getInt(6);
        m.text = c.getString(7);
        m.setExtra(c.getBlob(8));
        m.time = c.getLong(9);
        // Only types 1 and 2 get a media object; type 2 also copies its path into largeImagePath.
        if (m.type == 1 || m.type == 2) {
            m.media = new KTChatMedia();
            m.media.url = c.getString(10);
            m.media.path = c.getString(11);
            m.media.largeImagePath = m.type == 2 ? m.media.path : null;
            m.media.status = c.getInt(12);
            m.media.duration = c.getLong(13);
        }
        return m;
    }

    private int count(String sql, String[] args) {
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            // An empty result counts as 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private static String[] session(String owner, KTChatTarget target) {
        // The order owner, type, id matches the placeholders of every session-scoped query and
        // delete.
        return new String[]{owner, String.valueOf(sessionType(target)), target.getId()};
    }
}
