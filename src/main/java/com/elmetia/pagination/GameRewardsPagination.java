/*
 * Parses a reward redemption response into a message id, a signature, the redeem code and a list
 * of reward items, and checks the signature against a digest rebuilt locally. Both verify methods
 * join each item's type id and value in list order, prepend the signature salt and the given
 * inputs, digest the whole string, and compare the result with the parsed signature without regard
 * to letter case.
 */
package com.elmetia.pagination;

import com.lanvotec.util.HashUtil;
import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.model.FriendItem;
import com.elmetia.model.FriendListResponse;
import com.elmetia.open.KTRewardItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameRewardsPagination extends FriendListResponse {

    public String msgId;
    public String signature;
    public String redeemCode;

    public GameRewardsPagination(String listNode,
            Class clazz) {
        super(listNode, clazz);
    }

    public boolean verifySignature(long timestamp) {
        String count = "";
        boolean isFirst = true;
        for (FriendItem item : (ArrayList<FriendItem>) getItems()) {
            // Items are joined as type-id%3Dvalue pairs separated by %26, with no leading
            // separator. Items (1,5) and (2,3) give 1%3D5%262%3D3, and an empty list gives an
            // empty string.
            count += (isFirst ? "" : "%26") + ((KTRewardItem) item).getTypeId() + "%3D"
                    + ((KTRewardItem) item).getValue();
            isFirst = false;
        }
        // The input order is salt, timestamp, redeem code, then the item string.
        // RedemptionResultController passes the same timestamp it sent with the request.
        String s = AppContext.getSignatureSalt() + timestamp + redeemCode + count;
        String md5 = HashUtil.digest(s);
        return md5.equalsIgnoreCase(signature);
    }
    
    public boolean verifySignature(String value) {
        String count = "";
        boolean isFirst = true;
        for (FriendItem item : (ArrayList<FriendItem>) getItems()) {
            count += (isFirst ? "" : "%26") + ((KTRewardItem) item).getTypeId() + "%3D"
                    + ((KTRewardItem) item).getValue();
            isFirst = false;
        }
        // Here the caller's value takes the place of the timestamp and redeem code, still placed
        // after the salt and before the items.
        String s = value + count;
        s = AppContext.getSignatureSalt() + s;
        String md5 = HashUtil.digest(s);
        return md5.equalsIgnoreCase(signature);
    }

    @Override
    public void fromJSON(JSONObject data, String stamp) {
        super.fromJSON(data, stamp);
        msgId = data.optString("msg_id");
        signature = data.optString("signature");
        redeemCode = data.optString("redeem_code");
        // Verification casts every item to KTRewardItem, so the constructor's item class must
        // produce KTRewardItem instances.
        JSONArray itemArray = data.optJSONArray(arrayKey);
        int length = itemArray == null ? 0 : itemArray.length();
        items = new ArrayList<FriendItem>();
        for (int i = 0; i < length; i++) {
            if (itemClass != null && FriendItem.class.isAssignableFrom(itemClass)) {
                try {
                    FriendItem item = (FriendItem) itemClass.newInstance();
                    item.fromJSON(itemArray.optJSONObject(i), stamp);
                    items.add(item);
                } catch (InstantiationException e) {
                    KTLog.d("KTGameRewardsPagination", "", e);
                } catch (IllegalAccessException e) {
                    KTLog.d("KTGameRewardsPagination", "", e);
                }
            }
        }
    }
}
