package com.elmetia.chat;

/**
 * Someone a chat message goes to or comes from: a user (KTChatUser) or a group (KTChatGroup).
 */
public interface KTChatTarget {

    String getId();

    /** The name a row shows; empty while the details have not been loaded. */
    String displayName();

    String avatar();
}
