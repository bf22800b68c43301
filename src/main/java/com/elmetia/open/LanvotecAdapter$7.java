/*
 * Forwards a friend-list result as event 200. Unity gets a JSON string through unitySendMessage;
 * the native side gets a Runnable on the UI thread. A success sends the friends as a JSON array. A
 * failure sends event 1000 with the error code and description. No requestInfo is attached in
 * either case. The native runnables LanvotecAdapter$7$1 and LanvotecAdapter$7$2 pass either the
 * list or the error to dispatchEvent2C4KTFriendship.
 */
package com.elmetia.open;

import android.app.Activity;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.tools.Tools;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LanvotecAdapter$7
  implements KTFriendship.OnGetFriendsListener
{
  /**
   * Names of the Unity receiver, set once. A null in either one means nothing is sent to Unity.
   */
  final String callbackObj;
  final String callbackMethod;

  LanvotecAdapter$7(String paramString1, String paramString2)
  {
    this.callbackObj = paramString1;
    this.callbackMethod = paramString2;
  }

  @Override
  public final void onGetFriendsResult(boolean paramBoolean, ArrayList paramArrayList, int paramInt, KTError paramKTError)
  {
    if (paramBoolean)
    {
      if (LanvotecAdapter.isPlatformUnity())
      {
        KTLog.d("LanvotecAdapter", "enter friendList, Unity Platform, callbackObj = " + this.callbackObj + "; callbackMethod = " + this.callbackMethod);
        if ((this.callbackObj != null) && (this.callbackMethod != null))
        {
          KTLog.d("LanvotecAdapter", "friendList dispatch paginator");
          JSONObject localJSONObject = new JSONObject();
          try
          {
            // Here params is a JSON array of users, not an object as in the other listeners, so
            // the receiver must parse it accordingly.
            localJSONObject.put("what", 200);
            JSONArray localJSONArray1 = new JSONArray();
            // Each element is cast to KTUser, so on success the list must be non-null and hold
            // only KTUser objects.
            Iterator localIterator = paramArrayList.iterator();
            while (localIterator.hasNext())
            {
              KTUser localKTUser = (KTUser)localIterator.next();
              JSONObject localJSONObject2 = new JSONObject();
              // Friend entries carry the same fields as leaderboard entries except scoreTag and
              // originScore.
              localJSONObject2.put("userId", localKTUser.getUserId());
              localJSONObject2.put("headerUrl", localKTUser.getHeaderUrl());
              localJSONObject2.put("nickname", localKTUser.getNickname());
              localJSONObject2.put("gender", localKTUser.getGender());
              localJSONObject2.put("city", localKTUser.getCity());
              localJSONObject2.put("score", localKTUser.getScore());
              localJSONObject2.put("rank", localKTUser.getRank());
              localJSONObject2.put("snsUserId", localKTUser.getSnsUserId());
              localJSONObject2.put("loginType", localKTUser.getLoginType());
              localJSONObject2.put("gameUserId", localKTUser.getGameUserId());
              localJSONObject2.put("needPresentNickname", localKTUser.getNeedPresentNickname());
              localJSONArray1.put(localJSONObject2);
            }
            localJSONObject.put("params", localJSONArray1);
          }
          catch (JSONException localJSONException)
          {
            // The exception is logged, and the partly built message is still sent below.
            KTLog.e("LanvotecAdapter", "onLeaderboardReqSuccess failed", localJSONException);
          }
          LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod, localJSONObject.toString());
        }
        else
        {
          KTLog.w("LanvotecAdapter", "enter friendList, callback is null");
        }
      }
      else
      {
        KTLog.d("LanvotecAdapter", "enter friendList, C++ Platform");
        // The list reference itself is handed to the runnable and read later on the UI thread.
        Tools.runOnUiThread((Activity)AppContext.getContext(), new LanvotecAdapter$7$1(this, paramBoolean, paramArrayList));
      }
    }
    else if (LanvotecAdapter.isPlatformUnity())
    {
      KTLog.d("LanvotecAdapter", "enter friendList, Unity Platform, callbackObj = " + this.callbackObj + "; callbackMethod = " + this.callbackMethod);
      if ((this.callbackObj != null) && (this.callbackMethod != null))
      {
        KTLog.d("LanvotecAdapter", "friendList dispatch paginator");
        JSONObject localJSONObject3 = new JSONObject();
        try
        {
          // Failure reads paramKTError directly, so it must be non-null when paramBoolean is
          // false.
          localJSONObject3.put("what", 1000);
          JSONObject localJSONObject4 = new JSONObject();
          localJSONObject4.put("code", paramKTError.code);
          localJSONObject4.put("description", paramKTError.description);
          localJSONObject3.put("params", localJSONObject4);
        }
        catch (JSONException localJSONException3)
        {
          KTLog.e("LanvotecAdapter", "onDispatchRewards failed", localJSONException3);
        }
        LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod, localJSONObject3.toString());
      }
      else
      {
        KTLog.w("LanvotecAdapter", "enter friendList, callback is null");
      }
    }
    else
    {
      KTLog.d("LanvotecAdapter", "enter friendList, C++ Platform");
      // LanvotecAdapter$7$2 passes a null list and this error to the native dispatch.
      Tools.runOnUiThread((Activity)AppContext.getContext(), new LanvotecAdapter$7$2(this, paramBoolean, paramKTError));
    }
  }
}
