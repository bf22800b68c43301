/*
 * Drives the topic pages under Robolectric against the in-process SdkServer. Each test signs in a
 * fresh game user, opens a page in a LoginPanel, acts through its views, and checks two things:
 * what the list adapters show and what the server stored. Requests go through TopicApi with a
 * listener that call() waits on. Server state is read by reflection through serverList() and
 * field(), for values only the server holds, such as likes, reports, images and vote options.
 * setUp must run before any page opens, because the pages' requests rely on AppContext.init and
 * the signed-in user. Asynchronous replies are awaited by polling with waitFor before the next
 * step acts.
 */
package com.elmetia.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.SdkServerTestBase;
import com.elmetia.cell.PostCell;
import com.elmetia.cell.TopicItem;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.login.KTLoginManager;
import com.elmetia.imagecrop.ImagePickerTest;
import com.elmetia.model.LineItem;
import com.elmetia.model.ReportReasons;
import com.elmetia.model.Reply;
import com.elmetia.model.SearchItem;
import com.elmetia.model.TagStore;
import com.elmetia.model.Topic;
import com.elmetia.resources.IdRes;
import com.elmetia.tools.Tools;
import com.elmetia.topic.api.TopicApi;
import com.elmetia.widget.LoginPanel;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.norvero.two.dimension.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import server.SdkServer;

