/*
 * Phone registration page built on BaseLoginPage, whose id overrides give the base class the view
 * ids of the mobile register layout. The register click reads the username, password and security
 * code through those same overrides and checks the password with Tools.validatePassword. It then
 * sends AccountApi.registerWithPhone with the selected country's dial code, and
 * MobileRegisterListener handles the result. Switching to email login forwards the session
 * settings received under "login_settings".
 */
package com.elmetia.account.login;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotec.util.ViewUtils;
import com.elmetia.account.api.AccountApi;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.login.LoginSession;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Tools;

import java.util.HashMap;

/**
 * 手机注册
 * 
 */
public class MobileRegisterPage extends BaseLoginPage {

	/**
	 * Session settings passed in under "login_settings". It stays null when extras is null, yet
	 * onViewReady reads its loginStatus, so it must be set before the view is built.
	 */
	private LoginSession loginSettings;

	public MobileRegisterPage(Context context, Intent intent, HashMap extras) {
		super(context, intent, extras);
		if (extras != null) {
			loginSettings = (LoginSession) extras.get("login_settings");
		}
	}

	@Override
	protected View createHeaderView(Context context) {
		Options headerOptions = new Options();
		headerOptions.showConfirmButton = true;
		headerOptions.message = context.getString(StringRes.kt_mobileregister_title);
		return DialogBuilder.buildView(context, this, headerOptions);
	}

	@Override
	protected void onViewReady(Context context, View contentView) {
		super.onViewReady(context, contentView);
		// A loginStatus of 1 centres the email switch button horizontally with a 20 dp top margin;
		// other values keep the layout's own parameters.
		if (loginSettings.loginStatus == 1) {
			LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rlp.setMargins(0, ViewUtils.dpToPx(getContext(), 20.0F), 0, 0);
			rlp.gravity = Gravity.CENTER_HORIZONTAL;
			contentView.findViewById(IdRes.kt_loginpage_btn_emailswap).setLayoutParams(rlp);
		}
		showContent();
	}

	@Override
	public void onContentClick(View v) {
		// The base handler runs first for every click, including the two country ids from
		// getClickableIds that this method never tests.
		super.onContentClick(v);
		int id = v.getId();
		if (id == IdRes.kt_register_button_register) {
			String username = ((TextView) getRootView().findViewById(showProgress())).getText().toString();
			String password = ((TextView) getRootView().findViewById(getPasswordFieldId())).getText().toString();
			String securityCode = ((TextView) getRootView().findViewById(flushPendingNotifications())).getText().toString();
			// An invalid password ends the click without sending any request.
			if (Tools.validatePassword(getContext(), password)) {
				addRequestTag(AccountApi.registerWithPhone(countryInfo.dialCode, username, password, securityCode, new MobileRegisterListener(this)));
			} else {
				return;
			}
		} else if (id == IdRes.kt_loginpage_btn_emailswap) {
			HashMap extras = new HashMap();
			extras.put("login_settings", loginSettings);
			EmailLoginPage lfp = new EmailLoginPage(getContext(), null, extras);
			openPage(getContext(), lfp);
		}

	}

	@Override
	protected int[] getClickableIds() {
		return new int[] { IdRes.kt_register_button_register, IdRes.kt_loginpage_btn_emailswap, IdRes.kt_register_button_country, IdRes.kt_register_layout_country };
	};

	@Override
	protected int getLayoutId() {
		return LayoutRes.kt_loginpage_mobile_register;
	}

	@Override
	protected int getSendButtonId() {
		return IdRes.kt_register_layout_country;
	}

	@Override
	protected int getCountryButtonId() {
		return IdRes.kt_register_button_country;
	}

	/**
	 * showProgress, getPasswordFieldId and this method return the username, password and security
	 * code field ids that the register click reads.
	 */
	@Override
	protected int flushPendingNotifications() {
		return IdRes.kt_register_edittext_securitycode;
	}

	@Override
	protected int getController() {
		return IdRes.kt_register_button_register;
	}

	@Override
	protected int showProgress() {
		return IdRes.kt_register_edittext_username;
	}

	@Override
	protected int getPasswordFieldId() {
		return IdRes.kt_register_edittext_password;
	}

	@Override
	protected int getSecondaryFieldId() {
		return 2;
	}
}
