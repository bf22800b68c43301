package com.elmetia.model;

/**
 * One emoji key: the code inserted into the text.
 */
public class EmojiInput extends FriendItem {
    public String code;

    public EmojiInput(String code) {
        this.code = code;
    }

    @Override
    public String getKey() {
        return code;
    }
}
