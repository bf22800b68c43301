/*
 * Holds a community user read from a server JSON object and writes the same fields back with
 * toJson, which copy uses to build a separate User by a JSON round trip. toKTUser maps a subset
 * onto the public KTUser type, and isCurrentUser compares against the signed-in user kept in
 * SessionState. getAvatar lazily loads the head image from the cache or the network, posting
 * kt.avatar.changed when a fetched image arrives.
 */
package com.elmetia.model;

import android.graphics.Bitmap;

import com.lanvotec.image.ImageCache;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.elmetia.avatarcache.AvatarLoader;
import com.elmetia.core.AppContext;
import com.elmetia.open.KTUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A community user as the server sends it (also the saved login user, with its token).
 */
public class User extends FriendItem {

    public String userId;
    public String nickname;
    public String headUrl;
    public int gender;
    public String city;
    public String email;
    public String phoneNumber;
    public String phoneRegionCode;
    public String countryCode;
    public String username;
    /** 0: the account has no password yet. */
    public int password;
    public int passwordStatus;
    public String userToken;
    public String loginUserId;
    public String platformLoginCode;
    public boolean official;
    public boolean newRegistered;
    public boolean requireNickname;
    /** Signed in with the game's own user id, with no account of its own bound yet. */
    public boolean guest;
    public int topicCount;
    public int topicFollowCount;
    public int favoriteCount;
    public int friendsCount;
    public int beLikedCount;
    public int badgeType;
    public int count;
    public int points;
    public String description;
    public long lastLikeDate;
    public long lastLikeMillis;
    /** SNS type to that network's user id. */
    public JSONObject snsIds = new JSONObject();
    /**
     * Held only in memory; toJson never writes it, so a copied or reparsed user starts without an
     * avatar and loads it again.
     */
    private transient Bitmap avatar;

    public static User parse(JSONObject o) {
        User user = new User();
        user.fromJSON(o, null);
        return user;
    }

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        if (o == null) {
            return;
        }
        // Text fields fall back to null instead of an empty string, so a missing field reads as
        // null.
        userId = o.optString("user_id", null);
        nickname = o.optString("nickname", null);
        headUrl = o.optString("head_url", null);
        gender = o.optInt("gender");
        city = o.optString("city", null);
        email = o.optString("email", null);
        phoneNumber = o.optString("phone_number", null);
        phoneRegionCode = o.optString("phone_region_code", null);
        countryCode = o.optString("country_code", null);
        username = o.optString("username", null);
        password = o.optInt("password");
        passwordStatus = o.optInt("password_status");
        userToken = o.optString("user_token", null);
        loginUserId = o.optString("login_user_id", null);
        platformLoginCode = o.optString("platform_login_code", null);
        official = o.optBoolean("official");
        newRegistered = o.optBoolean("new_registered");
        requireNickname = o.optBoolean("require_nickname");
        guest = o.optBoolean("guest");
        topicCount = o.optInt("topic_count");
        topicFollowCount = o.optInt("topic_follow_count");
        favoriteCount = o.optInt("favorite_count");
        friendsCount = o.optInt("friends_count");
        beLikedCount = o.optInt("be_liked_count");
        badgeType = o.optInt("badge_type");
        count = o.optInt("count");
        points = o.optInt("points");
        description = o.optString("description", null);
        lastLikeDate = o.optLong("last_like_date");
        lastLikeMillis = o.optLong("last_like_millis");
        JSONObject sns = o.optJSONObject("sns_ids");
        // snsIds is never left null here, so getSnsId and snsKeys can call it directly.
        snsIds = sns != null ? sns : new JSONObject();
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            // org.json drops a key whose value is null, so null fields are omitted and read back
            // as null by fromJSON's fallbacks.
            o.put("user_id", userId).put("nickname", nickname).put("head_url", headUrl).put("gender", gender)
                    .put("city", city).put("email", email).put("phone_number", phoneNumber)
                    .put("phone_region_code", phoneRegionCode).put("country_code", countryCode)
                    .put("username", username).put("password", password).put("password_status", passwordStatus)
                    .put("user_token", userToken).put("login_user_id", loginUserId)
                    .put("platform_login_code", platformLoginCode).put("official", official)
                    .put("new_registered", newRegistered)
                    .put("require_nickname", requireNickname).put("guest", guest).put("topic_count", topicCount)
                    .put("topic_follow_count", topicFollowCount).put("favorite_count", favoriteCount)
                    .put("friends_count", friendsCount).put("be_liked_count", beLikedCount)
                    .put("badge_type", badgeType).put("count", count).put("points", points)
                    .put("description", description)
                    .put("last_like_date", lastLikeDate).put("last_like_millis", lastLikeMillis)
                    .put("sns_ids", snsIds);
        } catch (JSONException e) {
            // keys are plain strings
        }
        return o;
    }

    public User copy() {
        // The copy is a new User built from the JSON round trip, so the avatar is not carried
        // over.
        return parse(toJson());
    }

    public KTUser toKTUser() {
        KTUser user = new KTUser();
        user.setUserId(userId);
        user.setHeaderUrl(headUrl);
        user.setNickname(nickname);
        user.setGender(gender);
        user.setCity(city);
        user.setNeedPresentNickname(requireNickname);
        // The game's own user id is loginUserId; counts, tokens and SNS ids are not passed on.
        user.setGameUserId(loginUserId);
        return user;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String getKey() {
        return userId;
    }

    public boolean hasPassword() {
        // Either flag being set counts; e.g. password 0 with passwordStatus 1 still reports a
        // password.
        return password != 0 || passwordStatus != 0;
    }

    public boolean isCurrentUser() {
        User me = SessionState.user;
        // False when either id is missing, so with no signed-in user, or for a user without
        // user_id, it never matches.
        return me != null && userId != null && userId.equals(me.userId);
    }

    public String getSnsId(String snsType) {
        return snsIds.optString(snsType, null);
    }

    public ArrayList snsKeys() {
        ArrayList keys = new ArrayList();
        // The order follows the JSONObject's key iteration, which org.json does not guarantee.
        for (Iterator it = snsIds.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    /**
     * The avatar from the image cache. On a miss it is fetched, and its arrival is posted as
     * kt.avatar.changed, which the pages showing it answer by asking again.
     */
    public Bitmap getAvatar() {
        // Looks up only when no avatar is held and a head url exists; with an empty url it returns
        // null.
        if (avatar == null && headUrl != null && headUrl.length() > 0) {
            // Asks the cache for a 256 by 256 image; a miss starts the fetch below.
            avatar = ImageCache.loadCached(headUrl, 256, 256);
            if (avatar == null) {
                // The url is captured so that a result for an old url is ignored once this user's
                // headUrl has changed.
                final String url = headUrl;
                AvatarLoader.loadAvatar(AppContext.getContext(), url, new BitmapLoadListener() {
                    public void onLoadStart(String path) {
                    }

                    public void onLoadComplete(String path, Bitmap bitmap) {
                        if (bitmap != null && url.equals(headUrl)) {
                            avatar = bitmap;
                            // Pages showing the avatar ask for it again on this event and now find
                            // it set.
                            NotificationCenter.postNotification(new AppEvent("kt.avatar.changed"));
                        }
                    }
                }, false);
            }
        }
        // Returns null until the cache hit or the fetch completes.
        return avatar;
    }

    public void clearAvatar() {
        // The next getAvatar call looks up the cache again for the current headUrl.
        avatar = null;
    }
}
