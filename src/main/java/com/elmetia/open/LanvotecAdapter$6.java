/*
 * Reports the result of sending friend requests as event 201, either to a Unity object as JSON or
 * to the native friendship dispatch through a UI-thread Runnable. Neither message includes a
 * requestInfo block. Only the count, or on failure the error code and description, is sent.
 */
package com.elmetia.open;

import android.app.Activity;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

final class LanvotecAdapter$6
  implements KTFriendship.OnAddFriendsListener
{
  final String callbackObj;
  final String callbackMethod;

  LanvotecAdapter$6(String paramString1, String paramString2)
  {
    this.callbackObj = paramString1;
    this.callbackMethod = paramString2;
  }

  @Override
  public final void onAddFriendResult(boolean paramBoolean, int paramInt, KTError paramKTError)
  {
    if (paramBoolean)
    {
      // Unity delivery needs both callback names to be non-null. Otherwise only a warning is
      // logged.
      if (LanvotecAdapter.isPlatformUnity())
      {
        KTLog.d("LanvotecAdapter", "enter sendFriendRequests, Unity Platform, callbackObj = " + this.callbackObj + "; callbackMethod = " + this.callbackMethod);
        if ((this.callbackObj != null) && (this.callbackMethod != null))
        {
          KTLog.d("LanvotecAdapter", "sendFriendRequests dispatch paginator");
          JSONObject localJSONObject1 = new JSONObject();
          try
          {
            // For example, paramInt 3 gives {"what":201,"params":{"count":3}}.
            localJSONObject1.put("what", 201);
            JSONObject localJSONObject2 = new JSONObject();
            localJSONObject2.put("count", paramInt);
            localJSONObject1.put("params", localJSONObject2);
          }
          catch (JSONException localJSONException)
          {
            // A failed put is only logged, and whatever was built is still sent.
            KTLog.e("LanvotecAdapter", "onDispatchRewards failed", localJSONException);
          }
          LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod, localJSONObject1.toString());
        }
        else
        {
          KTLog.w("LanvotecAdapter", "enter sendFriendRequests, callback is null");
        }
      }
      else
      {
        KTLog.d("LanvotecAdapter", "enter sendFriendRequests, C++ Platform");
        // The count goes to LanvotecAdapter$6$1, which turns it into text before dispatch.
        Tools.runOnUiThread((Activity)AppContext.getContext(), new LanvotecAdapter$6$1(this, paramBoolean, paramInt));
      }
    }
    else if (LanvotecAdapter.isPlatformUnity())
    {
      KTLog.d("LanvotecAdapter", "enter sendFriendRequests, Unity Platform, callbackObj = " + this.callbackObj + "; callbackMethod = " + this.callbackMethod);
      if ((this.callbackObj != null) && (this.callbackMethod != null))
      {
        KTLog.d("LanvotecAdapter", "sendFriendRequests dispatch paginator");
        JSONObject localJSONObject3 = new JSONObject();
        try
        {
          // paramKTError must be non-null here, since its fields are read directly before any
          // catch could apply.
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
        KTLog.w("LanvotecAdapter", "enter sendFriendRequests, callback is null");
      }
    }
    else
    {
      KTLog.d("LanvotecAdapter", "enter sendFriendRequests, C++ Platform");
      // LanvotecAdapter$6$2 sends "0" in the count slot together with this error.
      Tools.runOnUiThread((Activity)AppContext.getContext(), new LanvotecAdapter$6$2(this, paramBoolean, paramKTError));
    }
  }
}
