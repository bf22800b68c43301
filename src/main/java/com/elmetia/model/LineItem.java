package com.elmetia.model;

/**
 * A tag: the category id sent with a topic and its name.
 */
public class LineItem extends FriendItem {
    public int id;
    public String name;

    public LineItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getKey() {
        return String.valueOf(id);
    }
}
