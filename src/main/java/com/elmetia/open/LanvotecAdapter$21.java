/*
 * Implements the same KTLeaderboard$OnGetFriendsLeaderboardListener as LanvotecAdapter$20, but
 * tags its success events with 303 instead of 300. The success flag picks the half, then
 * LanvotecAdapter.isPlatformUnity() picks the target. The script side receives JSON text through
 * unitySendMessage: "what" 303 with paginator fields, an items array and requestInfo on success,
 * or "what" 1000 with the KTError code and description on failure. The native side receives
 * LanvotecAdapter$21$1 or LanvotecAdapter$21$2 on the UI thread, and both dispatch under 303.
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

final class LanvotecAdapter$21
  implements KTLeaderboard$OnGetFriendsLeaderboardListener
{
  /**
   * Receiver names for unitySendMessage, set in the constructor. Either one being null silences
   * the script branches apart from a warning log.
   */
  final String callbackObj;
  final String callbackMethod;
  
  LanvotecAdapter$21(String paramString1, String paramString2)
  {
    this.callbackObj = paramString1;
    this.callbackMethod = paramString2;
  }
  
  @Override
  public final void onGetFriendsLeaderboardResult(boolean paramBoolean, String paramString, KTLeaderboardPaginator paramKTLeaderboardPaginator, KTError paramKTError)
  {
    // Only the flag decides the half. The paginator is read on success, and the KTError on
    // failure.
    if (paramBoolean)
    {
      if (LanvotecAdapter.isPlatformUnity())
      {
        KTLog.d("LanvotecAdapter", "enter onLeaderboardReqSuccess, Unity Platform, callbackObj = " + this.callbackObj + "; callbackMethod = " + this.callbackMethod);
        // No native fallback is taken when a name is missing; the call just logs and returns.
        if ((this.callbackObj != null) && (this.callbackMethod != null))
        {
          KTLog.d("LanvotecAdapter", "onLeaderboardReqSuccess dispatch paginator");
          JSONObject localJSONObject1 = new JSONObject();
          try
          {
            // The envelope is {"what":303,"params":{...},"requestInfo":{"leaderboardId":...}}. The
            // requested id sits in requestInfo, separate from the paginator's own leaderboardId in
            // params.
            localJSONObject1.put("what", 303);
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
            // getUsers() is cast to ArrayList<KTUser>, and each user becomes one JSON object in
            // list order. For example, a page of five users yields five items, and an empty page
            // yields [].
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
            // Reached only if the whole loop succeeded. A JSONException in the loop leaves params
            // out of the envelope entirely.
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
          // Outside the try, so a partly built envelope is still sent.
          LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod, localJSONObject1.toString());
          return;
        }
        KTLog.w("LanvotecAdapter", "enter onLeaderboardReqSuccess, callback is null");
        return;
      }
      KTLog.d("LanvotecAdapter", "enter onLeaderboardReqSuccess, C++ Platform");
      // The requested id in paramString is not handed to the runnable on this path.
      Tools.runOnUiThread((Activity)AppContext.getContext(), new LanvotecAdapter$21$1(this, paramBoolean, paramKTLeaderboardPaginator));
      return;
    }
    if (LanvotecAdapter.isPlatformUnity())
    {
      KTLog.d("LanvotecAdapter", "enter onLeaderboardReqFailure, Unity Platform, callbackObj = " + this.callbackObj + "; callbackMethod = " + this.callbackMethod);
      if ((this.callbackObj != null) && (this.callbackMethod != null))
      {
        KTLog.d("LanvotecAdapter", "onLeaderboardReqFailure dispatch paginator");
        JSONObject localJSONObject1 = new JSONObject();
        try
        {
          // Failures share "what" 1000 with the other leaderboard listeners, so
          // requestInfo.leaderboardId is the envelope's only link to the request.
          localJSONObject1.put("what", 1000);
          JSONObject localJSONObject2 = new JSONObject();
          // KTError fields are read directly, so paramKTError must be non-null whenever the flag
          // is false.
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
        // Runs even after a caught JSONException.
        LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod, localJSONObject1.toString());
        return;
      }
      KTLog.w("LanvotecAdapter", "enter onLeaderboardReqFailure, callback is null");
      return;
    }
    KTLog.d("LanvotecAdapter", "enter onLeaderboardReqFailure, C++ Platform");
    // The failure runnable is given the requested id and the error rather than a paginator.
    Tools.runOnUiThread((Activity)AppContext.getContext(), new LanvotecAdapter$21$2(this, paramBoolean, paramString, paramKTError));
  }
}
