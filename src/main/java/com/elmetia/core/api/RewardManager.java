package com.elmetia.core.api;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ApiUrls;
import com.elmetia.model.AppInfo;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.Message;
import com.elmetia.model.RewardModel;
import com.elmetia.model.RewardResult;
import com.elmetia.model.Topic;
import com.elmetia.network.request.RequestFactory;
import com.elmetia.open.KTRewardItem;
import com.elmetia.pagination.GameRewardsPagination;
import com.elmetia.pagination.HomeContent;

/**
 * Message box, rewards, the home page and more games. Each returns the tag from
 * RequestFactory.send.
 */
public class RewardManager {

    private static KTNetRequest create(String path, boolean needsLogin, int method, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl(path), needsLogin, listener);
        request.setHttpMethod(method);
        return request;
    }

    private static int sendWithId(String path, String name, String value, Class resultClass, KTNetRequestListener listener) {
        KTNetRequest request = create(path, true, 1, listener);
        request.addParameter(name, value);
        if (resultClass != null) {
            request.setSuccessClass(resultClass);
        }
        return RequestFactory.send(request);
    }

    /** Banner topics, screenshot topics and promoted games of the home page. */
    public static int requestHotPage(KTNetRequestListener listener) {
        KTNetRequest request = create("game/home/hot", false, 0, listener);
        request.setSuccessObject(new HomeContent());
        return RequestFactory.send(request);
    }

    /** More games. */
    public static int getCrossPromotion(KTNetRequestListener listener) {
        KTNetRequest request = create("game/promotion/list", false, 0, listener);
        request.setSuccessObject(new FriendListResponse("games", AppInfo.class));
        return RequestFactory.send(request);
    }

    /** The raw reply: data.count unread messages newer than lastMessageId, data.last_msg_id. */
    public static int queryLastMessage(String lastMessageId, KTNetRequestListener listener) {
        KTNetRequest request = create("message/query/last", true, 0, listener);
        request.addParameter("msg_id", lastMessageId);
        return RequestFactory.send(request);
    }

    /** Page page (from 0) of the message box; next_cursor is the next page. */
    public static int getMessages(int page, int count, KTNetRequestListener listener) {
        KTNetRequest request = create("message/list", true, 0, listener);
        request.addParameter("pageindex", page);
        request.addParameter("pagesize", count);
        request.setSuccessObject(new FriendListResponse("messages", Message.class));
        return RequestFactory.send(request);
    }

    /** ids: comma-separated message ids. */
    public static int markRead(String ids, KTNetRequestListener listener) {
        return sendWithId("message/read", "msg_ids", ids, null, listener);
    }

    public static int deleteMessage(String messageId, KTNetRequestListener listener) {
        return sendWithId("message/delete", "msg_id", messageId, null, listener);
    }

    public static int clearMessages(KTNetRequestListener listener) {
        return RequestFactory.send(create("message/clear", true, 1, listener));
    }

    /** Reports that the message's text was copied. */
    public static int reportCopy(String messageId, KTNetRequestListener listener) {
        return sendWithId("message/copy", "msg_id", messageId, null, listener);
    }

    /** The topic a message links to. */
    public static int getTopic(String messageId, KTNetRequestListener listener) {
        return sendWithId("message/topic", "msg_id", messageId, Topic.class, listener);
    }

    /** Claims the rewards of a reward message. */
    public static int getRewards(String messageId, String appKey, KTNetRequestListener listener) {
        KTNetRequest request = create("message/reward/claim", true, 1, listener);
        request.addParameter("msg_id", messageId);
        request.addParameter("game_key", appKey);
        request.setSuccessClass(RewardResult.class);
        return RequestFactory.send(request);
    }

    /** The reward for sharing to target, granted once. */
    public static int requestShareReward(String target, KTNetRequestListener listener) {
        return sendWithId("reward/share", "target", target, RewardResult.class, listener);
    }

    /** The reward offered on a topic. */
    public static int requestReward(String topicId, KTNetRequestListener listener) {
        return sendWithId("reward/topic", "topic_id", topicId, RewardModel.class, listener);
    }

    /** Claims a reward; the reply is signed (GameRewardsPagination.verifySignature(rewardId)). */
    public static int requestRewards(String rewardId, KTNetRequestListener listener) {
        KTNetRequest request = create("reward/claim", true, 1, listener);
        request.addParameter("reward_id", rewardId);
        request.setSuccessObject(new GameRewardsPagination("contents", KTRewardItem.class));
        return RequestFactory.send(request);
    }

    /** Marks a reward as granted. */
    public static int grantReward(String rewardId, KTNetRequestListener listener) {
        return sendWithId("reward/grant", "reward_id", rewardId, null, listener);
    }
}
