/*
 * Reads a community topic from JSON together with its nested creator, images, latest replies, vote
 * options and reward, and keeps its creation time in both seconds and milliseconds. TopicState
 * carries only the counts and flags of one topic and copies them onto an existing Topic through
 * applyTo, leaving content and other fields alone. parse builds a fresh instance with no stamp,
 * while fromJSON passes its stamp on to the replies and the vote.
 */
package com.elmetia.model;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A community topic (post) with its creator, images, counts, latest replies, vote and reward.
 */
public class Topic extends FriendItem {

    public long topicId;
    public int category;
    public String content;
    public String url;
    /** Seconds. */
    public long createTime;
    /**
     * Derived from createTime in fromJSON; 90 seconds gives 90000.
     */
    public long createTimeMillis;
    public User creator;
    public ArrayList images = new ArrayList();
    /**
     * Stays null unless the JSON has a replies key, so null means no replies were sent, not an
     * empty list.
     */
    public ArrayList replies;
    public int likeCount;
    public int replyCount;
    public int favoriteCount;
    public boolean liked;
    public boolean favorited;
    public boolean locked;
    /**
     * Not read from JSON; fromJSON leaves it untouched.
     */
    public boolean sending;
    /** 1: the topic carries a vote. */
    public int style;
    public StyleOptions styleOptions = new StyleOptions();
    public int styleValue;
    public Vote vote;
    /** 1: a reward is offered, 0: none. */
    public int rewardState;
    public int rewardAmount;
    public Reward reward;

    public static class StyleOptions {
        public int count;
        public int maxSelect;
    }

    public static class Reward {
        public int remaining;
    }

    /** The counts of one topic from game/topic/summaries. */
    public static class TopicState extends FriendItem {
        public long topicId;
        public int likeCount;
        public int replyCount;
        public int favoriteCount;
        public boolean liked;
        public boolean favorited;

        @Override
        public void fromJSON(JSONObject o, String stamp) {
            topicId = o.optLong("topic_id");
            likeCount = o.optInt("like_count");
            replyCount = o.optInt("reply_count");
            favoriteCount = o.optInt("favorite_count");
            liked = o.optBoolean("liked");
            favorited = o.optBoolean("favorited");
        }

        /**
         * Overwrites only the five counters and flags, so a summary refresh keeps the loaded
         * content, images and replies.
         */
        public void applyTo(Topic topic) {
            topic.likeCount = likeCount;
            topic.replyCount = replyCount;
            topic.favoriteCount = favoriteCount;
            topic.liked = liked;
            topic.favorited = favorited;
        }
    }

    public static Topic parse(JSONObject o) {
        Topic topic = new Topic();
        topic.fromJSON(o, null);
        return topic;
    }

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        if (o == null) {
            return;
        }
        topicId = o.optLong("topic_id");
        category = o.optInt("category");
        content = o.optString("content", "");
        url = o.optString("url", null);
        createTime = o.optLong("create_time");
        createTimeMillis = createTime * 1000L;
        JSONObject c = o.optJSONObject("creator");
        creator = c == null ? null : User.parse(c);
        images = strings(o.optJSONArray("images"));
        // has() is checked so that a topic without the key keeps its current replies; a present
        // value that is not an array still gives an empty list.
        if (o.has("replies")) {
            replies = parseList(o.optJSONArray("replies"), Reply.class, stamp);
        }
        likeCount = o.optInt("like_count");
        replyCount = o.optInt("reply_count");
        favoriteCount = o.optInt("favorite_count");
        liked = o.optBoolean("liked");
        favorited = o.optBoolean("favorited");
        locked = o.optBoolean("locked");
        style = o.optInt("style");
        JSONObject so = o.optJSONObject("style_options");
        // Without style_options the existing counts stay, which are zero on a fresh topic.
        if (so != null) {
            styleOptions.count = so.optInt("count");
            styleOptions.maxSelect = so.optInt("max_select");
        }
        styleValue = o.optInt("style_value");
        JSONObject v = o.optJSONObject("vote");
        // Vote and reward are created only when present, so on a fresh topic they remain null when
        // absent.
        if (v != null) {
            vote = new Vote();
            vote.fromJSON(v, stamp);
        }
        rewardState = o.optInt("reward_state");
        rewardAmount = o.optInt("reward_amount");
        JSONObject r = o.optJSONObject("reward");
        if (r != null) {
            reward = new Reward();
            reward.remaining = r.optInt("remaining");
        }
    }

    @Override
    public String getKey() {
        return String.valueOf(topicId);
    }
}
