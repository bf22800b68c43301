package com.elmetia.model;

/**
 * A task row: title, description, state (0 open) and whether it is completed.
 */
public class ActionItem extends FriendItem {
    public String id;
    public String title;
    public String description;
    public int state;
    public boolean completed;

    @Override
    public String getKey() {
        return id;
    }
}
