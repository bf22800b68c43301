/*
 * Static wrappers, one per server endpoint, for topics, replies, users and keywords. Each builds a
 * KTNetRequest through RequestFactory.create with a URL from ApiUrls.buildUrl and the caller's
 * listener, then adds parameters and optionally sets a success type. It returns whatever int
 * RequestFactory.send gives back. The boolean passed to create is true exactly for the calls that
 * set HTTP method 1, and false for the read calls.
 */
package com.elmetia.topic.api;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ApiUrls;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.HotKeyword;
import com.elmetia.model.SearchResponse;
import com.elmetia.model.Reply;
import com.elmetia.model.Topic;
import com.elmetia.model.Topic.TopicState;
import com.elmetia.model.User;
import com.elmetia.model.Vote;
import com.elmetia.network.request.RequestFactory;

import java.util.ArrayList;

public class TopicApi {

    /**
     * Numbers become strings either by concatenation or by String.valueOf, which give the same
     * text. The keyword is passed as given.
     */
    public static int searchTopics(int category, String keyword, int pageIndex, int pageSize, long time, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/topic/search"), false, listener);
        request.addParameter("category", "" + category);
        request.addParameter("pageindex", String.valueOf(pageIndex));
        request.addParameter("pagesize", String.valueOf(pageSize));
        request.addParameter("time", "" + time);
        request.addParameter("keyword", keyword);
        request.setSuccessObject(new FriendListResponse("topics", Topic.class));
        return RequestFactory.send(request);
    }

    /**
     * The sort parameters are fixed to 0 and exclude_topped to 1. Topped topics come from the
     * separate getToppedTopicList endpoint.
     */
    public static int getTopicList(int category, int pageIndex, int pageSize, long time, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/topic/list"), false, listener);
        request.addParameter("category", "" + category);
        request.addParameter("pagesize", "" + pageSize);
        request.addParameter("sorttype", "0");
        request.addParameter("sortby", "0");
        request.addParameter("pageindex", "" + pageIndex);
        request.addParameter("time", "" + time);
        request.addParameter("exclude_topped", "1");
        request.setSuccessObject(new FriendListResponse("topics", Topic.class));
        return RequestFactory.send(request);
    }

    /**
     * Unlike getTopicList, this sends no time, sort or exclude parameters.
     */
    public static int getToppedTopicList(int category, int pageIndex, int pageSize, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/topic/list/topped"), false, listener);
        request.addParameter("category", "" + category);
        request.addParameter("pagesize", "" + pageSize);
        request.addParameter("pageindex", "" + pageIndex);
        request.setSuccessObject(new FriendListResponse("topics", Topic.class));
        return RequestFactory.send(request);
    }

    /**
     * sortby and sorttype are sent as whatever integers the caller gives.
     */
    public static int getUserList(int pageIndex, int pageSize, int sortby, int sorttype, long time, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/user/list"), false, listener);
        request.addParameter("pageindex", String.valueOf(pageIndex));
        request.addParameter("pagesize", String.valueOf(pageSize));
        request.addParameter("sortby", String.valueOf(sortby));
        request.addParameter("sorttype", String.valueOf(sorttype));
        request.addParameter("time", "" + time);
        request.setSuccessObject(new FriendListResponse("users", User.class));
        return RequestFactory.send(request);
    }

    /**
     * Same as getUserList with sortby and sorttype both 0.
     */
    public static int getUserListDefaultSort(int pageIndex, int pageSize, long time, KTNetRequestListener listener) {
        return getUserList(pageIndex, pageSize, 0, 0, time, listener);
    }