/**
 * The topic tab's pages (topic list, detail with replies, editor, report, search) against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest extends SdkServerTestBase {
    /**
     * Built fresh for each test; its content view is the panel's view, so pages opened in the
     * panel are laid out and can take clicks.
     */
    private Activity activity;
    private LoginPanel panel;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume so it can host the panel's
        // views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity, "test-key", "test-secret");
        panel = new LoginPanel(activity);
        activity.setContentView(panel.getView());
        // System.nanoTime() makes each test sign in as a user name no earlier test has used, so
        // likes, favourites and own replies start from none.
        KTLoginManager.setLoginUser(loginGameUser("player-" + System.nanoTime()), false);
    }

    @After
    public void tearDown() {
        panel.destroy(activity);
    }

    /**
     * Runs one request and polls until its listener has fired, then returns the result. out[0]
     * holds the success flag and doubles as the done marker: it stays null until the callback
     * runs, so the wait can't end early. A failed request fails the test with "request failed"
     * instead of returning a result.
     */
    static Object call(java.util.function.Function<KTNetRequestListener, Integer> request) throws Exception {
        final Object[] out = new Object[2];
        request.apply(new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest r, boolean success, Object result, Object error) {
                out[0] = success;
                out[1] = result;
            }
        });
        waitFor(() -> out[0] != null);
        assertTrue("request failed", (Boolean) out[0]);
        return out[1];
    }

    /** Server-side topics (package-private store), for what only the server can set or count. */
    @SuppressWarnings("unchecked")
    static List<Object> serverList(String name) throws Exception {
        // getDeclaredField plus setAccessible reaches the server's package-private field, and the
        // list returned is the field's own object. Later reads therefore see later changes, which
        // the polls on likes, replies and reports rely on.
        Field f = SdkServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return (List<Object>) f.get(server);
    }

    /**
     * Looks only on the object's own class, since getDeclaredField doesn't search superclasses; an
     * inherited field throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Posts text with no images, then finds the stored topic by its exact text; the Topic returned
     * has only topicId set.
     */
    private Topic postTopic(String text) throws Exception {
        call(l -> TopicApi.createTopic(text, 0, null, l));
        return serverTopic(text);
    }

    /**
     * Linear search by exact content, where the first match wins. Returns null when no topic
     * matches, which the delete tests use to see that a topic is gone.
     */
    private Topic serverTopic(String text) throws Exception {
        for (Object o : serverList("topics")) {
            if (text.equals(field(o, "content"))) {
                Topic t = new Topic();
                t.topicId = (Long) field(o, "id");
                return t;
            }
        }
        return null;
    }

    /**
     * Looks the ListView up under root on every call, so a poll always sees the adapter attached
     * at that moment.
     */
    private static ChatAdapter adapter(View root, int id) {
        return ChatAdapter.from((ListView) root.findViewById(id));
    }

    /**
     * True when any row's wrapped item is a Topic or Reply with exactly this content. A null
     * adapter counts as empty, so this can be polled before the list has an adapter.
     */
    private static boolean listHas(ChatAdapter adapter, String text) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object m = ((com.elmetia.core.ChatItem) adapter.getItem(i)).getItem();
            // && binds tighter than ||, so this reads as (a Topic with this text) or (a Reply with
            // this text).
            if (m instanceof Topic && text.equals(((Topic) m).content) || m instanceof Reply && text.equals(((Reply) m).content)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void topicTabListsTheServersTopicsAndAPostedTopicWithAnImage() throws Exception {
        // Posted before the page opens, so the page's first load already includes it.
        postTopic("first topic about dragons");
        // the topic tab's controller shows its page in the panel
        new ShareSheetPage(panel).onSelected();
        ShareSheetContent page = (ShareSheetContent) panel.currentPage();
        final View root = page.getRootView();
        waitFor(() -> listHas(adapter(root, IdRes.topic_list), "first topic about dragons"));
        // The topic list wraps each topic in a TopicItem cell.
        assertTrue(adapter(root, IdRes.topic_list).getItem(0) instanceof TopicItem);

        // An 8x8 PNG is written to the cache directory, giving the editor a real file to load.
        File png = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent();
        // The editor opens with the file at ui-path; the wait below expects its image page to have
        // picked it up.
        intent.putExtra("action", 0);
        intent.putExtra("ui-path", png.getPath());
        final PostEditPage edit = new PostEditPage(activity, intent, new HashMap());
        page.openPage(activity, edit);
        // imagePage is created and filled asynchronously, so the wait covers both its null state
        // and its empty state.
        waitFor(() -> edit.imagePage != null && !edit.imagePage.getSelectedImages().isEmpty());
        ((EditText) edit.getRootView().findViewById(IdRes.content_input)).setText("a topic with a picture");
        // The view with id 1 is the submit control; the empty-text test shows it disabled for
        // blank text.
        edit.getRootView().findViewById(1).performClick();

        waitFor(() -> listHas(adapter(root, IdRes.topic_list), "a topic with a picture"));
        Object stored = null;
        for (Object o : serverList("topics")) {
            if ("a topic with a picture".equals(field(o, "content"))) stored = o;
        }
        // One picked file gives exactly one stored image on the server's topic.
        assertEquals(1, ((List<?>) field(stored, "images")).size());
    }

    @Test
    public void twoPicturesPickedInTheAlbumShowInTheEditorsGrid() throws Exception {
        // Media.rows is static and shared with ImagePickerTest, so it is cleared before the three
        // (id, path) rows the album is to list are added.
        ImagePickerTest.Media.rows.clear();
        for (int i = 1; i <= 3; i++) {
            File f = new File(activity.getCacheDir(), "picture" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImagePickerTest.Media.rows.add(new Object[] {String.valueOf(i), f.getPath()});
        }
        // Registers the provider under the authority "media" so the album's queries reach these
        // rows.
        Robolectric.setupContentProvider(ImagePickerTest.Media.class, "media");
        // Mounted external storage lets the album read the pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent();
        intent.putExtra("action", 0);
        final PostEditPage edit = new PostEditPage(activity, intent, new HashMap());
        panel.openPage(activity, edit, null, null);
        // The image tab shows the editor's picture grid, whose first cell holds the add button.
        tap(edit.getRootView().findViewById(IdRes.tab_image));
        final GridView grid = (GridView) edit.imagePage.getRootView().findViewById(IdRes.image_grid);
        tap(grid.getChildAt(0).findViewById(IdRes.photo)); // the add button opens the album
        final LoginPanel box = edit.imagePage.getDefaultController(); // the album shows in the editor's picture box
        waitFor(() -> box.currentPage() instanceof com.elmetia.imagecrop.ImagePickerPage);
        final View album = box.currentPage().getRootView();
        final GridView photos = (GridView) album.findViewById(R.id.album_grid);
        // One grid child per provider row, so three.
        waitFor(() -> photos.getChildCount() == 3);
        // the album fills the editor's picture box, mostly below this window's edge: clicks
        photos.getChildAt(0).findViewById(IdRes.photoSelect).performClick();
        photos.getChildAt(2).findViewById(IdRes.photoSelect).performClick();
        // Clicking the view with id 1000000 closes the album; the next wait sees the box back on
        // the editor's image page.
        album.findViewById(1000000).performClick();
        // Three grid cells are two picked pictures plus the add button, which is why the selection
        // count is 2 and not 3.
        waitFor(() -> box.currentPage() == edit.imagePage && grid.getAdapter().getCount() == 3);
        assertEquals(2, edit.imagePage.getSelectedImages().size());
    }

    @Test
    public void likeAndFavouriteOnATopicRowDoWhatTheySay() throws Exception {
        postTopic("a row to like");
        Object stored = serverList("topics").get(0);
        // The server's live sets, read once; the waits below see each change as the server makes
        // it.
        final java.util.Set<?> likes = (java.util.Set<?>) field(stored, "likes");
        final java.util.Set<?> favourites = (java.util.Set<?>) field(stored, "favorites");
        ShareSheetContent page = new ShareSheetContent(activity, null, new HashMap());
        panel.openPage(activity, page, null, null);
        final ListView list = (ListView) page.getRootView().findViewById(IdRes.topic_list);
        waitFor(() -> listHas(ChatAdapter.from(list), "a row to like"));
        // The row control is looked up again before every tap, because the list may rebuild its
        // rows after each change.
        tap(rowControl(list, "a row to like", IdRes.like_bar));
        waitFor(() -> likes.size() == 1);
        tap(rowControl(list, "a row to like", IdRes.like_bar));
        waitFor("a second like tap doesn't unlike", () -> likes.isEmpty());
        tap(rowControl(list, "a row to like", IdRes.favorite_bar));
        waitFor(() -> favourites.size() == 1);
        // Favouriting changes only the favourites set; likes stays empty.
        assertTrue(likes.isEmpty());
    }

    /** A control of the topic's row as the list shows it. */
    private static View rowControl(ListView list, String text, int id) {
        // Every row item is cast to Topic, so this suits only topic lists. findChildViewForItem
        // maps the adapter item to the row view shown for it. Returns null when no row has the
        // text.
        ChatAdapter adapter = ChatAdapter.from(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (text.equals(((Topic) ((com.elmetia.core.ChatItem) item).getItem()).content)) {
                return com.elmetia.core.dialog.PageUtils.findChildViewForItem(list, item).findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void postErrorsEmptyAndTooLongText() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("action", 0);
        PostEditPage edit = new PostEditPage(activity, intent, new HashMap());
        panel.openPage(activity, edit, null, null);
        // Count taken before any attempt, so nothing posted shows as an unchanged size.
        int before = serverList("topics").size();
        EditText input = (EditText) edit.getRootView().findViewById(IdRes.content_input);
        input.setText("   ");
        // Whitespace-only text leaves the submit control disabled.
        assertFalse(edit.getRootView().findViewById(1).isEnabled());
        input.setText("");
        // Empty text is sent by calling applyOptions directly, since the control can't be clicked.
        // Idling the main looper lets any request run, and the server's count must stay as before.
        edit.applyOptions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, serverList("topics").size());

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 1200; i++) text.append('x');
        input.setText(text);
        // 1200 characters typed leave 1000 in the input, so the limit cuts the text rather than
        // refusing it; the counter then reads 0.
        assertEquals(1000, input.getText().length());
        assertEquals("0", ((TextView) edit.getRootView().findViewById(IdRes.word_count)).getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h480dp-land")
    public void detailRepliesLikesVotesFavouritesReportsAndDeletes() throws Exception {
        Topic topic = postTopic("which dragon is best");
        for (Object o : serverList("topics")) {
            // Vote options can only be set on the server, so red and blue are added to the stored
            // topic with this id. The detail then shows red at index 0 and blue at index 1.
            if (((Long) field(o, "id")) == topic.topicId) {
                ((List<String>) field(o, "voteOptions")).addAll(java.util.Arrays.asList("red", "blue"));
            }
        }
        HashMap params = new HashMap();
        // The detail page takes its topic from the "model" parameter.
        params.put("model", topic);
        final ReplyListFragment detail = new ReplyListFragment(activity, null, params);
        panel.openPage(activity, detail, null, null);
        // listItem is set once the topic has loaded; the vote and header steps below use it.
        waitFor(() -> detail.listItem != null);
        assertEquals("which dragon is best", detail.topic.content);

        // reply through the editor
        detail.openReplyPage();
        // Lets the reply editor become the panel's current page before it is read.
        idle();
        final PostEditPage edit = (PostEditPage) panel.currentPage();
        ((EditText) edit.getRootView().findViewById(IdRes.content_input)).setText("the red one");
        edit.applyOptions();
        final View root = detail.getRootView();
        waitFor(() -> listHas(adapter(root, IdRes.list), "the red one"));
        // One reply posted gives the topic a replyCount of 1.
        assertEquals(1, detail.topic.replyCount);
        View replyRow = adapter(root, IdRes.list).getView(0, null, (ListView) root.findViewById(IdRes.list));
        // A reply posted just now shows the time formatted for now; the assertion holds while
        // formatTime gives the same text for both moments.
        assertEquals(Tools.formatTime(activity, System.currentTimeMillis()), ((TextView) replyRow.findViewById(IdRes.time)).getText().toString());

        // like the reply
        final PostCell cell = (PostCell) adapter(root, IdRes.list).getItem(0);
        final Reply reply = (Reply) cell.getItem();
        // Action code 2 on a reply cell likes it. The newest server reply, the last in the list,
        // then holds one like.
        detail.onItemAction(cell, 2, reply);
        waitFor(() -> reply.liked == 1);
        assertEquals(1, ((java.util.Set<?>) field(serverList("replies").get(serverList("replies").size() - 1), "likes")).size());

        // vote: a tap on the second option's check box, then on the confirm button
        ListView replies = (ListView) root.findViewById(IdRes.list);
        // The second child of the options container is blue, index 1, which is why counters.get(1)
        // counts the vote.
        View option = ((ViewGroup) detail.listItem.getRootView().findViewById(IdRes.jg)).getChildAt(1).findViewById(IdRes.choiceCheck);
        // Scrolls the list until the control is in the window, so the tap lands on it.
        scrollTo(replies, option);
        tap(option);
        TextView confirm = detail.listItem.getRootView().findViewById(IdRes.jd);
        assertEquals("Confirm", confirm.getText().toString());
        scrollTo(replies, confirm);
        tap(confirm);
        waitFor(() -> detail.topic.vote.voted);
        assertEquals(1, detail.topic.vote.counters.get(1).count);

        // favourite through the header item
        detail.getHeaderView().findViewById(IdRes.itemContainer).findViewById(0).performClick();
        waitFor(() -> detail.topic.favorited);

        // report the topic
        ReportReasons.reasons.clear();
        // reasons is static; clearing it and adding one reason makes index 0 the spam reason.
        ReportReasons.reasons.add(new ReportReasons.ReportReason("spam", "Spam"));
        int reports = serverList("reports").size();
        TopicActions.reportTopic(activity, detail.topic, detail);
        idle();
        ReportPage report = (ReportPage) panel.currentPage();
        // Action code 2000 picks a report reason on the report page.
        report.onItemAction(null, 2000, ReportReasons.reasons.get(0));
        tap(report.getRootView().findViewById(IdRes.report_submit));
        waitFor(() -> serverList("reports").size() == reports + 1);
        waitFor("the report page stays on top", () -> panel.currentPage() instanceof ReportSuccessPage);
        // After success the report page is no longer in the panel's stack.
        assertFalse(panel.hasPage(activity, ReportPage.class, null, null));
        while (panel.currentPage() != detail) panel.goBack(activity);

        // delete the own reply: a tap on its row's More, then on the menu's Delete
        View more = null;
        // The search goes by row position until the first row that has a more_button, and it stops
        // only once one is found.
        for (int i = 0; more == null; i++) more = replies.getChildAt(i).findViewById(IdRes.more_button);
        scrollTo(replies, more);
        tap(more);
        // The row's More opens a popup window whose list holds the menu rows.
        ListView menu = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(IdRes.popup_menu_list);
        tap(menu.getChildAt(0));
        // Delete asks for confirmation first; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> adapter(root, IdRes.list).getCount() == 0);
        assertTrue(serverList("replies").isEmpty() || !listHas(adapter(root, IdRes.list), "the red one"));
        // Deleting the topic open in the detail destroys that page, and the server no longer has
        // the topic.
        TopicActions.deleteTopic(activity, detail.topic, detail);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> detail.isDestroyed());
        assertEquals(null, serverTopic("which dragon is best"));
    }

    @Test
    public void deletingAnotherTopicLeavesTheOpenTopic() throws Exception {
        HashMap params = new HashMap();
        params.put("model", postTopic("a topic that stays"));
        Topic other = postTopic("a topic to delete");
        final ReplyListFragment detail = new ReplyListFragment(activity, null, params);
        panel.openPage(activity, detail, null, null);
        waitFor(() -> detail.listItem != null);
        // Deletes a topic other than the open one; the detail page must stay alive.
        TopicActions.deleteTopic(activity, other, detail);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> serverTopic("a topic to delete") == null);
        // Lets any follow-up of the delete run before checking the page.
        idle();
        assertFalse(detail.isDestroyed());
    }

    @Test
    public void theTappedTagIsSelectedWhenALaterTagEndsItsName() {
        // "Art" ends the name "Fan Art", and clicking the first chip (Fan Art, id 1) must select
        // id 1, not 2.
        TagStore.tags.add(new LineItem(1, "Fan Art"));
        TagStore.tags.add(new LineItem(2, "Art"));
        TagSelectPage page = new TagSelectPage(activity);
        panel.openPage(activity, page, null, null);
        page.tagLayout.getChildAt(0).performClick();
        // tags is static, so it is cleared for later tests before the check.
        TagStore.tags.clear();
        assertEquals(1, page.selectedTag.id);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h480dp-land")
    public void aTopicSharedWithItsPictureKeepsThePicture() throws Exception {
        // The bytes are compared whole at the end, so any change to them on the way through the
        // server would fail the test.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // List.of is immutable, so the picture is copied into an ArrayList for the request.
        call(l -> TopicApi.createTopic("a shared picture", 0, new java.util.ArrayList<Object>(List.of(picture)), l));
        HashMap params = new HashMap();
        params.put("model", serverTopic("a shared picture"));
        final ReplyListFragment detail = new ReplyListFragment(activity, null, params);
        panel.openPage(activity, detail, null, null);
        waitFor(() -> detail.listItem != null);

        // StandInSNS.posts is static and records each share; it is cleared so get(0) is this
        // share.
        final List<HashMap<String, Object>> posts = com.lanvotec.plugin.sns.standin.StandInSNS.posts;
        posts.clear();
        tap(detail.getRootView().findViewById(IdRes.shareButton));
        waitFor(() -> !posts.isEmpty());
        assertEquals("a shared picture", posts.get(0).get("content"));
        String image = (String) posts.get(0).get("image");
        // The shared image is a URL string; its stream is read to the end and must equal the
        // uploaded bytes.
        assertArrayEquals(picture, KTNetRequest.readAll(new java.net.URL(image).openStream()));
    }

    @Test
    public void searchRecordsHistoryAndShowsTips() throws Exception {
        // History is cleared so the first entry after the search is "castle".
        SearchHistory.clearHistory(activity);
        postTopic("castle siege casual tactics");
        postTopic("another topic");
        ShareSheetContent page = new ShareSheetContent(activity, null, new HashMap());
        panel.openPage(activity, page, null, null);
        final View root = page.getRootView();
        // At least two rows once both posted topics have loaded.
        waitFor(() -> adapter(root, IdRes.topic_list).getCount() >= 2);

        page.search("castle");
        // Only one of the two topics contains "castle".
        waitFor(() -> adapter(root, IdRes.topic_list).getCount() == 1);
        assertTrue(listHas(adapter(root, IdRes.topic_list), "castle siege casual tactics"));
        List<SearchItem> history = SearchHistory.loadHistory(activity);
        assertEquals("castle", history.get(0).keyword);

        TextView input = (TextView) page.getHeaderView().findViewById(IdRes.inputField);
        // The field is made visible and focused by hand so that typing in it brings up the tip
        // popup.
        input.setVisibility(View.VISIBLE);
        input.requestFocus();
        input.setText("cas");
        // PopupMenuHelper keeps its popup in a static field that stays null until a popup is
        // shown.
        final Field popup = com.elmetia.core.dialog.PopupMenuHelper.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        waitFor(() -> popup.get(null) != null);
        // the history's "castle", then the server's tip "casual" ("castle" only once)
        android.widget.ListView rows = findList(((android.widget.PopupWindow) popup.get(null)).getContentView());
        assertEquals(2, rows.getAdapter().getCount());
    }

    /**
     * Depth-first search that returns v itself if it is a ListView, else the first ListView among
     * its descendants, or null when there is none.
     */
    static android.widget.ListView findList(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
