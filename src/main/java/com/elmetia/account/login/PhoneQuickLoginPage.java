/*
 * One-tap phone registration page built on BaseLoginPage. onViewReady prefills the device's phone
 * number without its country prefix and shows the terms text with a link handled by
 * LinkClickListener. The login click sends KTLoginManager.registerAccount with the selected
 * country, password and security code. QuickLoginListener then opens the profile page. A
 * "kt.loginregister.finish" notification or a tap on the warning text restarts the page.
 */
package com.elmetia.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.SysUtils;
import com.lanvotec.util.ViewUtils;
import com.elmetia.core.CountryManager;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.login.KTLoginManager;
import com.elmetia.login.LoginSession;
import com.elmetia.model.CountryInfo;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Tools;
import com.elmetia.widget.KTLinkableTextView;

import java.util.HashMap;

/**
 * 快捷登录
 * 
 */
public class PhoneQuickLoginPage extends BaseLoginPage {

	/**
	 * Set from extras under "login_settings" and null when extras is null. It must be set before
	 * onViewReady, which reads its loginStatus.
	 */
	LoginSession loginSettings;

	public PhoneQuickLoginPage(Context context, Intent intent, HashMap extras) {
		super(context, intent, extras);
		NotificationCenter.addObserver(this, "kt.loginregister.finish");
		if (extras != null) {
			loginSettings = (LoginSession) extras.get("login_settings");
		}
	}

	private void refresh() {
		getRootView();
	}

	@Override
	protected View createHeaderView(Context context) {
		Options headerOptions = new Options();
		headerOptions.showConfirmButton = true;
		headerOptions.message = context.getString(StringRes.kt_quicklogin_title);
		return DialogBuilder.buildView(context, this, headerOptions);
	}

	@Override
	protected void onViewReady(Context context, View contentView) {
		super.onViewReady(context, contentView);
		Activity activity = (Activity) context;

		// loginStatus 1 centres the warning text with an 8 dp top margin.
		if (loginSettings.loginStatus == 1) {
			LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rlp.setMargins(0, ViewUtils.dpToPx(getContext(), 8.0F), 0, 0);
			rlp.gravity = Gravity.CENTER_HORIZONTAL;
			contentView.findViewById(IdRes.kt_loginpage_text_warning).setLayoutParams(rlp);
		}
		TextView text = (TextView) contentView.findViewById(IdRes.kt_loginpage_text_username);
		String username = SysUtils.getPhoneNumber(context);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM country picks the CountryInfo whose dial code is stripped from the number. With
		// dial code 1 and number "+15550100", "+1" is removed and "5550100" is shown. No match or
		// an empty number leaves the field as the layout set it.
		String simCountryIso = tm.getSimCountryIso();
		CountryInfo ci = CountryManager.findCountry(context, simCountryIso);
		if (ci != null && !TextUtils.isEmpty(username)) {
			String sc = "+" + ci.dialCode;
			if (username.contains(sc)) {
				username = username.replace(sc, "");
			}
			text.setText(username);
		}

		applyOptions().refresh();

		KTLinkableTextView tv = (KTLinkableTextView) contentView.findViewById(IdRes.kt_loginpage_text_terms);
		String terms = activity.getString(StringRes.kt_quicklogin_terms);
		String termsMobile = activity.getString(StringRes.kt_quicklogin_terms_link);
		// The same link string is added to the view and given to the listener, which acts only on
		// a tap of that link.
		tv.addLink(termsMobile);
		tv.setOnLinkClickListener(new LinkClickListener(this, termsMobile, contentView, tv));
		tv.setLinkableText(terms);

		showContent();
	}

	@Override
	public void onContentClick(View v) {
		super.onContentClick(v);
		int id = v.getId();
		if (id == IdRes.kt_quicklogin_button_login) {
			getRootView();
			// The username comes from the field whose id showProgress returns, which is the text
			// view filled in onViewReady.
			String username = ((TextView) getRootView().findViewById(showProgress())).getText().toString();
			String securityCode = ((TextView) getRootView().findViewById(flushPendingNotifications())).getText().toString();
			String password = ((TextView) getRootView().findViewById(getPasswordFieldId())).getText().toString();
			// A password that fails Tools.validatePassword ends the click with no request and no
			// loading view.
			if (Tools.validatePassword(getContext(), password)) {
				showLoading();
				addRequestTag(KTLoginManager.registerAccount(countryInfo, username, password, securityCode, new QuickLoginListener(this)));
			} else {
				return;
			}
		} else if (id == IdRes.kt_loginpage_text_warning) {
			restartPage(getContext());
		}

	}

	@Override
	protected void onNotification(AppEvent notification) {
		super.onNotification(notification);
		if (notification.matches("kt.loginregister.finish")) {
			restartPage(getContext());
		}
	}

	@Override
	protected int[] getClickableIds() {
		return new int[] { IdRes.kt_quicklogin_button_login, IdRes.kt_quicklogin_button_country, IdRes.kt_quicklogin_layout_country, IdRes.kt_loginpage_text_warning };
	};

	@Override
	protected int getLayoutId() {
		return LayoutRes.kt_loginpage_phone_quicklogin;
	}

	@Override
	protected int getSendButtonId() {
		return IdRes.kt_quicklogin_layout_country;
	}

	@Override
	protected int getCountryButtonId() {
		return IdRes.kt_quicklogin_button_country;
	}

	@Override
	protected int flushPendingNotifications() {
		return IdRes.kt_quicklogin_edittext_securitycode;
	}

	@Override
	protected int getController() {
		return IdRes.kt_quicklogin_button_login;
	}

	@Override
	protected int showProgress() {
		return IdRes.kt_loginpage_text_username;
	}

	@Override
	protected int getPasswordFieldId() {
		return IdRes.kt_quicklogin_edittext_password;
	}

	@Override
	protected int getSecondaryFieldId() {
		return 0;
	}
}
