/*
 * Forwards the result of a leaderboard fetch to one of two places. On the Unity path it goes to a
 * Unity object as a JSON string. Otherwise it goes to a Runnable posted on the UI thread for the
 * native side. The Unity object and method names are fixed when the listener is built, one
 * listener per request. A success carries the whole page: paging totals, the caller's own rank and
 * score, both cursors and one entry per user. A failure sends event 1000 with the error code and
 * description plus the id that was asked for.
 */
package com.elmetia.open;

import android.app.Activity;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.tools.Tools;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LanvotecAdapter$3
  implements KTLeaderboard.OnGetLeaderboardListener
{
  /**
   * Target object and method for unitySendMessage. If either is null, every Unity result is only
   * logged as a warning and nothing is sent.
   */
  final String callbackObj;
  final String callbackMethod;

  LanvotecAdapter$3(String paramString1, String paramString2)
  {
    this.callbackObj = paramString1;
    this.callbackMethod = paramString2;
  }

  @Override
  public final void onGetLeaderboardResult(boolean paramBoolean, String paramString, KTLeaderboardPaginator paramKTLeaderboardPaginator, KTError paramKTError)
  {
    // paramBoolean chooses success or failure, and within each isPlatformUnity chooses JSON
    // messaging over the native runnable, giving four outcomes in all.
    if (paramBoolean)
    {
      if (LanvotecAdapter.isPlatformUnity())
      {
        KTLog.d("LanvotecAdapter", "enter onGetLeaderboardResult, Unity Platform, callbackObj = " + this.callbackObj + "; callbackMethod = " + this.callbackMethod);
        if ((this.callbackObj != null) && (this.callbackMethod != null))
        {
          KTLog.d("LanvotecAdapter", "onGetLeaderboardResult dispatch paginator");
          JSONObject localJSONObject1 = new JSONObject();
          try
          {
            // The Unity success message is tagged 301, as is the C++ path below.
            localJSONObject1.put("what", 301);
            // The page goes under params, while requestInfo, built last, echoes paramString, the
            // id the caller asked for; this is kept apart from the leaderboardId inside params,
            // which comes from the paginator.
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
            // The users become JSON objects in the order getUsers returns them. An empty user list
            // still yields an empty items array rather than a missing key.
            Iterator localIterator = paramKTLeaderboardPaginator.getUsers().iterator();
            while (localIterator.hasNext())
            {
              KTUser localKTUser = (KTUser)localIterator.next();
              JSONObject localJSONObject3 = new JSONObject();
              // Android's JSONObject.put removes the key when the value is null, so any getter
              // that returns null simply leaves its field out of the entry.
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
            // On a JSONException the error is logged and the object built so far is still sent, so
            // the receiver can get a message with what set but params or requestInfo absent.
            KTLog.e("LanvotecAdapter", "onGetLeaderboardResult failed", localJSONException);
          }
          LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod, localJSONObject1.toString());
        }
        else
        {
          KTLog.w("LanvotecAdapter", "enter onGetLeaderboardResult, callback is null");
        }
      }
      else
      {
        KTLog.d("LanvotecAdapter", "enter onGetLeaderboardResult, C++ Platform");
        // AppContext.getContext() is cast to Activity, so it must be one here. The runnable is
        // given the success flag and the paginator but not the requested id.
        Tools.runOnUiThread((Activity)AppContext.getContext(), new LanvotecAdapter$3$1(this, paramBoolean, paramKTLeaderboardPaginator));
      }
    }
    else if (LanvotecAdapter.isPlatformUnity())
    {
      KTLog.d("LanvotecAdapter", "enter onGetLeaderboardResult, Unity Platform, callbackObj = " + this.callbackObj + "; callbackMethod = " + this.callbackMethod);
      if ((this.callbackObj != null) && (this.callbackMethod != null))
      {
        JSONObject localJSONObject5 = new JSONObject();
        try
        {
          // Failures use event 1000 instead of 301, with the KTError fields under params.
          // paramKTError is read directly, so it must be non-null whenever paramBoolean is false.
          localJSONObject5.put("what", 1000);
          JSONObject localJSONObject6 = new JSONObject();
          localJSONObject6.put("code", paramKTError.code);
          localJSONObject6.put("description", paramKTError.description);
          localJSONObject5.put("params", localJSONObject6);
          JSONObject localJSONObject7 = new JSONObject();
          localJSONObject7.put("leaderboardId", paramString);
          localJSONObject5.put("requestInfo", localJSONObject7);
        }
        catch (JSONException localJSONException3)
        {
          KTLog.e("LanvotecAdapter", "onGetLeaderboardResult failed", localJSONException3);
        }
        KTLog.d("LanvotecAdapter", "onGetLeaderboardResult dispatch paginator");
        LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod, localJSONObject5.toString());
      }
      else
      {
        KTLog.w("LanvotecAdapter", "enter onGetLeaderboardResult, callback is null");
      }
    }
    else
    {
      KTLog.d("LanvotecAdapter", "enter onGetLeaderboardResult, C++ Platform");
      // Native failure reports go through the same 301 event, carrying the requested id and the
      // error.
      Tools.runOnUiThread((Activity)AppContext.getContext(), new LanvotecAdapter$3$2(this, paramBoolean, paramString, paramKTError));
    }
  }
}
