/*
 * Keeps a keyword search history of at most maxHistory entries in SearchHistoryDb through static
 * helpers. Each public call creates a new helper, opens it and closes it before returning, so no
 * connection stays open between calls. Saving skips keywords already stored, ignoring case, and
 * drops the first stored row before inserting when the history is full.
 */
package com.elmetia.post;

import android.content.Context;
import android.database.Cursor;

import com.elmetia.model.SearchItem;

import java.util.ArrayList;

public class SearchHistory {
    /**
     * Replaced by a new helper on every public call; the private helpers use the one passed to
     * them.
     */
    private static SearchHistoryDb dbHelper;

    private static int maxHistory = 10;

    public static ArrayList loadHistory(Context context) {
        dbHelper = new SearchHistoryDb(context);
        dbHelper.open();
        ArrayList list = new ArrayList();
        Cursor cursor = dbHelper.queryAll();
        // An empty cursor returns the new empty list without reading rows.
        if (cursor.getCount() > 0) {
            list = readHistory(list, cursor);
        }
        cursor.close();
        dbHelper.close();
        return list;
    }

    private static ArrayList readHistory(ArrayList list, Cursor cursor) {
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            SearchItem historyItem = new SearchItem();
            historyItem.keyword = cursor.getString(cursor.getColumnIndex("search_info"));
            list.add(historyItem);
        }
        return list;
    }

    public static void saveHistory(Context context, SearchItem historyItem) {
        dbHelper = new SearchHistoryDb(context);
        dbHelper.open();
        boolean ret = false;
        Cursor cursor = dbHelper.queryAll();
        // The duplicate check ignores case, so "Cat" is not stored when "cat" exists and the
        // stored spelling stays.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            if (cursor.getString(cursor.getColumnIndex("search_info"))
                    .equalsIgnoreCase(historyItem.keyword)) {
                ret = true;
                break;
            }
        }
        if (!ret) {
            // Drop the oldest entry once the history is full.
            if (cursor.getCount() >= maxHistory)
                trimHistory(dbHelper, context);
            dbHelper.insert(historyItem);
        }
        cursor.close();
        dbHelper.close();
    }

    /**
     * Runs a second query and deletes the row first in queryAll order by its _id; an empty table
     * deletes nothing.
     */
    private static void trimHistory(SearchHistoryDb dbHelper, Context context) {
        Cursor cursor = dbHelper.queryAll();
        if (cursor.moveToFirst()) {
            dbHelper.deleteById(cursor.getInt(cursor.getColumnIndex("_id")));
        }
        cursor.close();
    }

    public static void clearHistory(Context context) {
        dbHelper = new SearchHistoryDb(context);
        dbHelper.open();
        dbHelper.clear();
        dbHelper.close();
    }
}
