/*
 * Handles the result of the phone-bind request sent from PhoneBindPage. On success it copies the
 * returned phone number and region code onto the logged-in user, saves that user, shows a success
 * toast, posts a "kt.phone.bind" event and restarts the owning page. On failure it only shows the
 * error.
 */
package com.elmetia.profile;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.User;
import com.norvero.two.dimension.R;
import com.elmetia.tools.Toaster;

class BindCallback implements KTNetRequestListener {

    final PhoneBindPage owner;

    BindCallback(PhoneBindPage owner) {
        this.owner = owner;
    }

    @Override
    public void onNetRequestComplete(KTNetRequest request, boolean success, Object data, Object error) {
        if (success) {
            // Set before saveCurrentLoginUser below, so the saved user carries this status along
            // with the phone fields.
            KTLoginManager.getLoginUser().passwordStatus = 1;
            // save phone info
            User user = (User) data;
            User loginUser = KTLoginManager.getLoginUser();
            loginUser.phoneNumber = user.phoneNumber;
            loginUser.phoneRegionCode = user.phoneRegionCode;
            KTLoginManager.saveCurrentLoginUser(owner.getContext());

            Toaster.show(R.string.kt_account_bind_succeeded);
            NotificationCenter.postNotification(new AppEvent("kt.phone.bind"));
            owner.restartPage(owner.getContext());
        } else {
            PageUtils.showError(error);
        }
    }
}
