/*
 * Parses a friend leaderboard page from JSON into leaderboard metadata, paging cursors, the
 * caller's own rank and score, and a list of entries, and then converts it into a
 * KTLeaderboardPaginator. fromJSON must run first, because it fills both the fields and the items
 * list that toPaginator later copies. Each entry is built by instantiating the item class passed
 * to the constructor, once per element of the array under the list key.
 */
package com.elmetia.pagination;

import com.lanvotec.util.KTLog;
import com.elmetia.model.FriendItem;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.LeaderboardList;
import com.elmetia.open.KTLeaderboardPaginator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendLeaderboardPagination extends FriendListResponse {

    public String   leaderboardId;
    public String   leaderboardName;
    public String   leaderboardIcon;

    public int      myRank;
    public String   myScore;
    public String   myScoreTag;
    public long     myOriginScore;

    public String periodicalSummaryId;
    
    public FriendLeaderboardPagination(String listNode, Class clazz) {
        super(listNode, clazz);
    }
    
    public KTLeaderboardPaginator toPaginator() {
        KTLeaderboardPaginator paginator = new KTLeaderboardPaginator();
        paginator.setLeaderboardIcon(leaderboardIcon);
        paginator.setLeaderboardId(leaderboardId);
        paginator.setLeaderboardName(leaderboardName);
        paginator.setNextCursor(nextCursor);
        paginator.setPreviousCursor(previousCursor);
        paginator.setTotal(total);
        paginator.setMyRank(myRank);
        paginator.setMyScore(myScore);
        paginator.setMyScoreTag(myScoreTag);
        paginator.setMyOriginScore(myOriginScore);
        paginator.setPeriodicalSummaryId(periodicalSummaryId);

        // Each entry is cast to LeaderboardList, so the item class must be LeaderboardList or a
        // subclass. Only each entry's user reaches the paginator, and the item count equals the
        // entry count; for example, three parsed entries give an item count of 3.
        ArrayList<FriendItem> models = (ArrayList<FriendItem>) items;
        ArrayList users = new ArrayList();
        for (int i = 0; i < models.size(); i++) {
            LeaderboardList item = (LeaderboardList) models.get(i);
            Object user = item.getUser();
            users.add(user);
        }
        paginator.setItemCount(users.size());
        paginator.setUsers(users);
        return paginator;
    }

    @Override
    public void fromJSON(JSONObject data, String stamp) {
        // The parent parse runs first, and the cursor and total assignments below then overwrite
        // whatever it set, taking the cursors from the string-valued keys.
        super.fromJSON(data, stamp);

        // With null data every field here keeps its previous value. A missing key yields an empty
        // string, 0 or 0L through the opt getters.
        if (data != null) {
            leaderboardId = data.optString("leaderboard_id");
            leaderboardName = data.optString("leaderboard_name");
            leaderboardIcon = data.optString("leaderboard_icon");

            previousCursor = data.optString("previous_cursor_str");
            nextCursor = data.optString("next_cursor_str");

            total = data.optInt("total");
            myRank = data.optInt("my_rank");
            myScore = data.optString("my_score");
            myScoreTag = data.optString("my_score_tag");
            myOriginScore = data.optLong("my_origin_score");
            
            periodicalSummaryId = data.optString("periodical_summary_id");

            JSONArray itemArray = data.optJSONArray(arrayKey);
            // A missing or non-array list key gives length 0, so items ends up empty rather than
            // null.
            int length = itemArray == null ? 0 : itemArray.length();
            items = new ArrayList<FriendItem>();
            for (int i = 0; i < length; i++) {
                // If the item class is null or is not a FriendItem, every element is skipped and
                // items stays empty. An element whose class cannot be instantiated is logged at
                // debug level and dropped, so items may be shorter than the array.
                if (itemClass != null && FriendItem.class.isAssignableFrom(itemClass)) {
                    try {
                        FriendItem item = (FriendItem) itemClass.newInstance();
                        item.fromJSON(itemArray.optJSONObject(i), stamp);
                        items.add(item);
                    } catch (InstantiationException e) {
                        KTLog.d("KTFriendLeaderboardPagination", "", e);
                    } catch (IllegalAccessException e) {
                        KTLog.d("KTFriendLeaderboardPagination", "", e);
                    }
                }
            }
        }

    }

}
