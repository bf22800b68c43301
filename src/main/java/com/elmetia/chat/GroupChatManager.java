/*
 * Keeps listeners under caller-chosen keys and hands each of them a group's id and unread count
 * whenever the chat engine reports a change. addListener and removeListener lock on the class.
 * notifyChanged copies the listeners under that lock and calls them outside it, so a listener can
 * add or remove listeners while it is being told.
 */
package com.elmetia.chat;

import com.elmetia.open.KTChat.OnGroupMessageChangedListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Tells the listeners registered through open.KTChat the unread count of a group chat whenever it
 * changes.
 */
public class GroupChatManager {
    /**
     * Keeps insertion order, so listeners are told in the order their keys were first added;
     * adding again under an existing key replaces that listener in place.
     */
    private static final LinkedHashMap<String, OnGroupMessageChangedListener> listeners =
            new LinkedHashMap<String, OnGroupMessageChangedListener>();

    public static synchronized void addListener(OnGroupMessageChangedListener listener, String key) {
        if (listener != null && key != null) {
            listeners.put(key, listener);
        }
    }

    public static synchronized void removeListener(String key) {
        listeners.remove(key);
    }

    static void notifyChanged(String groupId, int unreadCount) {
        ArrayList<OnGroupMessageChangedListener> all;
        synchronized (GroupChatManager.class) {
            all = new ArrayList<OnGroupMessageChangedListener>(listeners.values());
        }
        for (OnGroupMessageChangedListener l : all) {
            l.onGroupMessageChanged(groupId, unreadCount);
        }
    }
}
