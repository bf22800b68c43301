/*
 * Drives LanvotecAdapter the way a Unity host would. Each call names a target object and method,
 * and its answer is read from UnityPlayer.messages as an entry of object, method and payload.
 * answer consumes these entries in order through the next index, so a test must read answers in
 * the order its calls produce them. Setup makes the test activity Unity's current activity and the
 * adapter's owner, and clears earlier messages. The last test swaps in a plain activity to show
 * that answers then go to standard output instead.
 */
package com.elmetia.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmetia.core.dialog.SdkPageTestBase;
import com.lanvotec.notification.NotificationCenter;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * LanvotecAdapter as a Unity host drives it: each call reaches the SDK and the replacement server,
 * and the answer comes back through UnityPlayer.UnitySendMessage to the object and method given.
 */
@RunWith(RobolectricTestRunner.class)
public class LanvotecAdapterTest extends SdkPageTestBase {

    /**
     * Index of the next unread entry in UnityPlayer.messages. JUnit makes a new instance for each
     * test and setup clears the list, so it starts at 0 every time.
     */
    private int next;

    @Before
    public void hostIsUnity() {
        UnityPlayer.currentActivity = activity;
        LanvotecAdapter.setOwnerActivity(activity);
        // Messages left over from earlier tests would otherwise shift every index read by answer.
        UnityPlayer.messages.clear();
    }

    /** The next message Unity receives, checked to be addressed to Host.method. */
    private String answer(String method) {
        waitFor(() -> UnityPlayer.messages.size() > next);
        // Each entry holds the object name, the method name and the payload, in that order.
        String[] m = UnityPlayer.messages.get(next++);
        assertEquals("Host", m[0]);
        assertEquals(method, m[1]);
        return m[2];
    }

    private void login(String gameUserId) {
        LanvotecAdapter.loginWithGameUser(gameUserId, "Host", "OnLogin");
        // A successful login answers with the string "1".
        assertEquals("1", answer("OnLogin"));
    }

    @Test
    public void loginWithGameUserSignsInAndAnswersOne() {
        login("unity-1");
        assertTrue(LanvotecAdapter.isLoggedIn());
    }

    @Test
    public void userProfileAnswersTheServersUser() throws Exception {
        login("unity-profile");
        KTUser me = LanvotecAdapter.currentAccount();
        LanvotecAdapter.userProfile(me.getUserId(), "Host", "OnProfile");
        JSONObject user = new JSONObject(answer("OnProfile"));
        assertEquals(me.getUserId(), user.getString("userId"));
        // The JSON keys are userId and nickName, spelled as the adapter writes them.
        assertEquals(me.getNickname(), user.getString("nickName"));
        // The account keeps the game user id exactly as it was given at login.
        assertEquals("unity-profile", me.getGameUserId());
    }

    @Test
    public void reportScoreAnswersOne() {
        login("unity-2");
        LanvotecAdapter.reportScore(420, "100", "stage-3", "Host", "OnScore");
        assertEquals("1", answer("OnScore"));
    }

    @Test
    public void globalLeaderboardListsTheReportedScore() throws Exception {
        login("unity-3");
        LanvotecAdapter.reportScore(77, "200", "", "Host", "OnScore");
        // The score answer is consumed so that the leaderboard answer comes next.
        answer("OnScore");
        LanvotecAdapter.globalLeaderboard("200", 0, 20, "Host", "OnBoard");
        JSONArray rows = new JSONArray(answer("OnBoard"));
        assertEquals(1, rows.length());
        assertEquals(1, rows.getJSONObject(0).getInt("rank"));
        // Scores come back as strings, so 77 is read as "77".
        assertEquals("77", rows.getJSONObject(0).getString("value"));
        assertEquals(LanvotecAdapter.currentAccount().getUserId(),
                rows.getJSONObject(0).getJSONObject("user").getString("userId"));
    }

    @Test
    public void sendFriendRequestsAddsAFriendThatFriendListShows() throws Exception {
        login("unity-friend");
        String friendNick = LanvotecAdapter.currentAccount().getNickname();
        // The first login only creates unity-friend and records its nickname. unity-4 then becomes
        // the current player, who addresses the request by game user id.
        login("unity-4");
        LanvotecAdapter.sendFriendRequests(new ArrayList<String>(Arrays.asList("unity-friend")), 10, "Host", "OnAdd");
        assertEquals("1", answer("OnAdd"));
        LanvotecAdapter.friendList("Host", "OnFriends");
        JSONArray friends = new JSONArray(answer("OnFriends"));
        // After the request, the current player's friend list holds exactly that one user.
        assertEquals(1, friends.length());
        assertEquals(friendNick, friends.getJSONObject(0).getString("nickName"));
    }

