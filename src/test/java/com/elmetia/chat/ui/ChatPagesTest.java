/*
 * Runs the chat UI pages as several signed-in users against the loopback server. One user's page
 * sends, then become switches the SDK login, and another user's pages are checked. Pages are
 * opened in LoginPanel instances the way the panel stacks them, and the game's group chat window
 * is opened through the public KTChat facade. Rows are read from each list's ChatAdapter, and
 * every check waits on the looper because server replies arrive on other threads. Each test gets a
 * fresh Activity and AppContext, and the @After step waits for one session-list reply.
 */
package com.elmetia.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.SdkServerTestBase;
import com.elmetia.chat.ChatViews;
import com.elmetia.chat.KTChat;
import com.elmetia.chat.KTChatGroup;
import com.elmetia.chat.KTChatMessage;
import com.elmetia.chat.KTChatUser;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.SessionState;
import com.elmetia.model.KeyProvider;
import com.elmetia.model.User;
import com.elmetia.open.KTChat.OnGroupMessageChangedListener;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.StringRes;
import com.elmetia.widget.LoginPanel;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The chat pages between two users through the replacement server: each user's pages run in a
 * page stack the way the panel holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPagesTest extends SdkServerTestBase {
    /**
     * Rebuilt before each test; pages, panels and KTChat calls all use it as their context.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Third argument equals the base class's SECRET.
        AppContext.init(activity, "test-key", "test-secret");
    }

    /** Lets a message poll of the engine that is still running end within this test's looper. */
    @After
    public void settle() throws Exception {
        // Array so the anonymous observer can set it; either the success or the failure event ends
        // the wait, so a failed reply does not hang the teardown.
        final boolean[] done = {false};
        Observer listener = new Observer() {
            @Override
            public void update(Observable o, Object data) {
                done[0] = true;
            }
        };
        NotificationCenter.addObserver(listener, "kt.chat.sessionlist.get.success");
        NotificationCenter.addObserver(listener, "kt.chat.sessionlist.get.failed");
        KTChat.requestSessionList(activity);
        waitFor(() -> done[0]);
    }

    /** Logs the user in to the SDK and waits for the chat login. */
    private void become(User user) throws Exception {
        // Chat login follows from setLoginUser without a further call here, and loginStatus
        // reaching 1 shows it has finished.
        KTLoginManager.setLoginUser(user, false);
        waitFor(() -> KTChat.loginStatus(activity) == 1);
    }

    /**
     * Builds a chat page for a user or group target and pushes it onto the panel's stack,
     * returning it so tests can read its list and send through it.
     */
    private KTChatController openChat(LoginPanel panel, Object target) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Chat type is 2 for a group target and 1 for anything else, passed to the page in this
        // map with the target.
        params.put("chatType", target instanceof KTChatGroup ? 2 : 1);
        params.put("target", target);
        KTChatController page = new KTChatController(activity, null, params);
        panel.openPage(activity, page, null, null);
        return page;
    }

    /**
     * Returns an empty list while the list has no adapter yet, so waits can poll it before the
     * page has loaded.
     */
    private static List<ChatItem> rows(ListView list) {
        List<ChatItem> rows = new ArrayList<ChatItem>();
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add((ChatItem) adapter.getItem(i));
        }
        return rows;
    }

    /**
     * Sets the input field and triggers the send button through the page's own click handler, not
     * a touch.
     */
    private static void type(KTChatController page, String text) {
        ((EditText) page.getRootView().findViewById(IdRes.chat_input)).setText(text);
        page.onContentClick(page.getRootView().findViewById(IdRes.chat_send_button));
    }

    @Test
    public void textReachesTheOthersSessionListUnreadUntilTheChatIsOpened() throws Exception {
        User b = loginGameUser("pages-b");
        User a = loginGameUser("pages-a");
        become(a);
        LoginPanel panelA = new LoginPanel(activity);
        final KTChatController chat = openChat(panelA, new KTChatUser(b.userId));
        type(chat, "hi there");
        // Waits for one row in the list and the last message to b in status 4, the sent status.
        waitFor(() -> rows(chat.listView).size() == 1
                && KTChat.lastMessage(activity, new KTChatUser(b.userId)).status == 4);

        become(b);
        LoginPanel panelB = new LoginPanel(activity);
        final SessionListPage sessions = new SessionListPage(activity, null);
        panelB.openPage(activity, sessions, null, null);
        final ListView list = (ListView) sessions.getRootView().findViewById(IdRes.L);
        waitFor(() -> rows(list).size() == 1);
        // A fresh row view is built from the adapter rather than read from the list's children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(a.nickname, ((TextView) row.findViewById(IdRes.session_name)).getText().toString());
        assertEquals("hi there", ((TextView) row.findViewById(IdRes.session_text)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(IdRes.session_unread)).getText().toString());

        // Clicking the row opens the chat with a on b's panel, after which a's unread count must
        // be 0.
        row.performClick();
        waitFor(() -> panelB.currentPage() instanceof KTChatController);
        // Page is taken from the panel after the click, since the row created it.
        final KTChatController chatB = (KTChatController) panelB.currentPage();
        waitFor(() -> rows(chatB.listView).size() == 1);
        assertEquals(0, KTChat.unreadMessageCount(activity, new KTChatUser(a.userId)));
        // Closing the chat returns to the session list, which reloads; the fresh row hides the
        // unread view.
        panelB.closeCurrent(activity, null, null);
        waitFor(() -> rows(list).size() == 1);
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(IdRes.session_unread).getVisibility());
    }

    @Test
    public void emptyTextFailsAndLongTextIsCutToTheLimit() throws Exception {
        User d = loginGameUser("pages-d");
        User c = loginGameUser("pages-c");
        become(c);
        LoginPanel panel = new LoginPanel(activity);
        final KTChatController chat = openChat(panel, new KTChatUser(d.userId));
        // Empty text still adds a row, with status 5 and its status view visible.
        type(chat, "");
        waitFor(() -> rows(chat.listView).size() == 1 && KTChat.lastMessage(activity, new KTChatUser(d.userId)).status == 5);
        View row = chat.listView.getAdapter().getView(0, null, chat.listView);
        assertEquals(View.VISIBLE, row.findViewById(IdRes.chat_item_status).getVisibility());

        // MAX_TEXT_LENGTH + 20 characters; unlike a direct KTChat.sendMessage of too-long text,
        // this page send succeeds with the text cut to exactly the limit.
        type(chat, new String(new char[KTChat.MAX_TEXT_LENGTH + 20]).replace('\0', 'y'));
        waitFor(() -> KTChat.lastMessage(activity, new KTChatUser(d.userId)).status == 4);
        assertEquals(KTChat.MAX_TEXT_LENGTH, KTChat.lastMessage(activity, new KTChatUser(d.userId)).text.length());
    }

    @Test
    public void aSendFailingElsewhereLeavesAnEmptyChatOpen() throws Exception {
        User t = loginGameUser("pages-t");
        User u = loginGameUser("pages-u");
        User s = loginGameUser("pages-s");
        become(s);
        final KTChatController chat = openChat(new LoginPanel(activity), new KTChatUser(t.userId));
        final KTChatMessage m = new KTChatMessage();
        m.type = 3;
        m.text = "";
        m.receiver = new KTChatUser(u.userId);
        // This message goes to u while the open chat is with t, and its failure must add no row to
        // that chat.
        KTChat.sendMessage(activity, m);
        waitFor(() -> m.status == 5);
        // One more idle runs anything the failure posted before the list is checked.
        idle();
        assertTrue(rows(chat.listView).isEmpty());
    }

    /** Opens the game's group chat, as the game does, and waits until the group is shown. */
    private static View openGroupChat(String code) throws Exception {
        // Opens the group by its code through the public facade; the window is read from
        // ChatViews.panelView once its content view is visible.
        com.elmetia.open.KTChat.showGroupChatView(code);
        waitFor(() -> ChatViews.panelView != null
                && ChatViews.panelView.findViewById(IdRes.chat_content).getVisibility() == View.VISIBLE);
        return ChatViews.panelView;
    }

    @Test
    public void groupMessageChangesTheUnreadCountTheGameListensTo() throws Exception {
        User g2 = loginGameUser("pages-g2");
        User g1 = loginGameUser("pages-g1");
        final List<Integer> counts = new ArrayList<Integer>();
        // Registered under the key "game", which the removal at the end of the test uses.
        com.elmetia.open.KTChat.addOnGroupMessageChangedListener(new OnGroupMessageChangedListener() {
            @Override
            public void onGroupMessageChanged(String groupId, int newCount) {
                counts.add(newCount);
            }
        }, "game");
        become(g2);
        // g2 opens the group and closes its dialog before g1 writes to it.
        openGroupChat("guild-7");
        ShadowDialog.getLatestDialog().dismiss();

        become(g1);
        final List<AppEvent> sent = new ArrayList<AppEvent>();
        Observer recorder = new Observer() {
            @Override
            public void update(Observable o, Object data) {
                sent.add((AppEvent) data);
            }
        };
        NotificationCenter.addObserver(recorder, "kt.chat.message.send.success");
        View window = openGroupChat("guild-7");
        ((EditText) window.findViewById(IdRes.chat_input)).setText("attack at dawn");
        // Send is clicked on the window's button view directly rather than through a page's
        // handler.
        window.findViewById(IdRes.chat_send_button).performClick();
        waitFor(() -> !sent.isEmpty());
        assertEquals("attack at dawn", ((KTChatMessage) sent.get(0).data).text);
        ShadowDialog.getLatestDialog().dismiss();

        become(g2);
        // After a session list request as g2, the listener must have been told a count of 1.
        KTChat.requestSessionList(activity);
        waitFor(() -> counts.contains(1));
        com.elmetia.open.KTChat.removeOnGroupMessageChangedListener("game");
    }

    @Test
    public void blockingHidesAUserUntilUnblocked() throws Exception {
        User y = loginGameUser("pages-y");
        User x = loginGameUser("pages-x");
        become(x);
        // x blocks y before the block list page opens, so the page loads one row showing y's
        // nickname.
        KTChat.blockUser(activity, new KTChatUser(y.userId));
        LoginPanel panel = new LoginPanel(activity);
        final BlockListPage blocked = new BlockListPage(activity, null);
        panel.openPage(activity, blocked, null, null);
        final ListView list = (ListView) blocked.getRootView().findViewById(IdRes.v);
        waitFor(() -> rows(list).size() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(y.nickname, ((TextView) row.findViewById(IdRes.targetName)).getText().toString());

        become(y);
        final KTChatUser toX = new KTChatUser(x.userId);
        final KTChatController chat = openChat(new LoginPanel(activity), toX);
        type(chat, "are you there?");
        // While blocked, y's message to x ends in status 5.
        waitFor(() -> KTChat.lastMessage(activity, toX).status == 5);

        become(x);
        // Row's action asks for confirmation; the dialog's positive button unblocks, after which
        // the list empties and is hidden.
        row.findViewById(IdRes.targetAction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(list).isEmpty() && list.getVisibility() == View.GONE);

        become(y);
        final KTChatController again = openChat(new LoginPanel(activity), toX);
        type(again, "now?");
        // After unblocking, the same send succeeds with status 4.
        waitFor(() -> KTChat.lastMessage(activity, toX).status == 4);
    }

    @Test
    public void imageIsSentAndArrivesAsAFile() throws Exception {
        User f = loginGameUser("pages-f");
        User e = loginGameUser("pages-e");
        become(e);
        File image = new File(activity.getFilesDir(), "shot.png");
        // 40x30 all-red PNG in the app's files; after the round trip the width stays 40 and a
        // pixel stays nearly pure red.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(image);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        final KTChatUser toF = new KTChatUser(f.userId);
        KTChatController chat = openChat(new LoginPanel(activity), toF);
        // Page's handler is given the file path as the message object, and the send is then
        // awaited through status 4.
        chat.getHandler().sendMessage(Message.obtain(null, 5, image.getPath()));
        waitFor(() -> KTChat.lastMessage(activity, toF).status == 4);

        become(f);
        LoginPanel panel = new LoginPanel(activity);
        SessionListPage sessions = new SessionListPage(activity, null);
        panel.openPage(activity, sessions, null, null);
        final ListView list = (ListView) sessions.getRootView().findViewById(IdRes.L);
        waitFor(() -> rows(list).size() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // Session row shows the chat_session_image string instead of text for this message.
        assertEquals(activity.getString(StringRes.chat_session_image),
                ((TextView) row.findViewById(IdRes.session_text)).getText().toString());
        // On f's side the last message from e is read from the engine rather than from the row.
        KTChatMessage received = KTChat.lastMessage(activity, new KTChatUser(e.userId));
        // Type 2 here, against 3 for every text message in these tests; media.path names a file
        // the receiver can decode.
        assertEquals(2, received.type);
        Bitmap arrived = BitmapFactory.decodeFile(received.media.path);
        assertEquals(40, arrived.getWidth());
        int pixel = arrived.getPixel(5, 5); // sent as a JPEG
        // Red above 240 and green below 16 leave room for JPEG rounding.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);
    }

    @Test
    public void voiceIsRecordedSentDownloadedAndPlayed() throws Exception {
        User v2 = loginGameUser("pages-v2");
        User v1 = loginGameUser("pages-v1");
        final List<AppEvent> events = new ArrayList<AppEvent>();
        Observer recorder = new Observer() {
            @Override
            public void update(Observable o, Object data) {
                events.add((AppEvent) data);
            }
        };
        for (String name : new String[]{"kt.chat.talk.started", "kt.chat.message.send.success", "kt.chat.message.play.started"}) {
            NotificationCenter.addObserver(recorder, name);
        }
        become(v2);
        openGroupChat("band-3");
        ShadowDialog.getLatestDialog().dismiss();

        become(v1);
        View window = openGroupChat("band-3");
        // After the keyboard button is clicked, a press on the talk hint starts a voice message:
        // kt.chat.talk.started arrives and the volume view shows.
        window.findViewById(IdRes.chat_keyboard_button).performClick();
        View hint = window.findViewById(IdRes.chat_talk_hint);
        hint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(() -> !events.isEmpty());
        assertEquals(View.VISIBLE, window.findViewById(IdRes.chat_volume_container).getVisibility());
        // the microphone: what the recorder would have written
        KTChatMessage talk = (KTChatMessage) events.remove(0).data;
        // Writes nine bytes, starting with the AMR file header, to the path the started message
        // names; the receiver's downloaded file must later have the same length.
        FileOutputStream out = new FileOutputStream(talk.media.path);
        out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        out.close();
        // Holding for 1.1 s makes the duration over one second, which the receiver's check of at
        // least 1000 relies on.
        Thread.sleep(1100);
        hint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> !events.isEmpty());
        // Releasing sends the same message object the talk event carried, and the volume view
        // hides.
        assertEquals(talk, events.remove(0).data);
        assertEquals(View.GONE, window.findViewById(IdRes.chat_volume_container).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        become(v2);
        window = openGroupChat("band-3");
        final ListView list = (ListView) window.findViewById(IdRes.chat_list);
        waitFor(() -> rows(list).size() == 1);
        // Each row item is a KeyProvider, and getMessage gives back the voice message to play.
        KTChatMessage voice = (KTChatMessage) ((KeyProvider) rows(list).get(0).getItem()).getMessage();
        assertTrue(voice.media.duration >= 1000);
        // Robolectric's media player needs info registered for the path before it can play: a 1000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.media.path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(IdRes.voiceBubble).performClick();
        waitFor(() -> !events.isEmpty());
        assertEquals(voice, events.get(0).data);
        // Downloaded file holds the nine bytes written on the sender's side.
        assertEquals(9, new File(voice.media.path).length());
    }

    @Test
    public void chatTabLeadsFromTheLoginPromptToTheSessions() throws Exception {
        User p = loginGameUser("pages-p");
        User q = loginGameUser("pages-q");
        become(q);
        sendText(p, "hello p");
        // Logging out with null leaves the panel's chat tab behind the login prompt.
        KTLoginManager.setLoginUser(null, false);

        SessionState.ready = true;
        PanelController.show();
        waitFor(() -> PanelController.getWidget() != null);
        PanelController.selectTab(1005);
        // With no login user, tab 1005 shows the login page.
        waitFor(() -> PanelController.getWidget().currentPage() instanceof LoginRegisterPage);

        // Setting p and finishing the login moves the panel from the prompt to p's sessions, with
        // q's text as its one row.
        KTLoginManager.setLoginUser(p, false);
        KTLoginManager.finishLogin(activity, null, null, false);
        waitFor(() -> PanelController.getWidget().currentPage() instanceof SessionListPage);
        final ListView list = (ListView) PanelController.getWidget().currentPage().getRootView().findViewById(IdRes.L);
        waitFor(() -> rows(list).size() == 1);
        PanelController.refresh();
    }

    /** The logged-in user's text to another user, once the server has it. */
    private void sendText(User to, String text) {
        KTChatMessage m = new KTChatMessage();
        m.type = 3;
        m.text = text;
        m.receiver = new KTChatUser(to.userId);
        KTChat.sendMessage(activity, m);
        waitFor(() -> m.status == 4);
    }

    @Test
    public void chatTabAfterTheGamesGroupChatOpensOneSessionPageWithBothSessions() throws Exception {
        User me = loginGameUser("pages-me");
        User bob = loginGameUser("pages-bob");
        become(bob);
        sendText(me, "hi me");
        become(me);
        View window = openGroupChat("guild-7");
        ((EditText) window.findViewById(IdRes.chat_input)).setText("group hello");
        window.findViewById(IdRes.chat_send_button).performClick();
        ShadowDialog.getLatestDialog().dismiss();

        SessionState.ready = true;
        PanelController.show();
        waitFor(() -> PanelController.getWidget() != null);
        // bob's send goes to the server's HTTP path directly, outside the SDK, because the SDK's
        // login user is now me.
        new URL(System.getProperty("elmetia.server") + "chat/message/send?target_id=" + me.userId
                + "&text=again&user_token=" + bob.userToken).openStream().close(); // polled with the tab's list
        // Chat tab's button is found by id 1005 within the tab bar and tapped as a finger would.
        tap(PanelController.getView().findViewById(IdRes.tabBar).findViewById(1005));
        final LoginPanel panel = PanelController.getWidget();
        waitFor(() -> panel.currentPage() instanceof SessionListPage);
        final ListView list = (ListView) panel.currentPage().getRootView().findViewById(IdRes.L);
        // Two sessions, the direct one with bob and the guild-7 group.
        waitFor(() -> rows(list).size() == 2);
        // the user and group info replies each draw the list anew, and a redraw between a finger's lift
        // and its click drops the click: the finger waits until the list has stood unchanged a while
        final ListAdapter[] drawn = {null};
        // Counts looper rounds with the same adapter; 50 in a row, each after a 50 ms idle, is 2.5
        // s of looper time with no redraw.
        final int[] unchanged = {0};
        waitFor(() -> {
            unchanged[0] = list.getAdapter() == drawn[0] ? unchanged[0] + 1 : 0;
            drawn[0] = list.getAdapter();
            return unchanged[0] == 50;
        });
        assertEquals(2, panel.getCount()); // one SessionListPage over ChatHomePage
        // Row 0 is the direct session when its key is bob's id, so the group is row 1; otherwise
        // the group is row 0.
        int group = bob.userId.equals(((KeyProvider) rows(list).get(0).getItem()).getKey()) ? 1 : 0;
        // tap sends a real down and up at the row's middle, not performClick, so the redraw wait
        // above matters.
        tap(list.getChildAt(group));
        waitFor(() -> panel.currentPage() instanceof KTChatController);
        // Opened page's target is a group, showing the tapped row was the group row.
        assertTrue(((KTChatController) panel.currentPage()).target instanceof KTChatGroup);
    }
}
