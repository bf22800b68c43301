package com.elmetia.chat;

/**
 * The file of a voice (type 1) or image (type 2) message: where it lies on the device, its address
 * on the chat server and, for voice, its length.
 */
public class KTChatMedia {
    public static final int STATUS_DOWNLOAD_DEFAULT = 0;
    public static final int STATUS_DOWNLOADED = 1;

    /** Address of the uploaded file on the chat server; null until the message is sent. */
    public String url;
    /** Local file; for a received message it is set before the file is downloaded. */
    public String path;
    public String largeImagePath;
    /** STATUS_DOWNLOAD_DEFAULT until the file is on the device. */
    public int status;
    /** Length of a voice clip in milliseconds. */
    public long duration;

    /** Length in whole seconds, rounded. */
    public int getRoundTime() {
        return (int) ((duration + 500) / 1000);
    }
}
