/*
 * Signs two users in on the loopback server, sends text from one to the other through KTChat, and
 * checks the send outcomes, the receiver's session list, and the unread count before and after
 * marking read. The engine reports its results as AppEvents through NotificationCenter. A recorder
 * observer collects the chosen event names into a list, and await removes the first match, running
 * the main looper between checks. become switches the SDK's login user by setting SessionState and
 * posting the login-changed event, then waits for the chat login.
 */
package com.elmetia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elmetia.SdkServerTestBase;
import com.elmetia.core.AppContext;
import com.elmetia.model.SessionState;
import com.elmetia.model.User;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The chat engine between two users through the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class KTChatTest extends SdkServerTestBase {
    /**
     * Filled on the main looper by recorder and drained by await; events no test awaits simply
     * stay in it.
     */
    private final List<AppEvent> events = new ArrayList<AppEvent>();
    private final Observer recorder = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            events.add((AppEvent) data);
        }
    };

    /** Waits for the event, running the main looper that delivers it. */
    private AppEvent await(String name) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // A copy is iterated because the removal below would otherwise change the list
            // mid-loop.
            for (AppEvent e : new ArrayList<AppEvent>(events)) {
                if (e.matches(name)) {
                    events.remove(e);
                    return e;
                }
            }
            // 500 rounds of a 10 ms sleep plus an idle give roughly five seconds before failing
            // with the events seen so far.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no " + name + " in " + events);
    }

    /** Makes the user the SDK's login user, as KTLoginManager.setLoginUser does, and logs in to chat. */
    private void become(Context context, User user) throws InterruptedException {
        SessionState.user = user;
        AppEvent changed = new AppEvent("kt.loginstatus.changed");
        changed.data = user;
        NotificationCenter.postNotification(changed);
        // This first call starts the chat login; its return is checked only after the success
        // event, when it must be 1.
        KTChat.loginStatus(context);
        await("kt.chat.user.login.success");
        assertEquals(1, KTChat.loginStatus(context));
    }

    @Test
    public void textFromAShowsInBsSessionListUnreadUntilRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context, "test-key", "test-secret");
        for (String name : new String[]{"kt.chat.user.login.success", "kt.chat.message.send.success",
                "kt.chat.message.send.failed", "kt.chat.sessionlist.get.success", "kt.chat.message.receive_success"}) {
            NotificationCenter.addObserver(recorder, name);
        }
        User b = loginGameUser("chat-b");
        User a = loginGameUser("chat-a");
        become(context, a);

        KTChatMessage tooLong = new KTChatMessage();
        tooLong.type = 3;
        // MAX_TEXT_LENGTH + 1 'x' characters, one over the limit, built from a zero-filled char
        // array with every zero replaced.
        tooLong.text = new String(new char[KTChat.MAX_TEXT_LENGTH + 1]).replace('\0', 'x');
        tooLong.receiver = new KTChatUser(b.userId);
        KTChat.sendMessage(context, tooLong);
        // Over-long send fails with arg1 1 and the message status set to 5, where a successful
        // send below leaves 4.
        assertEquals(1, await("kt.chat.message.send.failed").arg1);
        assertEquals(5, tooLong.status);

        KTChatMessage hello = new KTChatMessage();
        hello.type = 3;
        hello.text = "hello";
        hello.receiver = new KTChatUser(b.userId);
        KTChat.sendMessage(context, hello);
        assertEquals(hello, await("kt.chat.message.send.success").data);
        assertEquals(4, hello.status);

        // After switching to b, the session list comes from the server and must hold exactly one
        // session, a user target for a.
        become(context, b);
        KTChat.requestSessionList(context);
        List sessions = (List) await("kt.chat.sessionlist.get.success").data;
        assertEquals(1, sessions.size());
        KTChatTarget withA = (KTChatTarget) sessions.get(0);
        assertTrue(withA instanceof KTChatUser);
        assertEquals(a.userId, withA.getId());
        // Receive event carries the message itself; lastMessage and the unread count of 1 read the
        // same session.
        assertEquals("hello", ((KTChatMessage) await("kt.chat.message.receive_success").data).text);
        assertEquals("hello", KTChat.lastMessage(context, withA).text);
        assertEquals(1, KTChat.unreadMessageCount(context, withA));

        // Marking read brings the count for that session to 0.
        KTChat.markMessagesAsRead(context, withA);
        assertEquals(0, KTChat.unreadMessageCount(context, withA));
    }
}
