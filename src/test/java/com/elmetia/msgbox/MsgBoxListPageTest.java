/*
 * Drives the message-box list page end to end. A second player replies to the signed-in player's
 * topic to fill the box; the test then opens the panel, loads the next page, deletes a message,
 * claims the welcome reward and clears the box. Server replies reach Reply through
 * KTNetRequestListener callbacks, and waitFor polls until each awaited state appears.
 * SessionState.user is swapped to act as the other player and then restored, so the page is read
 * as the topic's owner.
 */
package com.elmetia.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;

import com.elmetia.account.api.AccountApi;
import com.elmetia.cell.MessageCell;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.dialog.SdkPageTestBase;
import com.elmetia.model.Message;
import com.elmetia.model.SessionState;
import com.elmetia.model.User;
import com.elmetia.open.ElmeTia;
import com.elmetia.resources.IdRes;
import com.elmetia.topic.api.TopicApi;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.game.GameState;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxListPageTest extends SdkPageTestBase {

    /** The last reply's result. */
    static class Reply implements KTNetRequestListener {
        Object result;

        @Override
        public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
            // On failure the error object is stored instead. A non-null result therefore only
            // means that a reply arrived, not that it succeeded.
            this.result = success ? result : error;
        }
    }

    /** Another player replies count times to the player's topic: each reply is a message to the player. */
    private void repliesFromAnotherPlayer(int count) {
        User player = SessionState.user;
        Reply topic = new Reply();
        TopicApi.createTopic("my topic", 1, null, topic);
        waitFor(() -> topic.result != null);
        // Takes the new topic's id from the raw reply at data.topics[0].topic_id. optLong yields 0
        // when the value is absent.
        long topicId = ((JSONObject) topic.result).optJSONObject("data").optJSONArray("topics").optJSONObject(0).optLong("topic_id");
        Reply other = new Reply();
        AccountApi.loginGameUser("box-friend", other);
        // Waiting for a User rather than any non-null result keeps a failed sign-in's error from
        // passing the wait.
        waitFor(() -> other.result instanceof User);
        // The replies are posted as this other player, so each one becomes a message to the
        // original player.
        SessionState.user = (User) other.result;
        Reply[] replies = new Reply[count];
        for (int i = 0; i < count; i++) {
            replies[i] = new Reply();
            // The requests are fired back to back without waiting between them.
            TopicApi.createReply("reply " + i, null, topicId, replies[i]);
        }
        // Only the last request's reply is awaited before the original player is restored.
        waitFor(() -> replies[count - 1].result != null);
        // Restoring the player matters because the message box below must be read as the topic's
        // owner.
        SessionState.user = player;
    }

    private static ChatAdapter list(MsgBoxListPage page) {
        // Returns the adapter bound to the page's list view. The waits below treat null as not yet
        // loaded.
        return ChatAdapter.from((ListView) page.getRootView().findViewById(IdRes.listView));
    }

    private static MessageCell cellOfType(MsgBoxListPage page, String type) {
        ChatAdapter adapter = list(page);
        for (int i = 0; i < adapter.getCount(); i++) {
            MessageCell cell = (MessageCell) adapter.getItem(i);
            // Returns the first cell whose message type matches, or null when none does.
            if (type.equals(((Message) cell.getItem()).type)) return cell;
        }
        return null;
    }

    @Test
    public void messageBoxPagesDeletesAndClaimsTheWelcomeReward() {
        signIn("box-player");
        repliesFromAnotherPlayer(16);
        // The two GameState counters the reward raises are captured before anything is claimed.
        // The later checks expect them to rise by 100 and 5.
        int gold = GameState.screenCount, diamonds = GameState.rank;

        ElmeTia.show();
        waitFor(() -> panelPage() != null && panelPage().getRootView() != null
                && panelPage().getRootView().findViewById(999) != null);
        // Clicking the view with id 999 is what opens MsgBoxListPage, as the next wait checks.
        panelPage().getRootView().findViewById(999).performClick();
        waitFor(() -> panelPage() instanceof MsgBoxListPage && list((MsgBoxListPage) panelPage()) != null);
        MsgBoxListPage page = (MsgBoxListPage) panelPage();
        // The first page holds 15 of the 17 messages, which are the 16 replies plus the welcome
        // gift.
        assertEquals(15, list(page).getCount());

        // scrolling to the end loads the second page: the welcome gift and the first reply
        ListView listView = (ListView) page.getRootView().findViewById(IdRes.listView);
        // With first visible row 12, 3 rows visible and 15 in total, the last row is visible (12 +
        // 3 = 15), which triggers loading the next page.
        shadowOf(listView).getOnScrollListener().onScroll(listView, 12, 3, 15);
        waitFor(() -> list(page).getCount() == 17);

        MessageCell reply = cellOfType(page, "gotopic");
        // Deleting one reply takes the count from 17 to 16.
        page.deleteMessage(reply, (Message) reply.getItem());
        waitFor(() -> list(page).getCount() == 16);

        MessageCell gift = cellOfType(page, "reward");
        // Action code 4 on the reward cell claims it, and the counters rise by 100 and 5.
        page.onItemAction(gift, 4, gift.getItem());
        waitFor(() -> GameState.screenCount == gold + 100);
        assertEquals(diamonds + 5, GameState.rank);

        // the header's clear button, confirmed
        new DeleteMenuAction(page, page.getContext()).onClick(null);
        // Confirming with the positive button clears the whole list, and the page is still alive
        // afterwards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list(page).getCount() == 0);
        assertFalse(page.isDestroyed());
    }
}
