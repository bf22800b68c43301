/*
 * Binds a phone number to the logged-in account, using BaseLoginPage for the shared phone,
 * verification-code, country and send controls. The overrides give the base class the view ids
 * from this layout. A user without a password also gets a password field that must pass validation
 * before the bind request goes out. BindCallback then handles the response and restarts this page.
 */
package com.elmetia.profile;

import com.elmetia.core.dialog.Options;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elmetia.account.api.AccountApi;
import com.elmetia.account.login.BaseLoginPage;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.User;
import com.norvero.two.dimension.R;
import com.elmetia.tools.Tools;

import java.util.HashMap;

public class PhoneBindPage extends BaseLoginPage {

    public PhoneBindPage(Context context, Intent intent, HashMap data) {
        super(context, intent, data);
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.showConfirmButton = true;
        options.message = context.getString(R.string.kt_sellblum_bindphone);
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(Context context, View v) {
        super.onViewReady(context, v);
        // The password field starts hidden and is revealed only here; for users who have a
        // password, getPasswordFieldId returns 0, and this guard keeps findViewById from being
        // called with it.
        if (!KTLoginManager.getLoginUser().hasPassword()) {
            v.findViewById(getPasswordFieldId()).setVisibility(View.VISIBLE);
        }
        showContent();
    }

    @Override
    public void onContentClick(View v) {
        super.onContentClick(v);
        if (v.getId() == R.id.kt_phone_bind_action) {
            // showProgress() returns the phone field id on this page, and
            // flushPendingNotifications() returns the verification-code field id.
            TextView phoneText = (TextView) getRootView().findViewById(showProgress());
            String phone = phoneText.getText().toString();
            String vcode = ((TextView) getRootView().findViewById(flushPendingNotifications())).getText().toString();

            final User user = KTLoginManager.getLoginUser();
            // Stays null for users who already have a password, and bindPhone then receives null.
            String password = null;
            if (!user.hasPassword()) {
                password = ((TextView) getRootView().findViewById(getPasswordFieldId())).getText().toString();
            }
            // Defaults to true so users who have a password skip validation; otherwise the request
            // is sent only when validatePassword accepts the input.
            boolean canbind = true;
            if (!user.hasPassword()) {
                canbind = Tools.validatePassword(getContext(), password);
            }
            if (canbind) {
                addRequestTag(AccountApi.bindPhone(countryInfo.dialCode, phone, password, vcode, new BindCallback(this)));
            }
        }
    }

    @Override
    protected int[] getClickableIds() {
        return new int[]{R.id.kt_phone_bind_action, R.id.kt_phone_bind_country, R.id.kt_phone_bind_send};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kt_account_phone_bind_dialog;
    }

    @Override
    protected int getSendButtonId() {
        return R.id.kt_phone_bind_send;
    }

    @Override
    protected int getCountryButtonId() {
        return R.id.kt_phone_bind_country;
    }

    @Override
    protected int flushPendingNotifications() {
        return R.id.kt_phone_bind_vcode;
    }

    @Override
    protected int getController() {
        return R.id.kt_phone_bind_action;
    }

    @Override
    protected int showProgress() {
        return R.id.kt_phone_bind_phone;
    }

    @Override
    protected int getPasswordFieldId() {
        final User user = KTLoginManager.getLoginUser();
        // 0 signals that no password field applies; both callers check hasPassword themselves
        // before looking the field up.
        return user.hasPassword() ? 0 : R.id.kt_pwd;
    }

    @Override
    protected int getSecondaryFieldId() {
        return 1;
    }

}
