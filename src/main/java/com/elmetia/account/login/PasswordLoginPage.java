/*
 * Email and password login page. onViewReady ties the login button to validators on both fields
 * and prefills the last used username. A login click checks the password length, shows loading and
 * calls KTLoginManager.loginWithEmail with a PasswordLoginListener. That listener updates
 * failCount and lastPassword here and may call showRetryDialog, whose buttons either do nothing or
 * open email login. Two other buttons open the email or phone login page, each given loginSettings
 * under "login_settings".
 */
package com.elmetia.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotec.notification.NotificationCenter;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.KTLoginManager;
import com.elmetia.login.LoginSession;
import com.elmetia.open.KTAccountManager.KTLoginListener;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.tools.Tools;
import com.elmetia.validation.FieldValidators;
import com.elmetia.validation.LengthValidator;
import com.elmetia.validation.TextViewValidator;
import com.elmetia.validation.ViewEnableController;
import com.elmetia.widget.AlertDialogBuilder;

import java.util.HashMap;

/**
 * 使用密码登录
 * 
 */
public class PasswordLoginPage extends com.elmetia.page.BasePage {

	/**
	 * Password of the latest attempt that failed with error 150202, compared by
	 * PasswordLoginListener to detect a repeat; cleared in onDestroyView.
	 */
	String lastPassword;
	private ViewEnableController formValidator;
	/**
	 * Count of 150202 failures. PasswordLoginListener shows the retry dialog and resets it to 0
	 * once it reaches 2 on a repeated password.
	 */
	int failCount = 0;

	LoginSession loginSettings;

	public PasswordLoginPage(Context context, Intent intent, HashMap extras) {
		super(context, intent, extras);
		// extras must be non-null here, because get is called on it without a check.
		loginSettings = (LoginSession) extras.get("settings");
		NotificationCenter.addObserver(this, "kt.snslogin.request");
	};

	/**
	 * Returns true when Tools.getTextLength of the password is between 6 and 18 inclusive.
	 * Otherwise it toasts the length message filled with 6 and 18 and returns false, so a 5 or 19
	 * character password stops the login. The username argument is not checked.
	 */
	private boolean validateInput(Context context, String username, String password) {
		boolean hasError = true;
		Activity activity = (Activity) context;
		int passwordMaxLength = 18;
		if (Tools.getTextLength(password) > passwordMaxLength || Tools.getTextLength(password) < 6) {
			String message = activity.getString(StringRes.kt_password_length_error);
			message = Toaster.format(message, new Object[] { 6, passwordMaxLength });
			Toaster.show(message);
			hasError = false;
		}
		return hasError;
	}

	final void showRetryDialog() {
		Context context = getContext();
		AlertDialogBuilder builder = new AlertDialogBuilder(context, LayoutRes.KT_LOGIN_DIALOG);
		builder.setMessage(context.getString(StringRes.kt_login_failed_message));
		String cancelText = context.getString(StringRes.kt_cancel);
		builder.setPositiveButton(cancelText, new NoOpDialogListener(this));
		String loginText = context.getString(StringRes.kt_login_switch);
		builder.setNegativeButton(loginText, new OpenAgreementDialogListener(this));
		builder.show();
	}

	@Override
	protected View createHeaderView(Context context) {
		// The header is built only when the feature flag is off or loginStatus is 1; otherwise
		// this returns null.
		boolean optional = KTLoginManager.isFeatureEnabled() && loginSettings.loginStatus != 1;
		View v = null;
		if (!optional) {
			Options headerOptions = new Options();
			headerOptions.showConfirmButton = true;
			headerOptions.message = context.getString(StringRes.kt_password_login_title);
			v = DialogBuilder.buildView(context, this, headerOptions);
		}
		return v;
	}

	@Override
	protected void onViewReady(Context context, View contentView) {
		super.onViewReady(context, contentView);
		// The controller drives the login button from the two validators added below: the username
		// must be present and 2 to 30 long, and the password uses PageUtils' default rules.
		formValidator = new ViewEnableController(contentView.findViewById(IdRes.kt_loginpage_button_login));
		TextViewValidator usernameValidator = new TextViewValidator((TextView) contentView.findViewById(IdRes.kt_loginpage_edittext_username));
		usernameValidator.addValidator(FieldValidators.required());
		usernameValidator.addValidator(new LengthValidator(2, 30));
		TextView usernameTextView = (TextView) contentView.findViewById(IdRes.kt_loginpage_edittext_password);
		TextViewValidator passwordValidator = new TextViewValidator(usernameTextView);
		PageUtils.applyDefaultConfig(passwordValidator);
		formValidator.addTarget(usernameValidator);
		formValidator.addTarget(passwordValidator);

		EditText view = (EditText) contentView.findViewById(IdRes.kt_loginpage_edittext_username);
		if (view != null) {
			String username = KTLoginManager.getLastLoginUsername();
			if (!TextUtils.isEmpty(username)) {
				view.setText(username);
			}
		}

		// Refresh runs after the prefill so the validators see a username that was set in code.
		formValidator.refresh();

		showContent();
	}

	@Override
	public void onContentClick(View v) {
		Activity activity = (Activity) getContext();
		int id = v.getId();
		if (id == IdRes.kt_loginpage_button_login) {
			clearViewBindings();
			View contentView = getRootView();
			String username = ((EditText) contentView.findViewById(IdRes.kt_loginpage_edittext_username)).getEditableText().toString();
			String password = ((EditText) contentView.findViewById(IdRes.kt_loginpage_edittext_password)).getEditableText().toString();
			// When validateInput returns false, no request is sent and loading is never shown.
			if (validateInput(activity, username, password)) {
				showLoading();
				// The typed password goes to the listener so that a failed login can be compared
				// with lastPassword.
				KTLoginListener listener = new PasswordLoginListener(this, password);
				addRequestTag(KTLoginManager.loginWithEmail(username, password, listener));
			}

		} else if (id == IdRes.kt_loginpage_button_emailswap) {
			HashMap extras = new HashMap();
			extras.put("login_settings", loginSettings);
			EmailLoginPage lfp = new EmailLoginPage(getContext(), null, extras);
			openPage(getContext(), lfp);
		} else if (id == IdRes.kt_loginpage_btn_phoneswap) {
			HashMap extras = new HashMap();
			extras.put("login_settings", loginSettings);
			PhoneLoginPage lfp = new PhoneLoginPage(getContext(), null, extras);
			openPage(getContext(), lfp);
		}

	}

	@Override
	protected int[] getClickableIds() {
		return new int[] { IdRes.kt_loginpage_button_login, IdRes.kt_loginpage_button_emailswap, IdRes.kt_loginpage_btn_phoneswap };
	};

	@Override
	protected int getLayoutId() {
		return LayoutRes.kt_loginpage_normal_login;
	};

	@Override
	public void onDestroyView(Context context) {
		// Clearing lastPassword makes the next view start repeat detection afresh; failCount keeps
		// its value.
		lastPassword = null;
		super.onDestroyView(context);
	}
}
