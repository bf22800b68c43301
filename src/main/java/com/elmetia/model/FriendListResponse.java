package com.elmetia.model;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of a list reply: the array under arrayKey parsed into itemClass, plus the paging
 * fields (total, cursors, page index) and the time the page was asked for.
 */
public class FriendListResponse extends FriendItem {

    public String arrayKey;
    public Class itemClass;
    public ArrayList items = new ArrayList();
    public String nextCursor;
    public String previousCursor;
    public long nextOffset;
    public int total;
    public int page;
    public long requestTime;

    public FriendListResponse(String arrayKey, Class itemClass) {
        this.arrayKey = arrayKey;
        this.itemClass = itemClass;
    }

    @Override
    public void fromJSON(JSONObject data, String stamp) {
        if (data == null) {
            return;
        }
        items = parseList(data.optJSONArray(arrayKey), itemClass, stamp);
        total = data.optInt("total", items.size());
        page = data.optInt("pageindex");
        nextCursor = data.optString("next_cursor");
        previousCursor = data.optString("previous_cursor");
        nextOffset = data.optLong("next_cursor");
        requestTime = data.optLong("time", System.currentTimeMillis() / 1000);
    }

    public ArrayList getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public int getPage() {
        return page;
    }

    public long getRequestTime() {
        return requestTime;
    }
}
