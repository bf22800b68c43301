/*
 * Runs chat for the SDK's logged-in user as a static engine: loginStatus starts a chat login, and
 * its success starts a poll loop on the main thread that stores new messages on the device.
 * Sending stores the message before it goes to the server, then updates its status from the reply.
 * Every server request goes through call, and every result reaches the pages as an event through
 * post, on the main thread. A "kt.loginstatus.changed" notification resets the login, polling,
 * playback, recording and loaded-page state. A call with a non-null Context must come first,
 * because storage, media files and polling read the saved application context.
 */
package com.elmetia.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elmetia.core.ApiUrls;
import com.elmetia.core.Config;
import com.elmetia.model.SessionState;
import com.elmetia.model.User;
import com.elmetia.network.request.RequestFactory;
import com.elmetia.open.KTError;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

/**
 * The chat engine. Messages are kept on the device (ChatSessionManager) and exchanged with the
 * chat server: chat/login, chat/message/send (media uploaded with it), chat/message/poll (the
 * messages that came since a sequence number; media files are then fetched from their address),
 * chat/message/read, chat/message/delete, chat/session/delete, chat/user/info, chat/block,
 * chat/unblock, chat/block/list, chat/group/info. Voice is recorded with
 * MediaRecorder and played with MediaPlayer. Results reach the pages as "kt.chat.*" events on the
 * main thread.
 */
public class KTChat {
    /** Longest text message. */
    public static final int MAX_TEXT_LENGTH = 500;
    /**
     * Messages per page: the first load of a session gets the newest 20, and each loadMore widens
     * the query by 20 more.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Runs the poll loop and delivers events, send failures and finished downloads on the main
     * thread.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Application context, set by the first use call with a non-null Context; mediaFile,
     * deleteOwnFile and poll dereference it.
     */
    static Context context;
    /** 0 logged out, 1 logged in, 2 logging in. */
    private static int status;
    /**
     * Set only by a successful chat login and cleared by onLoginChanged; currentLoginUser falls
     * back to a fresh object while it is null or belongs to another user.
     */
    private static KTChatUser chatUser;
    /**
     * True while a chat/message/poll request is running; it is read and written under pollWaiters'
     * lock.
     */
    private static boolean polling;
    /**
     * Replies waiting for the running poll; finishPoll answers each of them once and empties the
     * list.
     */
    private static final ArrayList<Reply> pollWaiters = new ArrayList<Reply>();
    /** Per open session: time of the oldest message the page has loaded. */
    private static final HashMap<String, Long> loaded = new HashMap<String, Long>();
    /**
     * Group details from requestGroupInfo, keyed by group id; later calls without refresh are
     * answered from here.
     */
    private static final HashMap<String, KTChatGroup> groups = new HashMap<String, KTChatGroup>();

    /**
     * Non-null only while a recording runs; talk is the message being recorded and talkStart its
     * start time, used for the duration.
     */
    private static MediaRecorder recorder;
    private static KTChatMessage talk;
    private static long talkStart;
    /**
     * Non-null only while a voice message plays; playing is that message, and endPlay clears both
     * together.
     */
    private static MediaPlayer player;
    private static KTChatMessage playing;

    /**
     * Callback of call: on success data is the reply's "data" object, or an empty object when the
     * reply has none.
     */
    interface Reply {
        /** data is the reply's "data" object; error is null on success. */
        void done(JSONObject data, KTError error);
    }

    /** For calls that only keep the server in step. */
    private static final Reply IGNORE = new Reply() {
        @Override
        public void done(JSONObject data, KTError error) {
        }
    };

