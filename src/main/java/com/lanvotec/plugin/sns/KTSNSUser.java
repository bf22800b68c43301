/*
 * Immutable profile of one user on a sign-in and share service, set once through the constructor
 * and read through getters. A successful authorize wraps it in KTSNSAccount, and requestFriends
 * returns a list of these.
 */
package com.lanvotec.plugin.sns;

public class KTSNSUser {
    private final String snsType;
    private final String userId;
    private final String nickname;
    /**
     * Holds the gender code described at getGender; the constructor stores any int without
     * checking it.
     */
    private final int gender;
    private final String city;
    private final String avatarUrl;
    private final String largeAvatarUrl;

    public KTSNSUser(String snsType, String userId, String nickname, int gender, String city, String avatarUrl,
                     String largeAvatarUrl) {
        this.snsType = snsType;
        this.userId = userId;
        this.nickname = nickname;
        this.gender = gender;
        this.city = city;
        this.avatarUrl = avatarUrl;
        this.largeAvatarUrl = largeAvatarUrl;
    }

    public String getSnsType() {
        return snsType;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    // 0 unknown, 1 male, 2 female
    public int getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getLargeAvatarUrl() {
        return largeAvatarUrl;
    }
}
