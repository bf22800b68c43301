/*
 * Handles the server reply to a profile update made during an SNS profile sync. On success it
 * copies avatar URL, city, gender and nickname onto the signed-in user, saves it and posts one
 * change notification per field; on failure it only logs the error code.
 */
package com.elmetia.login;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.model.User;
import com.elmetia.open.KTError;

class ProfileUpdateCallback implements KTNetRequestListener {
   final SnsProfileSyncCallback parent;

   ProfileUpdateCallback(SnsProfileSyncCallback parent) {
      this.parent = parent;
   }

   public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object errorInfo) {
      if(success) {
         User updated = (User)result;
         User current = KTLoginManager.getLoginUser();
         // The fields go onto the existing signed-in object instead of replacing it, so
         // setLoginUser's login events do not fire; if no one is signed in by then, the reply is
         // dropped.
         if(updated != null && current != null) {
            current.headUrl = updated.headUrl;
            current.city = updated.city;
            current.gender = updated.gender;
            current.nickname = updated.nickname;
            KTLoginManager.saveCurrentLoginUser(AppContext.getContext());
            NotificationCenter.postNotification("kt.avatar.changed");
            NotificationCenter.postNotification("kt.gender.changed");
            NotificationCenter.postNotification("kt.city.changed");
            NotificationCenter.postNotification("kt.nickname.changed");
         }
      } else {
         KTError error = (KTError)errorInfo;
         KTLog.d("KTLoginManager", new StringBuilder().append("setValueAndEventNickName.netUserAccountModifyprofile failed, errorCode = ").append(error.code).toString());
      }

   }
}
