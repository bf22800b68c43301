/*
 * Completes a reply report sent from ReportPage: loading is hidden first, then success opens
 * ReportSuccessPage with a transition and failure shows the KTError description in a toast.
 */
package com.elmetia.post;

import android.content.Intent;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.AppContext;
import com.elmetia.open.KTError;
import com.elmetia.page.BasePage;
import com.elmetia.tools.Toaster;

class ReplyReportListener implements KTNetRequestListener {
    final ReportPage owner;

    ReplyReportListener(ReportPage owner) {
        this.owner = owner;
    }

    @Override
    public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
        owner.hideLoading();
        if (success) {
            // The success page is built with the context from AppContext rather than the page's
            // own, and playTransition follows openPage with null arguments.
            BasePage page = new ReportSuccessPage(AppContext.getContext(), new Intent());
            owner.openPage(AppContext.getContext(), page);
            owner.playTransition(AppContext.getContext(), null, null);
        } else {
            KTError ktError = (KTError) error;
            Toaster.show(ktError.description);
        }
    }
}
