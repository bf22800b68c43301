/*
 * Completes a topic report sent from ReportPage just as the reply case does: loading is hidden,
 * then success opens ReportSuccessPage with a transition and failure toasts the KTError
 * description.
 */
package com.elmetia.post;

import android.content.Intent;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.AppContext;
import com.elmetia.open.KTError;
import com.elmetia.page.BasePage;
import com.elmetia.tools.Toaster;

class TopicReportListener implements KTNetRequestListener {
    final ReportPage owner;

    TopicReportListener(ReportPage owner) {
        this.owner = owner;
    }

    @Override
    public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
        owner.hideLoading();
        if (success) {
            // Built with the context from AppContext rather than the page's own; playTransition
            // follows openPage with null arguments.
            BasePage page = new ReportSuccessPage(AppContext.getContext(), new Intent());
            owner.openPage(AppContext.getContext(), page);
            owner.playTransition(AppContext.getContext(), null, null);
        } else {
            KTError ktError = (KTError) error;
            Toaster.show(ktError.description);
        }
    }
}
