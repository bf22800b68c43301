/*
 * Relays the outcome of a score report as event 302. Unity gets a JSON string through
 * unitySendMessage when both callback names are set. Otherwise the outcome goes to a UI-thread
 * Runnable that calls the native leaderboard dispatch. Unlike the fetch listeners, the success
 * message has no params at all. It only echoes the request back.
 */
package com.elmetia.open;

import android.app.Activity;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

final class LanvotecAdapter$5
  implements KTLeaderboard.OnReportScoreListener
{
  final String callbackObj;
  final String callbackMethod;

  LanvotecAdapter$5(String paramString1, String paramString2)
  {
    this.callbackObj = paramString1;
    this.callbackMethod = paramString2;
  }

  @Override
  public final void onReportScoreResult(boolean paramBoolean, String paramString1, long paramLong, String paramString2, KTError paramKTError)
  {
    // Four outcomes: success or failure, each sent either to Unity as JSON or to the native side
    // as a runnable.
    if (paramBoolean)
    {
      if (LanvotecAdapter.isPlatformUnity())
      {
        KTLog.d("LanvotecAdapter", "enter reportScore, Unity Platform, callbackObj = " + this.callbackObj + "; callbackMethod = " + this.callbackMethod);
        if ((this.callbackObj != null) && (this.callbackMethod != null))
        {
          KTLog.d("LanvotecAdapter", "reportScore dispatch paginator");
          JSONObject localJSONObject1 = new JSONObject();
          try
          {
            // For example, reporting 1500 with tag "t" to leaderboard "lb1" yields
            // {"what":302,"requestInfo":{"leaderboardId":"lb1","score":1500,"scoreTag":"t"}}.
            localJSONObject1.put("what", 302);
            JSONObject localJSONObject2 = new JSONObject();
            localJSONObject2.put("leaderboardId", paramString1);
            localJSONObject2.put("score", paramLong);
            localJSONObject2.put("scoreTag", paramString2);
            localJSONObject1.put("requestInfo", localJSONObject2);
          }
          catch (JSONException localJSONException)
          {
            // The JSON is logged on error but still sent, possibly without requestInfo.
            KTLog.e("LanvotecAdapter", "onLeaderboardReqSuccess failed", localJSONException);
          }
          LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod, localJSONObject1.toString());
        }
        else
        {
          KTLog.w("LanvotecAdapter", "enter reportScore, callback is null");
        }
      }
      else
      {
        KTLog.d("LanvotecAdapter", "enter reportScore, C++ Platform");
        // LanvotecAdapter$5$1 carries id, score and tag to dispatchEvent2C4KTLeaderboard, with a
        // null error.
        Tools.runOnUiThread((Activity)AppContext.getContext(), new LanvotecAdapter$5$1(this, paramBoolean, paramString1, paramLong, paramString2));
      }
    }
    else if (LanvotecAdapter.isPlatformUnity())
    {
      KTLog.d("LanvotecAdapter", "enter reportScore, Unity Platform, callbackObj = " + this.callbackObj + "; callbackMethod = " + this.callbackMethod);
      if ((this.callbackObj != null) && (this.callbackMethod != null))
      {
        KTLog.d("LanvotecAdapter", "reportScore dispatch paginator");
        JSONObject localJSONObject3 = new JSONObject();
        try
        {
          // The failure message puts the KTError under params. Its requestInfo has the id and
          // score but no scoreTag, unlike the success message.
          localJSONObject3.put("what", 1000);
          JSONObject localJSONObject4 = new JSONObject();
          localJSONObject4.put("code", paramKTError.code);
          localJSONObject4.put("description", paramKTError.description);
          localJSONObject3.put("params", localJSONObject4);
          JSONObject localJSONObject5 = new JSONObject();
          localJSONObject5.put("leaderboardId", paramString1);
          localJSONObject5.put("score", paramLong);
          localJSONObject3.put("requestInfo", localJSONObject5);
        }
        catch (JSONException localJSONException3)
        {
          KTLog.e("LanvotecAdapter", "onDispatchRewards failed", localJSONException3);
        }
        LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod, localJSONObject3.toString());
      }
      else
      {
        KTLog.w("LanvotecAdapter", "enter reportScore, callback is null");
      }
    }
    else
    {
      KTLog.d("LanvotecAdapter", "enter reportScore, C++ Platform");
      // The native failure runnable gets the full request (id, score, tag) and the error, so both
      // outcomes carry the same request data.
      Tools.runOnUiThread((Activity)AppContext.getContext(), new LanvotecAdapter$5$2(this, paramBoolean, paramString1, paramLong, paramString2, paramKTError));
    }
  }
}
