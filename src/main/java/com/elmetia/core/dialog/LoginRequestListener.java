/*
 * Completes the request started by PageUtils.requestLogin. It hides the loading indicator that
 * call showed. On success it opens a ConfirmDialog built from the response data; on failure it
 * shows the error.
 */
package com.elmetia.core.dialog;

import android.content.Context;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.AppContext;
import com.elmetia.model.LoginResponse;
import com.elmetia.page.BasePage;

final class LoginRequestListener implements KTNetRequestListener {
	final BasePage page;
	final Context context;

	LoginRequestListener(BasePage page, Context context) {
		this.page = page;
		this.context = context;
	}

	public final void onNetRequestComplete(KTNetRequest request, boolean success,
			Object resultObj, Object error) {
		// Results that arrive after the page is destroyed are dropped entirely, loading indicator
		// included.
		if (!this.page.isDestroyed()) {
			this.page.hideLoading();
			if (success) {
				LoginResponse response = (LoginResponse) resultObj;
				ConfirmDialog confirm = new ConfirmDialog(AppContext.getContext(), response.data, null);
				this.page.openPage(this.context, confirm);
			} else {
				// Only KTError results produce a toast.
				PageUtils.showError(error);
			}
		}
	}
}
