package com.elmetia.model;

/**
 * A user near by: distance in metres, relation 1 when already a friend.
 */
public class NearbyUser extends FriendItem {
    public String userId;
    public String name;
    public String avatarUrl;
    public int badgeType;
    public int distance;
    public int relation;

    @Override
    public String getKey() {
        return userId;
    }
}
