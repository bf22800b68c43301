/*
 * Receives the outcome of the phone registration request sent from MobileRegisterPage. On success
 * it restarts that page and shows the registration-success toast; on failure it passes the error
 * object to PageUtils.showError.
 */
package com.elmetia.account.login;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;

class MobileRegisterListener implements KTNetRequestListener {
    final MobileRegisterPage outerPage;

    MobileRegisterListener(MobileRegisterPage outerPage) {
        this.outerPage = outerPage;
    }

    public void onNetRequestComplete(KTNetRequest req, boolean isSucceed, Object result, Object error) {
        if (isSucceed) {
            outerPage.restartPage(outerPage.getContext());
            Toaster.show(outerPage.getContext().getResources().getString(StringRes.kt_register_success));
        } else {
            PageUtils.showError(error);
        }
    }
}
