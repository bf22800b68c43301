/*
 * Turns the result of a game-leaderboard request into an event for the side hosting the game. The
 * branch is chosen first by the success flag and then by LanvotecAdapter.isPlatformUnity(). On the
 * script side, a success becomes a JSON envelope with "what" 301, the paginator fields and one
 * object per KTUser under "params", and the requested id under "requestInfo". A failure becomes
 * "what" 1000 with the error code and description. On the native side, the work goes to
 * LanvotecAdapter$2$1 or LanvotecAdapter$2$2 on the UI thread, and both dispatch under code 301.
 */
package com.elmetia.open;

import android.app.Activity;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LanvotecAdapter$2
  implements KTLeaderboard$OnGetGameLeaderboardListener
{
  /**
   * Receiver object and method names for unitySendMessage, fixed when the listener is created.
   * They are read only on the script branches.
   */
  final String callbackObj;
  final String callbackMethod;
  
  LanvotecAdapter$2(String paramString1, String paramString2)
  {
    this.callbackObj = paramString1;
    this.callbackMethod = paramString2;
  }
  
  @Override
  public final void onGetGameLeaderboardResult(boolean paramBoolean, String paramString, KTLeaderboardPaginator paramKTLeaderboardPaginator, KTError paramKTError)
  {
    // Success is decided by the flag alone. The paginator is read only in this half and the
    // KTError only in the failure half below.
    if (paramBoolean)
    {
      if (LanvotecAdapter.isPlatformUnity())
      {
        KTLog.d("LanvotecAdapter", "enter OnLeaderboardReq, Unity Platform, callbackObj = " + this.callbackObj + "; callbackMethod = " + this.callbackMethod);
        if ((this.callbackObj != null) && (this.callbackMethod != null))
        {
          KTLog.d("LanvotecAdapter", "OnLeaderboardReq dispatch paginator");
          JSONObject localJSONObject1 = new JSONObject();
          try
          {
            // The shape is {"what":301,"params":{...},"requestInfo":{"leaderboardId":...}}. The
            // requested id is kept apart from params.leaderboardId, which comes from the
            // paginator.
            localJSONObject1.put("what", 301);
            JSONObject localJSONObject2 = new JSONObject();
            localJSONObject2.put("total", paramKTLeaderboardPaginator.getTotal());
            localJSONObject2.put("myRank", paramKTLeaderboardPaginator.getMyRank());
            localJSONObject2.put("myScore", paramKTLeaderboardPaginator.getMyScore());
            localJSONObject2.put("myScoreTag", paramKTLeaderboardPaginator.getMyScoreTag());
            localJSONObject2.put("myOriginScore", paramKTLeaderboardPaginator.getMyOriginScore());
            localJSONObject2.put("nextCursor", paramKTLeaderboardPaginator.getNextCursor());
            localJSONObject2.put("previousCursor", paramKTLeaderboardPaginator.getPreviousCursor());
            localJSONObject2.put("itemCount", paramKTLeaderboardPaginator.getItemCount());
            JSONArray localJSONArray = new JSONArray();
            // getUsers() is cast to ArrayList<KTUser>, so its elements must be KTUser objects.
            // Users keep their list order in items: three users give three objects, and an empty
            // list gives "items":[].
            for (KTUser localKTUser : (ArrayList<KTUser>)paramKTLeaderboardPaginator.getUsers())
            {
              JSONObject localJSONObject3 = new JSONObject();
              localJSONObject3.put("userId", localKTUser.getUserId());
              localJSONObject3.put("headerUrl", localKTUser.getHeaderUrl());
              localJSONObject3.put("nickname", localKTUser.getNickname());
              localJSONObject3.put("gender", localKTUser.getGender());
              localJSONObject3.put("city", localKTUser.getCity());
              localJSONObject3.put("score", localKTUser.getScore());
              localJSONObject3.put("rank", localKTUser.getRank());
              localJSONObject3.put("scoreTag", localKTUser.getScoreTag());
              localJSONObject3.put("originScore", localKTUser.getOriginScore());
              localJSONObject3.put("snsUserId", localKTUser.getSnsUserId());
              localJSONObject3.put("loginType", localKTUser.getLoginType());
              localJSONObject3.put("gameUserId", localKTUser.getGameUserId());
              localJSONObject3.put("needPresentNickname", localKTUser.getNeedPresentNickname());
              localJSONArray.put(localJSONObject3);
            }
            // items is attached only after the loop. A JSONException inside the loop therefore
            // leaves params without items, name, icon and id, and params is never put into the
            // envelope.
            localJSONObject2.put("items", localJSONArray);
            localJSONObject2.put("leaderboardName", paramKTLeaderboardPaginator.getLeaderboardName());
            localJSONObject2.put("leaderboardIcon", paramKTLeaderboardPaginator.getLeaderboardIcon());
            localJSONObject2.put("leaderboardId", paramKTLeaderboardPaginator.getLeaderboardId());
            localJSONObject1.put("params", localJSONObject2);
            JSONObject localJSONObject4 = new JSONObject();
            localJSONObject4.put("leaderboardId", paramString);
            localJSONObject1.put("requestInfo", localJSONObject4);
          }
          catch (JSONException localJSONException)
          {
            KTLog.e("LanvotecAdapter", "onLeaderboardReqSuccess failed", localJSONException);
          }
          // Sent after the try, so even a partial envelope reaches the receiver.
          LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod, localJSONObject1.toString());
          return;
        }
        KTLog.w("LanvotecAdapter", "enter OnLeaderboardReq, callback is null");
        return;
      }
      KTLog.d("LanvotecAdapter", "enter OnLeaderboardReq, C++ Platform");
      // Only the flag and the paginator go to the runnable; the requested id in paramString is not
      // passed on this path.
      Tools.runOnUiThread((Activity)AppContext.getContext(), new LanvotecAdapter$2$1(this, paramBoolean, paramKTLeaderboardPaginator));
      return;
    }
    if (LanvotecAdapter.isPlatformUnity())
    {
      KTLog.d("LanvotecAdapter", "enter OnLeaderboardReq, Unity Platform, callbackObj = " + this.callbackObj + "; callbackMethod = " + this.callbackMethod);
      if ((this.callbackObj != null) && (this.callbackMethod != null))
      {
        JSONObject localJSONObject1 = new JSONObject();
        try
        {
          // Failures use "what" 1000 rather than 301. The request type is not in this envelope, so
          // the requested id in requestInfo is what ties it to the request.
          localJSONObject1.put("what", 1000);
          JSONObject localJSONObject2 = new JSONObject();
          // code and description are read as fields, so paramKTError must be non-null on the
          // failure path.
          localJSONObject2.put("code", paramKTError.code);
          localJSONObject2.put("description", paramKTError.description);
          localJSONObject1.put("params", localJSONObject2);
          JSONObject localJSONObject3 = new JSONObject();
          localJSONObject3.put("leaderboardId", paramString);
          localJSONObject1.put("requestInfo", localJSONObject3);
        }
        catch (JSONException localJSONException)
        {
          KTLog.e("LanvotecAdapter", "onDispatchRewards failed", localJSONException);
        }
        KTLog.d("LanvotecAdapter", "OnLeaderboardReq dispatch paginator");
        LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod, localJSONObject1.toString());
        return;
      }
      KTLog.w("LanvotecAdapter", "enter OnLeaderboardReq, callback is null");
      return;
    }
    KTLog.d("LanvotecAdapter", "enter OnLeaderboardReq, C++ Platform");
    // The native failure runnable gets the requested id and the error, not a paginator.
    Tools.runOnUiThread((Activity)AppContext.getContext(), new LanvotecAdapter$2$2(this, paramBoolean, paramString, paramKTError));
  }
}
