/*
 * Routes interstitial notification events from ElmeTia$OnInterstialNotificationEventListener to
 * either the script receiver or the native side. When isPlatformUnity() is true, it builds
 * {"what":6,"params":{"identifier":...,"notificationEvent":...}} and sends the JSON text through
 * unitySendMessage, using the receiver names stored at construction. Otherwise it posts
 * LanvotecAdapter$19$1 to the UI thread, and that runnable sends the same identifier and event
 * value to dispatchEvent2C4ElmeTia under code 6.
 */
package com.elmetia.open;

import android.app.Activity;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

final class LanvotecAdapter$19
  implements ElmeTia$OnInterstialNotificationEventListener
{
  final String callbackObj;
  final String callbackMethod;
  
  LanvotecAdapter$19(String paramString1, String paramString2)
  {
    this.callbackObj = paramString1;
    this.callbackMethod = paramString2;
  }
  
  @Override
  public final void onIntersitialNotificationEvent(String paramString, ElmeTia$KTInterstialNotificationEvent paramKTInterstialNotificationEvent)
  {
    if (LanvotecAdapter.isPlatformUnity())
    {
      KTLog.d("LanvotecAdapter", "enter showIntersitialNotification, Unity Platform, callbackObj = " + this.callbackObj + "; callbackMethod = " + this.callbackMethod);
      // Both names are needed to address the receiver. If either is null, the event is logged as a
      // warning and dropped, with no native fallback.
      if ((this.callbackObj != null) && (this.callbackMethod != null))
      {
        KTLog.d("LanvotecAdapter", "onIntersitialNotificationEvent event =" + paramKTInterstialNotificationEvent.getValue());
        JSONObject localJSONObject1 = new JSONObject();
        try
        {
          localJSONObject1.put("what", 6);
          JSONObject localJSONObject2 = new JSONObject();
          localJSONObject2.put("identifier", paramString);
          localJSONObject2.put("notificationEvent", paramKTInterstialNotificationEvent.getValue());
          localJSONObject1.put("params", localJSONObject2);
        }
        catch (JSONException localJSONException)
        {
          KTLog.e("LanvotecAdapter", "onIntersitialNotificationEvent failed", localJSONException);
        }
        // Runs after the try, so the receiver gets the envelope even if building it stopped part
        // way.
        LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod, localJSONObject1.toString());
        return;
      }
      KTLog.w("LanvotecAdapter", "enter onIntersitialNotificationEvent, callback is null");
      return;
    }
    KTLog.d("LanvotecAdapter", "enter onIntersitialNotificationEvent, C++ Platform, event.getValue() = " + paramKTInterstialNotificationEvent.getValue());
    // Dispatch is deferred to the UI thread through the activity from AppContext. The runnable
    // keeps the identifier and the event because this method returns before the runnable runs.
    Tools.runOnUiThread((Activity)AppContext.getContext(), new LanvotecAdapter$19$1(this, paramString, paramKTInterstialNotificationEvent));
  }
}
