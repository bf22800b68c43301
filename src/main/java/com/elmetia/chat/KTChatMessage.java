package com.elmetia.chat;

/**
 * One chat message. type: 1 voice, 2 image, 3 text, 4 notice. status: 1 received and unread,
 * 2 received and read, 3 sending, 4 sent, 5 sending failed.
 */
public class KTChatMessage {
    /** Id given by the chat server; null until the message has been sent. */
    public String messageId;
    /** Id of the message on this device. */
    public String recordId;
    public KTChatTarget sender;
    public KTChatTarget receiver;
    public int type;
    public int status;
    public String text;
    /** Milliseconds since the epoch. */
    public long time;
    public KTChatMedia media;
    public boolean isPlaying;
    private byte[] extra;

    /** Extra data sent along (the pages put the sender's nickname and head URL here as JSON). */
    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public byte[] getExtra() {
        return extra;
    }
}