    static {
        // Registered once, when the class loads, so every login change of the SDK user resets the
        // chat state.
        NotificationCenter.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                onLoginChanged();
            }
        }, "kt.loginstatus.changed");
    }

    /**
     * Reschedules itself only while the chat login is done (status 1): it polls every 3 seconds
     * while a chat page is open and every 10 seconds otherwise. onLoginChanged also removes it.
     */
    private static final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (status == 1) {
                poll(null);
                main.postDelayed(this, ChatState.getSessionId() != null ? 3000 : 10000);
            }
        }
    };

    // ---- login

    /** 1 when logged in to chat. While the SDK user is logged in, an idle call starts the chat login. */
    public static int loginStatus(Context ctx) {
        // A login starts only from status 0, so a login already running (status 2) is not
        // repeated; callers get 2 until the reply comes.
        use(ctx);
        if (status == 0 && SessionState.hasUser()) {
            status = 2;
            // The reply is dropped if the SDK user object changed meanwhile, because
            // onLoginChanged has already reset status for the new user.
            final User asked = SessionState.user;
            call("chat/login", true, new String[0], null, new Reply() {
                @Override
                public void done(JSONObject data, KTError error) {
                    if (SessionState.user != asked) {
                        return;
                    }
                    if (error != null) {
                        status = 0;
                        post("kt.chat.user.login.failed", error, error != null ? error.code : 0);
                        return;
                    }
                    chatUser = new KTChatUser(asked.userId);
                    chatUser.update(data);
                    status = 1;
                    post("kt.chat.user.login.success", chatUser, 0);
                    // Removing first keeps a repeated login success from running two poll loops at
                    // once.
                    main.removeCallbacks(pollTask);
                    main.post(pollTask);
                }
            });
        }
        return status;
    }

    /** Chat is switched on and a user is logged in. */
    public static boolean isAvailable(Context ctx) {
        // Does not look at the chat login status, only at the switch and the SDK user.
        return Config.chatEnabled && SessionState.hasUser();
    }

    /** The logged-in user as a chat user, null when nobody is logged in. */
    public static KTChatUser currentLoginUser(Context ctx) {
        User me = SessionState.user;
        if (me == null) {
            return null;
        }
        // Until the chat login finishes, or when it belongs to another user, each call returns a
        // new object built from the SDK user rather than the cached one.
        if (chatUser == null || !me.userId.equals(chatUser.userId)) {
            KTChatUser user = new KTChatUser(me.userId);
            user.nickname = me.nickname;
            user.headUrl = me.headUrl;
            return user;
        }
        return chatUser;
    }

    private static void onLoginChanged() {
        // The logout event is posted only if chat was logged in, so a login change before the chat
        // login finished stays silent.
        boolean wasIn = status == 1;
        status = 0;
        chatUser = null;
        main.removeCallbacks(pollTask);
        stopPlay(context);
        // stopTalk posts an event, so it runs only when a recording is actually going.
        if (recorder != null) {
            stopTalk(context);
        }
        synchronized (loaded) {
            loaded.clear();
        }
        ChatState.reset();
        if (wasIn) {
            post("kt.chat.user.logout.success", null, 0);
        }
    }

    /**
     * The key under which the device store keeps messages; null when logged out, which most
     * methods below treat as "do nothing" or as a failure.
     */
    static String owner() {
        User me = SessionState.user;
        return me != null ? me.userId : null;
    }

    // ---- sessions and messages

    /** Fetches new messages from the server, then posts the sessions, newest first. */
    public static void requestSessionList(final Context ctx) {
        use(ctx);
        // This may start the chat login, but this request still fails at once unless the login is
        // already done.
        if (loginStatus(ctx) != 1) {
            post("kt.chat.sessionlist.get.failed", null, 0);
            return;
        }
        // Joins a poll that is already running, so the list is posted only after the newest
        // messages are stored.
        poll(new Reply() {
            @Override
            public void done(JSONObject data, KTError error) {
                // owner is checked again because the user may have logged out while the poll ran.
                if (error != null || owner() == null) {
                    post("kt.chat.sessionlist.get.failed", error, error != null ? error.code : 0);
                } else {
                    post("kt.chat.sessionlist.get.success", store().sessions(owner()), 0);
                }
            }
        });
    }

    /**
     * Posts "kt.chat.messages.load.success" with the session's messages from the device, oldest
     * first: at first the newest page, then all since the oldest one loaded; loadMore adds an
     * older page.
     */
    public static void requestMessages(Context ctx, KTChatTarget target, boolean loadMore) {
        use(ctx);
        String owner = owner();
        if (owner == null || target == null) {
            post("kt.chat.messages.load.failed", target, 0);
            return;
        }
        // The same "type:id" key that deactivateSession removes.
        String key = ChatSessionManager.sessionType(target) + ":" + target.getId();
        ArrayList<KTChatMessage> list;
        synchronized (loaded) {
            Long oldest = loaded.get(key);
            if (oldest == null) {
                // First open of the session: the newest PAGE_SIZE messages.
                list = store().messages(owner, target, 0, PAGE_SIZE);
            } else {
                // a second's margin: the server gives received messages whole seconds
                list = store().messages(owner, target, oldest - 1000, -1);
                if (loadMore) {
                    // Example: 20 messages are shown, so the query asks for the newest 40,
                    // reaching one page further back.
                    list = store().messages(owner, target, 0, list.size() + PAGE_SIZE);
                }
            }
            // Remembers the oldest time shown. An empty session stores 0, so the next call queries
            // from -1000 and gets every message.
            loaded.put(key, list.isEmpty() ? 0 : list.get(0).time);
        }
        post("kt.chat.messages.load.success", list, 0);
    }

    /** The chat page was closed: the next requestMessages starts from the newest page again. */
    public static void deactivateSession(Context ctx, KTChatTarget target) {
        if (target != null) {
            synchronized (loaded) {
                loaded.remove(ChatSessionManager.sessionType(target) + ":" + target.getId());
            }
        }
    }

    public static KTChatMessage lastMessage(Context ctx, KTChatTarget target) {
        use(ctx);
        String owner = owner();
        if (owner == null) {
            return null;
        }
        // Since 0 with a limit of 1 gives the session's newest message, as the first page does
        // with PAGE_SIZE.
        ArrayList<KTChatMessage> list = store().messages(owner, target, 0, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public static int unreadMessageCount(Context ctx, KTChatTarget target) {
        use(ctx);
        String owner = owner();
        return owner == null || target == null ? 0 : store().unread(owner, target);
    }

    public static void markMessagesAsRead(Context ctx, KTChatTarget target) {
        use(ctx);
        String owner = owner();
        if (owner != null) {
            // Marks the session read on the device first, so the unread count given to group
            // listeners is already updated; the server's reply is ignored.
            store().markRead(owner, target);
            notifyGroup(target);
            call("chat/message/read", true, new String[]{"target_id", target.getId()}, null, IGNORE);
        }
    }

    /** Sets an unread received message read and posts "kt.chat.message.markasread.success". */
    public static void markMessageAsRead(Context ctx, KTChatMessage message) {
        use(ctx);
        String owner = owner();
        // Only status 1, which fromServer gives received messages, is changed to 2; any other
        // status gives no change and no event.
        if (owner != null && message.status == 1) {
            message.status = 2;
            store().save(owner, message);
            notifyGroup(ChatSessionManager.sessionOf(message));
            call("chat/message/read", true, new String[]{"target_id", ChatSessionManager.sessionOf(message).getId()}, null, IGNORE);
            post("kt.chat.message.markasread.success", message, 0);
        }
    }

    /** Deletes a message from the device, with its media file when the engine made that file. */
    public static void deleteMessage(Context ctx, KTChatMessage message) {
        use(ctx);
        String owner = owner();
        if (message == null || owner == null) {
            return;
        }
        // recordId is null for a message never stored here, and messageId is null for one the
        // server never took, so each step runs only when it applies.
        if (message.recordId != null) {
            store().delete(owner, message.recordId);
        }
        if (message.messageId != null) {
            call("chat/message/delete", true, new String[]{"message_id", message.messageId}, null, IGNORE);
        }
        if (message.media != null) {
            // deleteOwnFile removes only files inside the engine's media folder, so a picture the
            // user chose from elsewhere is left alone.
            deleteOwnFile(message.media.path);
        }
        // Writes the played-voice records, which callers change in place.
        ChatState.savePlayedRecords(context);
    }

    /** Deletes a session's messages from the device; withMedia also deletes their media files. */
    public static void deleteSession(Context ctx, KTChatTarget target, boolean withMedia) {
        use(ctx);
        String owner = owner();
        if (owner == null) {
            return;
        }
        if (withMedia) {
            // A limit of -1 lists every message of the session, so each media file can be checked
            // before the rows go.
            for (KTChatMessage m : store().messages(owner, target, 0, -1)) {
                if (m.media != null) {
                    deleteOwnFile(m.media.path);
                }
            }
        }
        store().deleteSession(owner, target);
        deactivateSession(ctx, target);
        call("chat/session/delete", true, new String[]{"target_id", target.getId()}, null, IGNORE);
        // A group's listeners are told 0 unread, because its messages are gone from the device.
        if (target instanceof KTChatGroup) {
            GroupChatManager.notifyChanged(target.getId(), 0);
        }
    }

    // ---- sending and receiving

    /**
     * Stores the message on the device and sends it: "kt.chat.message.send.success" or
     * "kt.chat.message.send.failed" (arg1 the error code) follows with the message. An empty text
     * message, or one longer than MAX_TEXT_LENGTH, fails at once with code 1.
     */
    public static void sendMessage(Context ctx, final KTChatMessage message) {
        use(ctx);
        final String owner = owner();
        // A message sent again keeps its record id, so its stored row is overwritten rather than
        // added again.
        if (message.recordId == null) {
            message.recordId = UUID.randomUUID().toString();
        }
        if (message.sender == null) {
            message.sender = currentLoginUser(ctx);
        }
        // Status 3 while sending; the time is set again on each send.
        message.status = 3;
        message.time = System.currentTimeMillis();
        // Without a logged-in user the failure is not stored, because there is no owner to store
        // it under.
        if (owner == null) {
            failSend(null, message, new KTError(11101, "unauthorized"));
            return;
        }
        // Type 3 is checked as text: an empty text, or one of 501 characters, fails with code 1,
        // and failSend still stores it as failed.
        if (message.type == 3 && (TextUtils.isEmpty(message.text) || message.text.length() > MAX_TEXT_LENGTH)) {
            failSend(owner, message, new KTError(1, "text must have 1 to " + MAX_TEXT_LENGTH + " characters"));
            return;
        }
        // Stored before the upload, so the page can show the message as sending while the request
        // runs.
        store().save(owner, message);
        byte[] file = null;
        if (message.media != null) {
            // Type 2 is sent as a JPEG shrunk by readImage; any other media file is sent as it is.
            file = message.type == 2 ? readImage(message.media.path) : readFile(message.media.path);
            if (file == null) {
                failSend(owner, message, new KTError(2, "media file missing"));
                return;
            }
        }
        byte[] extra = message.getExtra();
        // Name and value pairs in turn, as call reads them; the extra bytes are sent as text in
        // the platform charset.
        String[] params = {"target_type", String.valueOf(ChatSessionManager.sessionType(message.receiver)),
                "target_id", message.receiver.getId(), "type", String.valueOf(message.type),
                "text", message.text != null ? message.text : "", "extra", extra != null ? new String(extra) : "",
                "duration", String.valueOf(message.media != null ? message.media.duration : 0)};
        call("chat/message/send", true, params, file, new Reply() {
            @Override
            public void done(JSONObject sent, KTError error) {
                if (error != null) {
                    failSend(owner, message, error);
                    return;
                }
                // The server's message id and media address are kept, and status 4 marks the
                // message as sent.
                message.messageId = sent.optString("message_id");
                if (message.media != null) {
                    message.media.url = sent.optString("media_url", null);
                }
                message.status = 4;
                store().save(owner, message);
                post("kt.chat.message.send.success", message, 0);
            }
        });
    }

    private static void failSend(String owner, final KTChatMessage message, final KTError error) {
        // Status 5 marks a failed send; it is stored only when there is an owner.
        message.status = 5;
        if (owner != null) {
            store().save(owner, message);
        }
        // told after the caller has shown the message, as a reply from the server would be
        main.post(new Runnable() {
            @Override
            public void run() {
                post("kt.chat.message.send.failed", message, error.code);
            }
        });
    }

    /**
     * Asks the server for the messages that came since the last poll and stores them. Each one is
     * announced with "kt.chat.message.receive_success" (an image once its file is here), then the
     * batch with "kt.chat.messages.get.success". A poll already running is joined.
     */
    private static void poll(Reply done) {
        // A poll already in flight is joined: done is queued and answered when that poll ends.
        synchronized (pollWaiters) {
            if (done != null) {
                pollWaiters.add(done);
            }
            if (polling) {
                return;
            }
            polling = true;
        }
        final String owner = owner();
        if (owner == null) {
            finishPoll(new KTError(11101, "unauthorized"));
            return;
        }
        final String seqKey = "seq_" + owner;
        // The sequence number is kept per user; 0, before any poll, asks for all messages.
        long since = context.getSharedPreferences("kt_chat", Context.MODE_PRIVATE).getLong(seqKey, 0);
        call("chat/message/poll", false, new String[]{"since", String.valueOf(since)}, null, new Reply() {
            @Override
            public void done(JSONObject data, final KTError error) {
                // Another user logged in while this poll ran: the data is dropped, no sequence is
                // saved, and a new poll starts for that user while the queued waiters stay queued.
                if (owner() != null && !owner.equals(owner())) {
                    // another user logged in while this poll ran: the waiters get a poll of that user's
                    synchronized (pollWaiters) {
                        polling = false;
                    }
                    poll(null);
                    return;
                }
                JSONArray list = data != null ? data.optJSONArray("messages") : null;
                final ArrayList<KTChatMessage> batch = new ArrayList<KTChatMessage>();
                // Counts pending steps: one for the final step.run below and one per new message.
                // Example: two texts and one image make it 2, 1, 2, 1, 2; the final run makes it
                // 1, and the image's arrival makes it 0, so the batch event waits for the image.
                final int[] left = {1};
                final Runnable step = new Runnable() {
                    @Override
                    public void run() {
                        if (--left[0] == 0) {
                            if (!batch.isEmpty()) {
                                post("kt.chat.messages.get.success", batch, 0);
                            }
                            finishPoll(error);
                        }
                    }
                };
                if (error == null && owner.equals(owner())) {
                    // The new sequence is saved before the messages are stored; a reply without
                    // "seq" sets it back to 0.
                    context.getSharedPreferences("kt_chat", Context.MODE_PRIVATE).edit()
                            .putLong(seqKey, data.optLong("seq", 0)).apply();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        final KTChatMessage m = fromServer(list.optJSONObject(i));
                        // A message already stored under its server id is skipped, so a poll seen
                        // twice adds nothing twice.
                        if (store().hasMessage(owner, m.messageId)) {
                            continue;
                        }
                        batch.add(m);
                        left[0]++;
                        Runnable receive = new Runnable() {
                            @Override
                            public void run() {
                                store().save(owner, m);
                                notifyGroup(ChatSessionManager.sessionOf(m));
                                post("kt.chat.message.receive_success", m, 0);
                                step.run();
                            }
                        };
                        // Images are stored and announced only after their file is fetched, on the
                        // main thread; other types are handled at once.
                        if (m.type == 2) {
                            fetchMedia(m, receive);
                        } else {
                            receive.run();
                        }
                    }
                }
                step.run();
            }
        });
    }

    /**
     * The waiters are copied and cleared under the lock and answered outside it, so a waiter can
     * start a new poll; each one gets an empty object and the poll's error.
     */
    private static void finishPoll(KTError error) {
        ArrayList<Reply> waiters;
        synchronized (pollWaiters) {
            polling = false;
            waiters = new ArrayList<Reply>(pollWaiters);
            pollWaiters.clear();
        }
        for (Reply r : waiters) {
            r.done(new JSONObject(), error);
        }
    }

    private static KTChatMessage fromServer(JSONObject o) {
        KTChatMessage m = new KTChatMessage();
        m.messageId = o.optString("message_id");
        // The record id comes from the server id, so the same message always maps to the same
        // stored row.
        m.recordId = "server-" + m.messageId;
        m.sender = new KTChatUser(o.optString("sender"));
        // target_type 2 is a group; otherwise the message was sent to the logged-in user directly.
        m.receiver = o.optInt("target_type") == 2 ? new KTChatGroup(o.optString("target_id")) : currentLoginUser(null);
        m.type = o.optInt("type");
        m.status = 1;
        m.text = o.optString("text");
        // The server gives seconds: 1700 becomes 1700000 milliseconds.
        m.time = o.optLong("time") * 1000;
        String extra = o.optString("extra");
        // An empty extra is stored as null rather than as zero bytes.
        m.setExtra(extra.length() > 0 ? extra.getBytes() : null);
        String url = o.optString("media_url");
        if (url.length() > 0) {
            m.media = new KTChatMedia();
            m.media.url = url;
            m.media.duration = o.optLong("duration");
            // The file is named after the message id in the engine's folder, .amr for type 1 and
            // .jpg otherwise.
            m.media.path = mediaFile(m.messageId + (m.type == 1 ? ".amr" : ".jpg"));
            m.media.largeImagePath = m.type == 2 ? m.media.path : null;
        }
        return m;
    }

    /** Downloads the media of a received message; "kt.chat.messages.download.success" or ".failed" follows. */
    public static void downloadMessage(Context ctx, final KTChatMessage message) {
        use(ctx);
        fetchMedia(message, new Runnable() {
            @Override
            public void run() {
                String owner = owner();
                // Success is read from the media status that fetchMedia leaves behind.
                if (message.media != null && message.media.status == KTChatMedia.STATUS_DOWNLOADED) {
                    if (owner != null && message.recordId != null) {
                        store().save(owner, message);
                    }
                    post("kt.chat.messages.download.success", message, 0);
                } else {
                    post("kt.chat.messages.download.failed", message, 0);
                }
            }
        });
    }

    /** Downloads the file at the media's address to its path, then runs done on the main thread. */
    private static void fetchMedia(final KTChatMessage m, final Runnable done) {
        // Without an address, done runs at once on the calling thread, not on the main thread.
        if (m.media == null || TextUtils.isEmpty(m.media.url)) {
            done.run();
            return;
        }
        if (TextUtils.isEmpty(m.media.path)) {
            m.media.path = mediaFile(m.messageId + (m.type == 1 ? ".amr" : ".jpg"));
        }
        // The download runs on a background thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(m.media.url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    try (InputStream in = conn.getInputStream();
                            FileOutputStream out = new FileOutputStream(m.media.path)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    m.media.status = KTChatMedia.STATUS_DOWNLOADED;
                    if (m.type == 2) {
                        m.media.largeImagePath = m.media.path;
                    }
                } catch (Exception e) {
                    // A failed download deletes the partial file and sets the media back to not
                    // downloaded.
                    new File(m.media.path).delete();
                    m.media.status = KTChatMedia.STATUS_DOWNLOAD_DEFAULT;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // done always runs on the main thread, whether the download worked or not.
                main.post(done);
            }
        });
    }

    // ---- users, groups, block list

    /** Loads a user's details and block state: "kt.chat.userinfo.get.success" or ".failed" with the user. */
    public static void requestUserInfo(Context ctx, final KTChatUser user) {
        use(ctx);
        final ArrayList<KTChatUser> one = new ArrayList<KTChatUser>();
        one.add(user);
        // The result comes as a message on the main thread; what 3 counts as success and any other
        // value as failure.
        ChatSessionManager.loadTargetInfo(one, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                KTChat.post(msg.what == 3 ? "kt.chat.userinfo.get.success" : "kt.chat.userinfo.get.failed", user, 0);
            }
        });
    }

    /**
     * Loads a group's name, description and icon ("kt.chat.groupinfo.request.success" or ".failed"
     * with the group); asking the server makes the user a member. Without refresh a group loaded
     * before is answered from memory.
     */
    public static void requestGroupInfo(Context ctx, final String groupId, boolean refresh) {
        use(ctx);
        KTChatGroup known = groups.get(groupId);
        if (!refresh && known != null) {
            post("kt.chat.groupinfo.request.success", known, 0);
            return;
        }
        call("chat/group/info", false, new String[]{"group_id", groupId}, null, new Reply() {
            @Override
            public void done(JSONObject data, KTError error) {
                // A failed request posts a new group object holding only the id.
                KTChatGroup group = new KTChatGroup(groupId);
                if (error != null) {
                    post("kt.chat.groupinfo.request.failed", group, error.code);
                    return;
                }
                group.setGroupName(data.optString("name"));
                group.setGroupInfo(data.optString("info"));
                group.setGroupIconPath(data.optString("icon"));
                groups.put(groupId, group);
                post("kt.chat.groupinfo.request.success", group, 0);
            }
        });
    }

    /** The users the logged-in user has blocked: "kt.chat.blocklist.get.success" with a list of KTChatUser. */
    public static void requestBlockedList(Context ctx) {
        use(ctx);
        call("chat/block/list", false, new String[0], null, new Reply() {
            @Override
            public void done(JSONObject data, KTError error) {
                if (error != null) {
                    post("kt.chat.blocklist.get.failed", error, error.code);
                    return;
                }
                ArrayList<KTChatUser> users = new ArrayList<KTChatUser>();
                JSONArray list = data.optJSONArray("users");
                for (int i = 0; list != null && i < list.length(); i++) {
                    KTChatUser user = new KTChatUser(list.optJSONObject(i).optString("user_id"));
                    user.update(list.optJSONObject(i));
                    // Every user in this list is marked blocked, since the list holds only blocked
                    // users.
                    user.isBlocked = true;
                    users.add(user);
                }
                post("kt.chat.blocklist.get.success", users, 0);
            }
        });
    }

    /** Blocks a user: the server no longer delivers that user's messages. */
    public static void blockUser(Context ctx, final KTChatUser user) {
        setBlocked(ctx, user, true);
    }

    public static void unblockUser(Context ctx, final KTChatUser user) {
        setBlocked(ctx, user, false);
    }

    private static void setBlocked(Context ctx, final KTChatUser user, final boolean block) {
        use(ctx);
        // Event prefix, completed below with "success" or "failed"; isBlocked changes only when
        // the server agrees.
        final String name = block ? "kt.chat.user.block." : "kt.chat.user.unblock.";
        call(block ? "chat/block" : "chat/unblock", true, new String[]{"user_id", user.userId}, null, new Reply() {
            @Override
            public void done(JSONObject data, KTError error) {
                if (error == null) {
                    user.isBlocked = block;
                }
                post(name + (error == null ? "success" : "failed"), user, error != null ? error.code : 0);
            }
        });
    }

    // ---- voice

    /**
     * Starts recording a voice message to the target in the given MediaRecorder output format
     * (AMR narrow band). With stopAtLimit the recording stops by itself after maxMillis and
     * "kt.chat.talk.stop.time.over" follows. Posts "kt.chat.talk.started" or ".start.failed" with
     * the message.
     */
    public static synchronized void startTalk(Context ctx, KTChatTarget target, int outputFormat, boolean stopAtLimit, int maxMillis) {
        use(ctx);
        // Only one recording at a time: a second start returns silently, with no event.
        if (recorder != null) {
            return;
        }
        // Built like a message being sent (status 3, new record id), with its file named after the
        // record id in the engine's folder.
        KTChatMessage m = new KTChatMessage();
        m.recordId = UUID.randomUUID().toString();
        m.type = 1;
        m.status = 3;
        m.sender = currentLoginUser(ctx);
        m.receiver = target;
        m.time = System.currentTimeMillis();
        m.media = new KTChatMedia();
        m.media.path = mediaFile(m.recordId + ".amr");
        // Marked downloaded because the file is made on this device.
        m.media.status = KTChatMedia.STATUS_DOWNLOADED;
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The container format comes from the caller, while the encoder is always AMR narrow
            // band.
            r.setOutputFormat(outputFormat);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            r.setOutputFile(m.media.path);
            if (stopAtLimit) {
                r.setMaxDuration(maxMillis);
                r.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                            // Called by MediaRecorder when maxMillis is reached; finishTalk posts
                            // the time-over event.
                            finishTalk(true);
                        }
                    }
                });
            }
            r.prepare();
            r.start();
        } catch (Exception e) {
            // The recorder is released and the partial file deleted, so no recording stays marked
            // as running.
            r.release();
            deleteOwnFile(m.media.path);
            post("kt.chat.talk.start.failed", m, 0);
            return;
        }
        recorder = r;
        talk = m;
        talkStart = System.currentTimeMillis();
        post("kt.chat.talk.started", m, 0);
    }

    /** Stops the recording: "kt.chat.talk.stopped" with the message, or ".stop.failed" when nothing usable was recorded. */
    public static void stopTalk(Context ctx) {
        finishTalk(false);
    }

    private static synchronized void finishTalk(boolean overLimit) {
        // Synchronized, with the recorder cleared first, so a stop racing the time limit finishes
        // only once and the second call returns at once.
        MediaRecorder r = recorder;
        KTChatMessage m = talk;
        if (r == null) {
            return;
        }
        recorder = null;
        talk = null;
        // The duration is measured by wall clock: started at 10000 and stopped at 13500 gives 3500
        // milliseconds.
        m.media.duration = System.currentTimeMillis() - talkStart;
        try {
            // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded, as
            // when it is stopped right after starting.
            r.stop();
        } catch (RuntimeException e) {
            r.release();
            post("kt.chat.talk.stop.failed", m, 0);
            return;
        }
        r.release();
        post(overLimit ? "kt.chat.talk.stop.time.over" : "kt.chat.talk.stopped", m, 0);
    }

    /** Loudness of the running recording, 0 to 100. */
    public static synchronized int talkingPower(Context ctx) {
        try {
            // Maps the largest amplitude since the last call onto 0 to 100: 16384 gives 50 and
            // 32767 gives 100.
            return recorder != null ? recorder.getMaxAmplitude() * 100 / 32767 : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Plays a voice message: "kt.chat.message.play.started", then ".stopped" (or ".failed"). */
    public static synchronized void playMessage(Context ctx, final KTChatMessage message) {
        use(ctx);
        // Any earlier playback is stopped first, posting its own stopped event, so only one
        // message plays.
        stopPlay(ctx);
        ChatState.savePlayedRecords(context);
        String path = message.media != null ? message.media.path : null;
        // Falls back to largeImagePath when the media has no path.
        if (message.media != null && TextUtils.isEmpty(path)) {
            path = message.media.largeImagePath;
        }
        final MediaPlayer p = new MediaPlayer();
        try {
            p.setDataSource(path);
            p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    endPlay(p, "kt.chat.message.play.stopped");
                }
            });
            p.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    endPlay(p, "kt.chat.message.play.failed");
                    return true;
                }
            });
            p.prepare();
            p.start();
        } catch (Exception e) {
            p.release();
            // On failure the message is left marked as not playing, and nothing is kept in player
            // or playing.
            message.isPlaying = false;
            post("kt.chat.message.play.failed", message, 0);
            return;
        }
        player = p;
        playing = message;
        message.isPlaying = true;
        post("kt.chat.message.play.started", message, 0);
    }

    public static synchronized void stopPlay(Context ctx) {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // If stopping fails, "stop.failed" is posted, and the player is still released below
            // with a stopped event.
            post("kt.chat.message.play.stop.failed", playing, 0);
        }
        endPlay(player, "kt.chat.message.play.stopped");
    }

    private static synchronized void endPlay(MediaPlayer p, String event) {
        // A player that is no longer current, as after stopPlay, posts nothing when it completes
        // or fails later.
        if (p != player) {
            return;
        }
        KTChatMessage m = playing;
        player = null;
        playing = null;
        p.release();
        m.isPlaying = false;
        post(event, m, 0);
    }

    // ---- plumbing

    static int call(String path, boolean post, String[] params, byte[] file, final Reply reply) {
        // Success hands the reply's "data" object on, or an empty one when it is missing. Failure
        // hands on the listener's KTError, or a KTError with code -1 and the error's text. The
        // return value is whatever RequestFactory.send gives.
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl(path), true, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                JSONObject data = null;
                if (success && result instanceof JSONObject) {
                    data = ((JSONObject) result).optJSONObject("data");
                }
                if (success) {
                    reply.done(data != null ? data : new JSONObject(), null);
                } else {
                    reply.done(null, error instanceof KTError ? (KTError) error : new KTError(-1, String.valueOf(error)));
                }
            }
        });
        // Reads params as name and value pairs; a last name without a value is skipped.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        if (file != null) {
            request.addFile("media", file);
        }
        // Method 1 is used when post is true and 0 otherwise.
        request.setHttpMethod(post ? 1 : 0);
        return RequestFactory.send(request);
    }

    /** Posts an event to the pages on the main thread. */
    static void post(final String name, final Object data, final int arg) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                AppEvent event = new AppEvent(name);
                event.data = data;
                event.arg1 = arg;
                NotificationCenter.postNotification(event);
            }
        };
        // On the main thread the event is delivered before post returns; from other threads it is
        // queued on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    private static void notifyGroup(KTChatTarget target) {
        // Only groups have listeners; they get the group's unread count from the device store.
        if (target instanceof KTChatGroup && owner() != null) {
            GroupChatManager.notifyChanged(target.getId(), store().unread(owner(), target));
        }
    }

    private static void use(Context ctx) {
        // The first non-null Context is kept for good, as its application context.
        if (ctx != null && context == null) {
            context = ctx.getApplicationContext();
        }
    }

    private static ChatSessionManager store() {
        return ChatSessionManager.store(context);
    }

    /** A file in the engine's media folder. */
    private static String mediaFile(String name) {
        File dir = new File(context.getFilesDir(), "kt_chat");
        // The folder is created on each call, so a deleted folder is made again.
        dir.mkdirs();
        return new File(dir, name).getPath();
    }

    private static void deleteOwnFile(String path) {
        // The separator keeps a sibling such as "kt_chat2" from matching the prefix.
        if (path != null && path.startsWith(new File(context.getFilesDir(), "kt_chat").getPath() + File.separator)) {
            new File(path).delete();
        }
    }

    private static byte[] readFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return KTNetRequest.readAll(new FileInputStream(path));
        } catch (Exception e) {
            return null;
        }
    }

    /** The image as a JPEG of at most 1024 pixels a side. */
    private static byte[] readImage(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This first pass reads only the size; no pixels are decoded.
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        // Doubles the sample size until the longer side fits: 4000 by 3000 gives 4000, then 2000,
        // then 1000, so it decodes at a quarter, about 1000 by 750.
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 1024) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            // If the image can't be decoded, the file's raw bytes are sent instead.
            return readFile(path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Re-encoded as a JPEG at quality 85, and the bitmap is freed right after.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
