package com.elmetia.model;

/**
 * Wraps a chat message for a cell; the cell gives the key.
 */
public class KeyProvider extends FriendItem {
    private final Object message;

    public KeyProvider(Object message) {
        this.message = message;
    }

    public Object getMessage() {
        return message;
    }
}