    /**
     * Lists the replies of one topic. The success type uses the key replies with Reply elements.
     */
    public static int getReplyList(long topicId, int pageIndex, int pageSize, int sortby, int sorttype, long time, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("topic/reply/list"), false, listener);
        request.addParameter("topic_id", "" + topicId);
        request.addParameter("pageindex", String.valueOf(pageIndex));
        request.addParameter("pagesize", String.valueOf(pageSize));
        request.addParameter("time", "" + time);
        request.addParameter("sortby", String.valueOf(sortby));
        request.addParameter("sorttype", String.valueOf(sorttype));
        request.setSuccessObject(new FriendListResponse("replies", Reply.class));
        return RequestFactory.send(request);
    }

    /**
     * Shared by reportTopic, with type 1, and reportReply, with type 3. The ids and type are
     * passed to addParameter as numbers, not strings, and no success type is set.
     */
    private static int reportContent(long contentId, int type, String reason, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("message/report/create"), true, listener);
        request.addParameter("type", type);
        request.addParameter("type_id", contentId);
        request.addParameter("rtype", reason);
        request.setHttpMethod(1);
        return RequestFactory.send(request);
    }

    /**
     * String.valueOf returns a String argument unchanged and turns a null id into the text null.
     */
    public static int likeTopic(String topicId, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/topic/like"), true, listener);
        request.addParameter("topic_id", String.valueOf(topicId));
        request.setHttpMethod(1);
        request.setSuccessObject(new FriendListResponse("topics", Topic.class));
        return RequestFactory.send(request);
    }

    public static int reportTopic(long topicId, String reason, KTNetRequestListener listener) {
        return reportContent(topicId, 1, reason, listener);
    }

    /**
     * count is a String and is sent unchanged.
     */
    public static int getHotKeywords(String count, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/keyword/hots"), false, listener);
        request.setHttpMethod(0);
        request.addParameter("count", count);
        request.setSuccessObject(new FriendListResponse("hots", HotKeyword.class));
        return RequestFactory.send(request);
    }

    /**
     * The success type is a single SearchResponse rather than a keyed list.
     */
    public static int getKeywordTips(String keyword, String count, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/keyword/tips"), false, listener);
        request.addParameter("keyword", keyword);
        request.setHttpMethod(0);
        request.addParameter("count", count);
        request.setSuccessClass(SearchResponse.class);
        return RequestFactory.send(request);
    }

    /**
     * Uses the same success type as the topic list calls.
     */
    public static int deleteTopic(long topicId, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/topic/delete"), true, listener);
        request.addParameter("topic_id", String.valueOf(topicId));
        request.setHttpMethod(1);
        request.setSuccessObject(new FriendListResponse("topics", Topic.class));
        return RequestFactory.send(request);
    }

    /**
     * Mirror of likeTopic on the like/delete endpoint.
     */
    public static int unlikeTopic(String topicId, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/topic/like/delete"), true, listener);
        request.addParameter("topic_id", String.valueOf(topicId));
        request.setHttpMethod(1);
        request.setSuccessObject(new FriendListResponse("topics", Topic.class));
        return RequestFactory.send(request);
    }

    /**
     * No success type is set here, and the same holds for unfavoriteTopic.
     */
    public static int favoriteTopic(long topicId, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/topic/favorite"), true, listener);
        request.addParameter("topic_id", String.valueOf(topicId));
        request.setHttpMethod(1);
        return RequestFactory.send(request);
    }

    public static int unfavoriteTopic(long topicId, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/topic/favorite/delete"), true, listener);
        request.addParameter("topic_id", String.valueOf(topicId));
        request.setHttpMethod(1);
        return RequestFactory.send(request);
    }

    /**
     * ids is one string sent as given; the response is typed as Vote.
     */
    public static int voteTopic(String topicId, String ids, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("topic/vote"), true, listener);
        request.addParameter("topic_id", topicId);
        request.addParameter("ids", ids);
        request.setHttpMethod(1);
        request.setSuccessClass(Vote.class);
        return RequestFactory.send(request);
    }

    /**
     * Takes replyId before topicId, the opposite order to deleteReply.
     */
    public static int unlikeReply(long replyId, long topicId, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("topic/reply/like/delete"), true, listener);
        request.addParameter("reply_id", String.valueOf(replyId));
        request.addParameter("topic_id", String.valueOf(topicId));
        request.setHttpMethod(1);
        return RequestFactory.send(request);
    }

    public static int likeReply(long replyId, long topicId, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("topic/reply/like"), true, listener);
        request.addParameter("reply_id", String.valueOf(replyId));
        request.addParameter("topic_id", String.valueOf(topicId));
        request.setHttpMethod(1);
        return RequestFactory.send(request);
    }

    /**
     * Takes topicId then replyId, unlike likeReply and unlikeReply. Swapping the two still
     * compiles, since both are long.
     */
    public static int deleteReply(long topicId, long replyId, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("topic/reply/delete"), true, listener);
        request.addParameter("topic_id", String.valueOf(topicId));
        request.addParameter("reply_id", String.valueOf(replyId));
        request.setHttpMethod(1);
        return RequestFactory.send(request);
    }

    public static int reportReply(long replyId, String reason, KTNetRequestListener listener) {
        return reportContent(replyId, 3, reason, listener);
    }
    
    /**
     * Each element of images must be a byte array. They are attached as files named images0,
     * images1 and so on, so two images give images0 and images1. A null list sends only category
     * and content.
     */
    public static int createTopic(String content, int category, ArrayList images, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/topic/create"), true, listener);
        request.addParameter("category", category);
        request.addParameter("content", content);
        if (images != null) {
            int len = images.size();
            for (int i = 0; i < len; i++) {
            	request.addFile("images" + i, (byte[]) images.get(i));
            }
        }
        request.setHttpMethod(1);
        return RequestFactory.send(request);
    }
    
    /**
     * Uses the same file naming as createTopic. The success type is a FriendListResponse of
     * replies, which PostTask.onSuccess casts the result to.
     */
    public static int createReply(String content, ArrayList images, long topicId, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("topic/reply/create"), true, listener);
        request.addParameter("content", content);
        request.addParameter("topic_id", topicId);
        if (images != null) {
            int len = images.size();
            for (int i = 0; i < len; i++) {
            	request.addFile("images" + i, (byte[]) images.get(i));
            }
        }
        request.setHttpMethod(1);
        request.setSuccessObject(new FriendListResponse("replies", Reply.class));
        return RequestFactory.send(request);
    }
    
    /**
     * The name argument is sent as user_id.
     */
    public static int getFollowedTopics(String name, int pageIndex, int pageSize, int sortBy, int sortType, long time, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("user/topicfollow/list"), false, listener);
        request.addParameter("user_id", name);
        request.addParameter("time", "" + time);
        request.addParameter("pageindex", String.valueOf(pageIndex));
        request.addParameter("pagesize", String.valueOf(pageSize));
        request.addParameter("sortby", String.valueOf(sortBy));
        request.addParameter("sorttype", String.valueOf(sortType));
        request.setSuccessObject(new FriendListResponse("topics", Topic.class));
        return RequestFactory.send(request);        
    }
    
    /**
     * Same as getFollowedTopics with sortBy and sortType both 0.
     */
    public static int getFollowedTopicsDefaultSort(String name, int pageIndex, int pageSize, long time, KTNetRequestListener listener) {
        return getFollowedTopics(name, pageIndex, pageSize, 0, 0, time, listener);
    }

    /**
     * Sends no parameters and leaves the HTTP method at the request's default.
     */
    public static int getPopularUsers(KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/user/popularlist"), false, listener);
        request.setSuccessObject(new FriendListResponse("users", User.class));
        return RequestFactory.send(request);
    }

    /**
     * The success type is a single Topic.
     */
    public static int getTopicDetail(long topicId, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/topic/detail"), false, listener);
        request.addParameter("topic_id", String.valueOf(topicId));
        request.setHttpMethod(0);
        request.setSuccessClass(Topic.class);
        return RequestFactory.send(request);
    }
    
    /**
     * topicIds is sent as one string; each summary is typed as Topic.TopicState.
     */
    public static int getTopicSummaries(String topicIds, KTNetRequestListener listener) {
    	KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/topic/summaries"), false, listener);
    	request.addParameter("topic_ids", topicIds);
        request.setHttpMethod(0);
        request.setSuccessObject(new FriendListResponse("summaries", TopicState.class));
        return RequestFactory.send(request);
    }
}
