/*
 * Forwards a deep-link scheme received through ElmeTia$OnDeepLinkListener to the script side or
 * the native side. When LanvotecAdapter.isPlatformUnity() is true, it wraps the link in a JSON
 * envelope and passes it to LanvotecAdapter.unitySendMessage, using the receiver names fixed at
 * construction. Otherwise it posts LanvotecAdapter$18$1 to the UI thread of the activity that
 * AppContext holds.
 */
package com.elmetia.open;

import android.app.Activity;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

final class LanvotecAdapter$18
  implements ElmeTia$OnDeepLinkListener
{
  /**
   * Receiver object and method names for unitySendMessage. If either is null, the script branch
   * logs a warning and drops the link.
   */
  final String callbackObj;
  final String callbackMethod;
  
  LanvotecAdapter$18(String paramString1, String paramString2)
  {
    this.callbackObj = paramString1;
    this.callbackMethod = paramString2;
  }
  
  @Override
  public final void onDeepLink(String paramString)
  {
    if (LanvotecAdapter.isPlatformUnity())
    {
      KTLog.d("LanvotecAdapter", "enter onDeepLink, Unity Platform, callbackObj = " + this.callbackObj + "; callbackMethod = " + this.callbackMethod);
      if ((this.callbackObj != null) && (this.callbackMethod != null))
      {
        KTLog.d("LanvotecAdapter", "onDeepLink dispatch deepLink=" + paramString);
        // The envelope takes the form {"what":5,"params":{"linkScheme":<link>}}.
        JSONObject localJSONObject1 = new JSONObject();
        try
        {
          localJSONObject1.put("what", 5);
          JSONObject localJSONObject2 = new JSONObject();
          localJSONObject2.put("linkScheme", paramString);
          localJSONObject1.put("params", localJSONObject2);
        }
        catch (JSONException localJSONException)
        {
          KTLog.e("LanvotecAdapter", "onDeepLink failed", localJSONException);
        }
        // The send sits outside the try, so after a caught JSONException the receiver still gets
        // whatever part of the envelope was built.
        LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod, localJSONObject1.toString());
        return;
      }
      KTLog.w("LanvotecAdapter", "enter onDeepLink, callback is null");
      return;
    }
    KTLog.d("LanvotecAdapter", "enter onDeepLink, C++ Platform");
    // The context is cast to Activity, so AppContext.getContext() must return an Activity here or
    // a ClassCastException is thrown.
    Tools.runOnUiThread((Activity)AppContext.getContext(), new LanvotecAdapter$18$1(this, paramString));
  }
}