    @Test
    public void showLanvotecViewOpensThePanelAndTellsTheAppearListener() {
        LanvotecAdapter.setOnAppearListener("Host", "OnAppear");
        LanvotecAdapter.showLanvotecView();
        // The appear listener is answered with "0" when the view opens, and the panel then reports
        // that it is showing.
        assertEquals("0", answer("OnAppear"));
        waitFor(LanvotecAdapter::isShowing);
    }

    @Test
    public void aRequestedInterstitialShowsAndReportsItsClose() throws Exception {
        LanvotecAdapter.requestInterstitialNotification("home");
        // The notice for identifier home must be loaded before it can be shown.
        waitFor(() -> LanvotecAdapter.hasInterstitialNotification("home"));
        LanvotecAdapter.showInterstitialNotification("Host", "OnInterstitial", "home");
        // Idling runs pending main-thread work so that the dialog gets created.
        idle();
        // the dialog shows the notice's image, as the server serves it (120x80)
        final View window = ShadowDialog.getLatestDialog().getWindow().findViewById(android.R.id.custom);
        // The image loads later, so the search is repeated until a bitmap appears.
        waitFor(() -> shownBitmap(window) != null);
        assertEquals(120, shownBitmap(window).getWidth());
        assertEquals(80, shownBitmap(window).getHeight());
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the dialog produces the close answer: what 6, with the notice's identifier
        // and link in params[0].
        JSONObject message = new JSONObject(answer("OnInterstitial"));
        assertEquals(6, message.getInt("what"));
        assertEquals("home", message.getJSONArray("params").getJSONObject(0).getString("identifier"));
        assertTrue(message.getJSONArray("params").getJSONObject(0).getString("link").startsWith("http://127.0.0.1:"));
        // Once shown, the notice is no longer available.
        assertFalse(LanvotecAdapter.hasInterstitialNotification("home"));
    }

    /** The bitmap an image view in the view's tree shows, or null. */
    private static Bitmap shownBitmap(View v) {
        // Searches depth-first: the view itself, then each child in order. The first image view
        // holding a bitmap drawable wins.
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Bitmap b = shownBitmap(((ViewGroup) v).getChildAt(i));
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void newMessagesReachUnityAsTheTipEvent() throws Exception {
        LanvotecAdapter.setNotificationEnabled(true);
        LanvotecAdapter.setOnActivityStatusChangedListener("Host", "OnActivity");
        // Posting the new-message status notification directly triggers the adapter's listener.
        // Its answer is what 3, with a showing field.
        NotificationCenter.postNotification("kt.newmsgstatus.changed");
        JSONObject message = new JSONObject(answer("OnActivity"));
        assertEquals(3, message.getInt("what"));
        assertTrue(message.getJSONArray("params").getJSONObject(0).has("showing"));
    }

    @Test
    public void serverDownReachesUnityAsTheEventsErrorEnvelope() throws Exception {
        String up = System.getProperty("elmetia.server");
        // Binding port 0 and then closing the socket leaves a local port where nothing listens, so
        // the request fails to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("elmetia.server", "http://127.0.0.1:" + s.getLocalPort() + "/");
        }
        try {
            LanvotecAdapter.globalLeaderboard("100", 0, 20, "Host", "OnBoard");
            JSONObject message = new JSONObject(answer("OnBoard"));
            // A failed call answers with an envelope instead of rows: what 301, and params[0]
            // holding a non-empty message and a non-zero error code.
            assertEquals(301, message.getInt("what"));
            JSONObject error = message.getJSONArray("params").getJSONObject(0);
            assertTrue(error.getString("message").length() > 0);
            assertTrue(error.getInt("error") != 0);
        } finally {
            System.setProperty("elmetia.server", up);
        }
    }

    @Test
    public void withoutUnityTheAnswerGoesToTheNativeDispatch() {
        // A plain Activity is not a Unity host. Answers therefore take the native dispatch path,
        // which prints to System.out.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        LanvotecAdapter.setOwnerActivity(other);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so each printed line is visible to the wait as soon as it is written.
        System.setOut(new PrintStream(printed, true));
        try {
            LanvotecAdapter.loginWithGameUser("native-1", null, null);
            // what=103 with success=true is the login answer as the native dispatch prints it.
            waitFor(() -> printed.toString().contains("dispatchEvent2C4KTAccountmanager what=103 success=true"));
        } finally {
            // System.out is restored in finally so that later tests print normally.
            System.setOut(out);
        }
        // Nothing reached Unity, so the answer went only through the native path.
        assertEquals(0, UnityPlayer.messages.size());
    }
}
