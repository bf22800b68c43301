/*
 * Builds a ChatAdapter over hand-made cells in a Robolectric activity, then checks what each row
 * shows, when a row view is reused, how the adapter looks cells up by model id, and which events
 * cells report. Every event reaches the shared listener, which records it in events in call order,
 * so tests can assert on which events arrived and what they carried. start initialises AppContext
 * before any adapter is built.
 */
package com.elmetia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.cell.FeedCell;
import com.elmetia.cell.ImageCell2;
import com.elmetia.cell.MediaItemAdapter;
import com.elmetia.cell.UserCell2;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.model.Feed;
import com.elmetia.model.NearbyUser;
import com.elmetia.model.User;
import com.elmetia.resources.IdRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterCellTest {
    private Activity activity;
    /**
     * Each onItemAction call appends one array holding the item, the event code and the data.
     */
    private final ArrayList<Object[]> events = new ArrayList<Object[]>();
    private final EventListener listener = new EventListener() {
        public void onItemAction(ChatItem item, int event, Object data) {
            events.add(new Object[] { item, event, data });
        }
    };

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity, "key", "secret");
    }

    /**
     * A minimal user with an id, a nickname and gender 2; every other field keeps its default.
     */
    private static User user(String id, String nickname) {
        User u = new User();
        u.userId = id;
        u.nickname = nickname;
        u.gender = 2;
        return u;
    }

    @Test
    public void userRowShowsItsUserAndReportsTaps() {
        User ann = user("1", "Ann");
        ArrayList<ChatItem> cells = new ArrayList<ChatItem>();
        UserCell2 cell = new UserCell2(listener, ann);
        cells.add(cell);
        ListView list = new ListView(activity);
        ChatAdapter adapter = new ChatAdapter(activity, list, cells);
        list.setAdapter(adapter);

        // Passing null to getView builds a new row.
        View row = adapter.getView(0, null, list);
        assertEquals("Ann", ((TextView) row.findViewById(IdRes.nickname)).getText().toString());

        // Clicking the row reports event 2 with the cell and its user; clicking the avatar reports
        // event 1.
        row.performClick();
        row.findViewById(IdRes.avatar).performClick();
        assertEquals(2, events.size());
        assertSame(cell, events.get(0)[0]);
        assertEquals(2, events.get(0)[1]);
        assertSame(ann, events.get(0)[2]);
        assertEquals(1, events.get(1)[1]);

        // The row is bound again for the next user of the same kind, not rebuilt.
        adapter.setItems(new ArrayList<ChatItem>(java.util.Collections.singletonList(new UserCell2(listener, user("2", "Bob")))));
        View again = adapter.getView(0, row, list);
        assertSame(row, again);
        assertEquals("Bob", ((TextView) again.findViewById(IdRes.nickname)).getText().toString());
    }

    @Test
    public void cellsAreFoundByTheirModelsKeyAndRowsGoOnlyToTheirKind() {
        ArrayList<ChatItem> cells = new ArrayList<ChatItem>();
        cells.add(new ImageCell2(user("7", "Cy")));
        cells.add(new ImageCell2(user("9", "Di")));
        ListView list = new ListView(activity);
        ChatAdapter adapter = new ChatAdapter(activity, list, cells);
        list.setAdapter(adapter);

        // Lookups use the user id as the key: "9" is at index 1, and "8" matches nothing.
        assertEquals(1, adapter.indexOf("9"));
        assertSame(cells.get(0), adapter.findItem("7"));
        assertNull(adapter.findItem("8"));
        assertSame(adapter, ChatAdapter.from(list));

        View avatarRow = adapter.getView(0, null, list);
        // A row built for an ImageCell2 is offered to a UserCell2 and is not reused.
        adapter.addItem(new UserCell2(listener, user("3", "Ed")));
        View userRow = adapter.getView(2, avatarRow, list);
        assertNotSame(avatarRow, userRow);
        assertEquals("Ed", ((TextView) userRow.findViewById(IdRes.nickname)).getText().toString());

        // removeAt drops the cell from the adapter, and release leaves the cell invalid.
        ChatItem released = adapter.findItem("9");
        adapter.removeAt(adapter.indexOf("9"));
        released.release();
        assertEquals(2, adapter.getCount());
        assertTrue(!released.isValid());
    }

    @Test
    public void aFeedWithoutItsTopicShowsNoContent() {
        // The feed has a type and a time but no topic, so its row shows "No content".
        Feed feed = new Feed();
        feed.type = "topic";
        feed.time = System.currentTimeMillis() / 1000;
        ListView list = new ListView(activity);
        ChatAdapter adapter = new ChatAdapter(activity, list,
                new ArrayList<ChatItem>(java.util.Collections.singletonList(new FeedCell(feed, listener, 0, false))));
        View row = adapter.getView(0, null, list);
        assertEquals("No content", ((TextView) row.findViewById(IdRes.feedContent)).getText().toString());
    }

    @Test
    public void aReusedNearbyRowShowsOnlyItsOwnStatus() {
        ArrayList<ChatItem> cells = new ArrayList<ChatItem>();
        // Three nearby users at distances 2500, 300 and 400, with ids u2500, u300 and u400.
        for (int distance : new int[] { 2500, 300, 400 }) {
            NearbyUser near = new NearbyUser();
            near.userId = "u" + distance;
            near.name = "Near";
            near.distance = distance;
            cells.add(new MediaItemAdapter(listener, near, false));
        }
        // message 1 locks a row: the first and the last
        cells.get(0).onEvent(1, 0, null);
        cells.get(2).onEvent(1, 0, null);
        ListView list = new ListView(activity);
        ChatAdapter adapter = new ChatAdapter(activity, list, cells);
        // The same row view is passed back each time, so the middle check shows that a reused row
        // does not keep the previous cell's "Done" status.
        View row = adapter.getView(0, null, list);
        assertEquals("Done", ((TextView) row.findViewById(IdRes.item_status)).getText().toString());
        row = adapter.getView(1, row, list);
        assertEquals("", ((TextView) row.findViewById(IdRes.item_status)).getText().toString());
        row = adapter.getView(2, row, list);
        assertEquals("Done", ((TextView) row.findViewById(IdRes.item_status)).getText().toString());
    }
}
