/*
 * Builds and sends the account requests of the signed-in user's service, each through the same two
 * helpers. build turns a path, a login flag, a method code, an optional result class and
 * alternating name and value strings into one KTNetRequest, and send hands it to RequestFactory
 * and returns its tag. Most public methods are one call to send; modifyProfile, queryLikes and
 * getFavoriteTopics call build themselves so they can attach a file, add int parameters or set a
 * result object before sending. Sign-in, registration and binding calls parse their reply into
 * User.
 */
package com.elmetia.account.api;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ApiUrls;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.LoginResponse;
import com.elmetia.model.SmsCodeResult;
import com.elmetia.model.Topic;
import com.elmetia.model.User;
import com.elmetia.network.request.RequestFactory;

/**
 * Account requests: sign-in and registration in their several forms (each answers the signed-in
 * User with its token), profile and account changes, and the user's likes and favourites. Each
 * returns the tag from RequestFactory.send.
 */
public class AccountApi {

    /** A request whose reply parses into resultClass (null: the raw reply); pairs are name, value. */
    private static int send(String path, boolean needsLogin, int method, Class resultClass,
                            KTNetRequestListener listener, String... pairs) {
        // The caller gets whatever tag RequestFactory.send hands back, so it can match the reply
        // delivered to its listener.
        return RequestFactory.send(build(path, needsLogin, method, resultClass, listener, pairs));
    }

