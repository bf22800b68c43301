/*
 * Exercises the SDK's API facades and request layer against a test server and checks that each
 * reply parses into the expected model type. Every request gets a Result listener. await idles the
 * main looper until the callback fires, and ok also asserts success and returns the parsed value.
 * SessionState.user is the user that requests run as, so tests switch users by signing in or by
 * assigning it directly; startSdk clears it before each test. Many tests chain calls, because
 * later steps need ids from earlier replies, such as a topic id or a friend-request id.
 */
package com.elmetia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elmetia.SdkServerTestBase;
import com.elmetia.account.api.AccountApi;
import com.elmetia.community.api.CommunityApi;
import com.elmetia.core.ApiUrls;
import com.elmetia.core.AppContext;
import com.elmetia.core.api.RewardManager;
import com.elmetia.friend.FriendRequests;
import com.elmetia.model.AcceptResult;
import com.elmetia.model.Feed;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.FriendRequest;
import com.elmetia.model.HotKeyword;
import com.elmetia.model.LeaderboardList;
import com.elmetia.model.Message;
import com.elmetia.model.RelationResponse;
import com.elmetia.model.Reply;
import com.elmetia.model.SessionState;
import com.elmetia.model.Topic;
import com.elmetia.model.User;
import com.elmetia.network.request.RequestFactory;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.pagination.FriendLeaderboardPagination;
import com.elmetia.pagination.GameRewardsPagination;
import com.elmetia.redeem.net.RedeemApi;
import com.elmetia.tagging.TaggingApi;
import com.elmetia.topic.api.TopicApi;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The SDK's requests (facades, request layer, models) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkServerRequestsTest extends SdkServerTestBase {

    /** What a listener got. */
    static class Result implements KTNetRequestListener {
        /**
         * done separates "no reply yet" from "a reply that failed". value and error keep exactly
         * what the callback passed.
         */
        boolean done, success;
        Object value, error;

        @Override
        public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
            this.done = true;
            this.success = success;
            this.value = result;
            this.error = error;
        }
    }

    @Before
    public void startSdk() {
        AppContext.init(RuntimeEnvironment.getApplication(), "test-key", "test-secret");
        // The user is static, so without this reset a sign-in from an earlier test would carry
        // over.
        SessionState.user = null;
    }

    /** Waits for the reply, running the main looper that delivers it. */
    private static Result await(Result r) throws InterruptedException {
        // This runs up to 500 rounds of 10 ms (about 5 s). The reply is delivered on the main
        // looper, so the listener only runs when the looper is idled here.
        for (int i = 0; i < 500 && !r.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", r.done);
        return r;
    }

    private static Object ok(Result r) throws InterruptedException {
        await(r);
        // The error goes into the message so that a failure shows the server's reason.
        assertTrue("request failed: " + r.error, r.success);
        return r.value;
    }

    /** Signs in a game user, as KTLoginManager.setLoginUser does. */
    private static User signIn(String gameUserId) throws InterruptedException {
        Result r = new Result();
        AccountApi.loginGameUser(gameUserId, r);
        // The cast fails if the login replied with anything other than a User.
        User user = (User) ok(r);
        // All later requests run as this user until SessionState.user changes again.
        SessionState.user = user;
        return user;
    }

    @Test
    public void accountApiSignsInAnyGameUserAndChangesTheProfile() throws Exception {
        Result refused = new Result();
        // With SessionState.user cleared, the profile change must fail with a KTError carrying
        // code 150101.
        AccountApi.modifyProfile(new User(), refused);
        await(refused);
        assertFalse(refused.success);
        assertEquals(150101, ((KTError) refused.error).code);

        User user = signIn("player-1");
        // The first login for an unknown game user id creates a new guest account with a token.
        assertTrue(user.newRegistered);
        assertTrue(user.guest);
        assertNotNull(user.userToken);
        User changed = user.copy();
        changed.nickname = "Ann";
        Result r = new Result();
        AccountApi.modifyProfile(changed, r);
        assertEquals("Ann", ((User) ok(r)).nickname);

        // Signing in the same game user id again returns the same account, with the changed
        // nickname and no longer flagged as new.
        Result again = new Result();
        AccountApi.loginGameUser("player-1", again);
        User same = (User) ok(again);
        assertEquals(user.userId, same.userId);
        assertEquals("Ann", same.nickname);
        assertFalse(same.newRegistered);
    }

    @Test
    public void topicListsRepliesAndSummariesParseIntoModels() throws Exception {
        User author = signIn("author");
        ArrayList images = new ArrayList();
        // One image is passed as raw bytes, and the topic later reports exactly one image.
        images.add(new byte[]{1, 2, 3});
        Result created = new Result();
        TopicApi.createTopic("castle defence tips", 2, images, created);
        ok(created);
        Result list = new Result();
        // The second argument matches the 2 used at creation. Item 0 is expected to be the topic
        // just posted.
        TopicApi.getTopicList(2, 0, 10, 0, list);
        Topic topic = (Topic) ((FriendListResponse) ok(list)).getItems().get(0);
        assertEquals("castle defence tips", topic.content);
        assertEquals(author.userId, topic.creator.userId);
        assertEquals(1, topic.images.size());

        // The user switches so that the reply and the like come from someone other than the
        // author.
        signIn("reader");
        Result reply = new Result();
        TopicApi.createReply("thanks", null, topic.topicId, reply);
        ok(reply);
        Result like = new Result();
        TopicApi.likeTopic(String.valueOf(topic.topicId), like);
        ok(like);

        Result replies = new Result();
        TopicApi.getReplyList(topic.topicId, 0, 10, 0, 0, 0, replies);
        Reply first = (Reply) ((FriendListResponse) ok(replies)).getItems().get(0);
        assertEquals("thanks", first.content);
        assertEquals(topic.topicId, first.topicId);

        Result summaries = new Result();
        // The summary's TopicState is applied onto the topic from the list. It updates the like
        // count, the reply count and the liked flag as the reader sees them.
        TopicApi.getTopicSummaries(String.valueOf(topic.topicId), summaries);
        ((Topic.TopicState) ((FriendListResponse) ok(summaries)).getItems().get(0)).applyTo(topic);
        assertEquals(1, topic.likeCount);
        assertEquals(1, topic.replyCount);
        assertTrue(topic.liked);

        Result hots = new Result();
        // The keyword list must include castle, a word from the topic posted above.
        TopicApi.getHotKeywords("5", hots);
        ArrayList<String> words = new ArrayList<String>();
        for (Object word : ((FriendListResponse) ok(hots)).getItems()) {
            words.add(((HotKeyword) word).keyword);
        }
        assertTrue(words.contains("castle"));
    }

    @Test
    public void friendRequestsAcceptedMakeFriends() throws Exception {
        User bob = signIn("bob");
        // Both users are signed in once so their accounts exist. ann, signed in last, is the
        // current user and sends the request to bob.
        User ann = signIn("ann");
        Result sent = new Result();
        FriendRequests.sendFriendRequest(bob.userId, sent);
        ok(sent);

        // The user switches to bob to see the pending request as its receiver.
        SessionState.user = bob;
        Result pending = new Result();
        FriendRequests.listRequests(0, 20, 0L, pending);
        FriendListResponse requests = (FriendListResponse) ok(pending);
        assertEquals(1, requests.getTotal());
        FriendRequest request = (FriendRequest) requests.getItems().get(0);
        assertEquals(ann.userId, request.getUserId());
        Result accepted = new Result();
        FriendRequests.accept(request.requestId, accepted);
        // Accepting answers with the requester's id.
        assertEquals(ann.userId, ((AcceptResult) ok(accepted)).userId);

        Result relation = new Result();
        FriendRequests.fetchRelation(bob.userId, ann.userId, relation);
        // State 1 is what the relation reports once the request has been accepted.
        assertEquals(1, ((RelationResponse) ok(relation)).state);
        Result friends = new Result();
        FriendRequests.getFriends(friends);
        assertEquals(ann.userId, ((User) ((FriendListResponse) ok(friends)).getItems().get(0)).userId);
    }

    @Test
    public void communityFeedShowsFriendsTopics() throws Exception {
        User carl = signIn("carl");
        // Once dora's request to carl is accepted, dora posts a topic. carl's feed then lists that
        // topic first, typed topic and credited to dora.
        User dora = signIn("dora");
        Result sent = new Result();
        FriendRequests.sendFriendRequest(carl.userId, sent);
        ok(sent);
        SessionState.user = carl;
        Result pending = new Result();
        FriendRequests.listRequests(0, 20, 0L, pending);
        Result accepted = new Result();
        FriendRequests.accept(((FriendRequest) ((FriendListResponse) ok(pending)).getItems().get(0)).requestId, accepted);
        ok(accepted);
        SessionState.user = dora;
        Result posted = new Result();
        TopicApi.createTopic("dora's tower", 1, null, posted);
        ok(posted);

        SessionState.user = carl;
        Result feed = new Result();
        CommunityApi.getTopics(0, 10, feed);
        Feed entry = (Feed) ((FriendListResponse) ok(feed)).getItems().get(0);
        assertEquals("topic", entry.type);
        assertEquals(dora.userId, entry.user.userId);
        assertEquals("dora's tower", entry.topic.content);
    }

    @Test
    public void rewardManagerClaimsTheSignedWelcomeRewardOnce() throws Exception {
        signIn("eve");
        Result box = new Result();
        // This loads the first page of up to 15 messages. A new user holds the unread welcome
        // reward (readState "0"), and the cursor for the next page is "1".
        RewardManager.getMessages(0, 15, box);
        FriendListResponse page = (FriendListResponse) ok(box);
        Message welcome = (Message) page.getItems().get(0);
        assertEquals("reward", welcome.type);
        assertEquals("0", welcome.readState);
        assertEquals("1", page.nextCursor);

        Result claim = new Result();
        // The claim returns two reward items, whose signature is checked against the message id.
        RewardManager.requestRewards(welcome.id, claim);
        GameRewardsPagination rewards = (GameRewardsPagination) ok(claim);
        assertEquals(2, rewards.getItems().size());
        assertTrue(rewards.verifySignature(welcome.id));

        Result second = new Result();
        // Claiming the same message a second time fails.
        RewardManager.requestRewards(welcome.id, second);
        assertFalse(await(second).success);
    }

    @Test
    public void taggingApiGetsTheRawReply() throws Exception {
        // TaggingApi's url is a static field, so it is pointed at the test server's path before
        // use.
        TaggingApi.url = ApiUrls.buildUrl("tagging/");
        Result r = new Result();
        TaggingApi.registerDevice("app", "device-1", "model", "", "1.0", r);
        // This API hands the listener the raw JSON reply rather than a model.
        JSONObject reply = (JSONObject) ok(r);
        assertEquals(0, reply.getInt("code"));
        assertTrue(reply.getJSONObject("data").getString("device_id").length() > 0);
    }

    @Test
    public void redeemUsageSignatureAcceptsTheReplyAndRefusesATamperedOne() throws Exception {
        signIn("frank");
        // A fixed time goes both into the request and into verifySignature, so the check has a
        // known input. time + 1 must then fail.
        long time = 1700000000L;
        Result used = new Result();
        RedeemApi.useRedeemCode("WELCOME", time, used);
        GameRewardsPagination good = (GameRewardsPagination) ok(used);
        assertTrue(good.verifySignature(time));
        assertFalse(good.verifySignature(time + 1));

        // the same reply with one amount raised
        JSONObject data = new JSONObject().put("redeem_code", good.redeemCode).put("signature", good.signature)
                .put("contents", new JSONArray().put(new JSONObject().put("type_id", "1").put("value", 1000))
                        .put(new JSONObject().put("type_id", "2").put("value", 5)));
        // Rebuilds a result with the genuine code and signature but a raised amount of 1000. The
        // failed check shows that the signature covers the contents.
        GameRewardsPagination tampered = new GameRewardsPagination("contents", com.elmetia.open.KTRewardItem.class);
        tampered.fromJSON(data, null);
        assertFalse(tampered.verifySignature(time));

        Result twice = new Result();
        // Using a code a second time as the same user is refused.
        RedeemApi.useRedeemCode("WELCOME", time, twice);
        assertFalse(await(twice).success);
    }

    @Test
    public void leaderboardReplyParsesIntoThePaginator() throws Exception {
        User gina = signIn("gina");
        submit("tower", 300);
        signIn("hank");
        submit("tower", 500);
        // gina submits 300 and hank submits 500, then hank's lower 100. The top row still reads
        // 500, the total is 2, and hank ranks first with gina second.
        FriendLeaderboardPagination board = submit("tower", 100);
        assertEquals(2, board.getTotal());
        assertEquals(1, board.myRank);
        ArrayList users = board.toPaginator().getUsers();
        assertEquals("500", ((KTUser) users.get(0)).getScore());
        assertEquals(gina.userId, ((KTUser) users.get(1)).getUserId());
        assertEquals(2, ((KTUser) users.get(1)).getRank());
    }

    private static FriendLeaderboardPagination submit(String board, long score) throws Exception {
        Result r = new Result();
        // The request is built through RequestFactory directly. This shows that a raw request can
        // carry its own success model, here a FriendLeaderboardPagination that parses the
        // leaderboards array into LeaderboardList items.
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("leaderboard/score/submit"), true, r);
        request.addParameter("leaderboard_id", board);
        request.addParameter("scores", score);
        request.setHttpMethod(1);
        request.setSuccessObject(new FriendLeaderboardPagination("leaderboards", LeaderboardList.class));
        RequestFactory.send(request);
        return (FriendLeaderboardPagination) ok(r);
    }
}
