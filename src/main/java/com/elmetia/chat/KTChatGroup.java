/*
 * Holds a group chat's id, fixed at construction, and a name, info text and icon path that start
 * null and are filled in through setters. displayName and avatar return the name and icon path, so
 * a group shows as blank until those setters have run.
 */
package com.elmetia.chat;

/**
 * A group chat; its name, description and icon come from the server's group info.
 */
public class KTChatGroup implements KTChatTarget {

    private final String groupId;
    private String groupName;
    private String groupInfo;
    private String groupIconPath;

    public KTChatGroup(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getId() {
        return groupId;
    }

    @Override
    public String displayName() {
        // Returns groupName as it is, which is null rather than empty before setGroupName is
        // called.
        return groupName;
    }

    @Override
    public String avatar() {
        return groupIconPath;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(String groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getGroupIconPath() {
        return groupIconPath;
    }

    public void setGroupIconPath(String groupIconPath) {
        this.groupIconPath = groupIconPath;
    }
}
