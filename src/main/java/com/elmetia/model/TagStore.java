package com.elmetia.model;

import java.util.ArrayList;

/**
 * The topic tags (categories) a post can carry, from the portal configuration.
 */
public class TagStore {
    public static ArrayList<LineItem> tags = new ArrayList<LineItem>();
}