    /**
     * Shared by send and by the methods that change the request before sending; nothing is sent
     * here.
     */
    private static KTNetRequest build(String path, boolean needsLogin, int method, Class resultClass,
                                      KTNetRequestListener listener, String... pairs) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl(path), needsLogin, listener);
        // Pairs are read two at a time; an odd trailing name has no value and is dropped, e.g.
        // five strings add only the first two pairs because 4 + 1 < 5 is false.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            request.addParameter(pairs[i], pairs[i + 1]);
        }
        // Callers in this class pass method 1 for the sign-in, registration and change calls and 0
        // for the profile, likes, favourites and notice reads.
        request.setHttpMethod(method);
        // With no result class the request keeps whatever success handling RequestFactory.create
        // gave it, or the result object the caller sets next.
        if (resultClass != null) {
            request.setSuccessClass(resultClass);
        }
        return request;
    }

    /**
     * Sign-in calls pass needsLogin false because no user is signed in yet.
     */
    public static int loginGameUser(String gameUserId, KTNetRequestListener listener) {
        return send("account/login/game", false, 1, User.class, listener, "game_user_id", gameUserId);
    }

    public static int loginWithPhone(String countryCode, String phone, String password, KTNetRequestListener listener) {
        return send("account/login/phone", false, 1, User.class, listener,
                "country_code", countryCode, "phone", phone, "password", password);
    }

    public static int loginWithVerifyCode(String countryCode, String phone, int verifyCode, KTNetRequestListener listener) {
        // The code is sent in its String.valueOf form, e.g. 4821 goes out as "4821".
        return send("account/login/code", false, 1, User.class, listener,
                "country_code", countryCode, "phone", phone, "verify_code", String.valueOf(verifyCode));
    }

    public static int loginWithEmail(String email, String password, KTNetRequestListener listener) {
        return send("account/login/email", false, 1, User.class, listener, "email", email, "password", password);
    }

    public static int loginWithUsername(String username, String password, KTNetRequestListener listener) {
        return send("account/login/username", false, 1, User.class, listener, "username", username, "password", password);
    }

    public static int loginWithSns(String snsType, String snsUserId, KTNetRequestListener listener) {
        return send("account/login/sns", false, 1, User.class, listener, "sns_type", snsType, "sns_user_id", snsUserId);
    }

    public static int loginWithOpenId(String snsType, String openId, KTNetRequestListener listener) {
        return send("account/login/openid", false, 1, User.class, listener, "sns_type", snsType, "open_id", openId);
    }

    public static int registerWithPhone(String countryCode, String phone, String password, String smsCode,
                                        KTNetRequestListener listener) {
        return send("account/register", false, 1, User.class, listener,
                "country_code", countryCode, "phone", phone, "password", password, "sms_code", smsCode);
    }

    public static int bindSns(String username, String snsUserId, String snsType, KTNetRequestListener listener) {
        // Binding is done for the account already signed in, so needsLogin is true, unlike
        // registration.
        return send("account/sns/bind", true, 1, User.class, listener,
                "username", username, "sns_user_id", snsUserId, "sns_type", snsType);
    }

    public static int bindPhone(String countryCode, String phone, String password, String smsCode,
                                KTNetRequestListener listener) {
        return send("account/phone/bind", true, 1, User.class, listener,
                "country_code", countryCode, "phone", phone, "password", password, "sms_code", smsCode);
    }

    public static int sendCode(String countryCode, String phone, int type, KTNetRequestListener listener) {
        // The type number is forwarded as a string; its meaning is set by the server.
        return send("account/sms/send", false, 1, null, listener,
                "country_code", countryCode, "phone", phone, "type", String.valueOf(type));
    }

    public static int requestSmsCode(String account, KTNetRequestListener listener) {
        return send("account/sms/check", false, 1, SmsCodeResult.class, listener, "account", account);
    }

    public static int sendEmail(String email, KTNetRequestListener listener) {
        return send("account/email/send", false, 1, null, listener, "email", email);
    }

    public static int resetPassword(String account, KTNetRequestListener listener) {
        return send("account/password/reset", false, 1, null, listener, "account", account);
    }

    public static int changePassword(String oldPassword, String newPassword, KTNetRequestListener listener) {
        return send("account/password/change", true, 1, null, listener,
                "old_password", oldPassword, "new_password", newPassword);
    }

    /** Sets the account's email and, when given, its first password. */
    public static int updateAccount(User user, String password, String username, KTNetRequestListener listener) {
        // The email comes from the passed User, while password and username come from the
        // arguments and are sent as given, including null.
        return send("account/update", true, 1, User.class, listener,
                "email", user.email, "password", password, "username", username);
    }

    public static int modifyProfile(User user, KTNetRequestListener listener) {
        // Sends no avatar file, and headUrl goes in as a null value, so the pair is still passed
        // to addParameter.
        return modifyProfile(user, null, null, listener);
    }

    /** Nickname, gender and city of the user; a JPEG avatar or an avatar URL replaces the avatar. */
    public static int modifyProfile(User user, String headUrl, byte[] avatar, KTNetRequestListener listener) {
        // build is used rather than send so the avatar bytes can be attached before the request
        // goes out.
        KTNetRequest request = build("account/profile/update", true, 1, User.class, listener,
                "nickname", user.nickname, "gender", String.valueOf(user.gender), "city", user.city, "head_url", headUrl);
        // The file is added only when bytes are given; with a null array the request carries only
        // the text fields.
        if (avatar != null) {
            request.addFile("avatar", avatar);
        }
        return RequestFactory.send(request);
    }

    public static int getUserProfile(String userId, KTNetRequestListener listener) {
        // Reading a profile needs no sign-in, so any user's profile can be requested by id.
        return send("account/profile", false, 0, User.class, listener, "user_id", userId);
    }

    /** The users who liked userId's topics and replies, newest first. */
    public static int queryLikes(String userId, String cursor, int offset, int count, KTNetRequestListener listener) {
        // The null result class leaves the reply type to the FriendListResponse set below.
        KTNetRequest request = build("account/likes", true, 0, null, listener, "user_id", userId);
        request.addParameter("cursor", cursor);
        // offset and count are added through the int overload of addParameter rather than as name
        // and value strings.
        request.addParameter("offset", offset);
        request.addParameter("count", count);
        // The reply is read through a FriendListResponse naming its list field "users" with User
        // elements.
        request.setSuccessObject(new FriendListResponse("users", User.class));
        return RequestFactory.send(request);
    }

    public static int getFavoriteTopics(String userId, int offset, int count, KTNetRequestListener listener) {
        // Unlike queryLikes this path lies under game and needs no sign-in, and it takes no
        // cursor.
        KTNetRequest request = build("game/topic/favorite/list", false, 0, null, listener, "user_id", userId);
        request.addParameter("offset", offset);
        request.addParameter("count", count);
        // Same list reader as queryLikes, but for the "topics" field with Topic elements.
        request.setSuccessObject(new FriendListResponse("topics", Topic.class));
        return RequestFactory.send(request);
    }

    /** The notice to show before signing in. */
    public static int request(KTNetRequestListener listener) {
        // No pairs are passed, so the parameter loop in build adds nothing.
        return send("account/login/notice", false, 0, LoginResponse.class, listener);
    }
}
